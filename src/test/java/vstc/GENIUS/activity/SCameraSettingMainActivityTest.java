/*
 * Robolectric tests drive the camera settings page, its name screen and its password screen,
 * checking both what the screens show and what reaches the StubCameras camera, the
 * RealBridgeService bridge or the VendorServer stub. Most tests open the page through
 * connectedSettingsPage. That helper marks the camera connected before the activity is built, so
 * the page finds a live connection when it binds during start. Effects that arrive later are
 * awaited with RealBridgeService.until before each matching assertion. Camera state is read back
 * from the Camera object's params map, pwd field and rebooted flag.
 */
package vstc.GENIUS.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import vendorstub.VendorServer;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.service.RealBridgeService;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.PlanTime;
import vstc2.nativecaller.StubCameras;

@RunWith(RobolectricTestRunner.class)
public class SCameraSettingMainActivityTest {

    /**
     * One UID is used for the camera stub, the connection and every intent's cameraid extra, so
     * every lookup the page makes resolves to the same stub camera.
     */
    private static final String UID = "VSTC000401SETUP";

    @Test
    public void settingsPageReadsAndSetsTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubCameras.Camera camera = StubCameras.add(UID, "set123", "220.53.10.11");
        // The plan value is built from 480 and 1080 (8*60 and 18*60) plus a third argument; the
        // same make call builds the expected value later, so the test never hard-codes the encoded
        // number.
        int plan = PlanTime.make(8 * 60, 18 * 60, 0x3e);
        // Parameters are put on the camera before the page connects, so they are already there
        // when the page first asks for them.
        camera.params.put("light_plan1", String.valueOf(plan));
        camera.params.put("light_plan_enable", "1");
        MySharedPreferenceUtil.saveSystemVer(app, UID, "220.53.10.11");
        SCameraSettingMainActivity activity = connectedSettingsPage(app);
        assertEquals("Porch", ((TextView) activity.findViewById(R.id.csvs_cameraname_tv)).getText().toString());
        assertEquals(UID, ((TextView) activity.findViewById(R.id.csvs_uid_tv)).getText().toString());

        // the light plan the camera holds is listed; its switch shows On
        final ListView dusk = (ListView) activity.findViewById(R.id.lv_list_dusk);
        // The plan list fills only after the camera answers, so the test waits until the count
        // passes 1 (the footer row alone gives 1).
        RealBridgeService.until(() -> dusk.getAdapter().getCount() > 1);
        assertEquals(2, dusk.getAdapter().getCount()); // the plan and the footer
        TextView duskSwitch = (TextView) activity.findViewById(R.id.tv_dusk_switch);
        assertEquals("On", duskSwitch.getText().toString());

        // the motion switch (Off on the camera) and the light switch each step from their own state
        final TextView motionSwitch = (TextView) activity.findViewById(R.id.tv_motion_switch);
        // The motion switch text is set once the camera's answer is handled, so the test waits for
        // Off before clicking.
        RealBridgeService.until(() -> "Off".equals(motionSwitch.getText().toString()));
        assertEquals("Off", motionSwitch.getText().toString());
        // Dusk steps from On to Schedule while motion steps from Off to On, which shows that each
        // switch advances from its own state rather than from a shared one.
        duskSwitch.performClick();
        assertEquals("Schedule", duskSwitch.getText().toString());
        motionSwitch.performClick();
        assertEquals("On", motionSwitch.getText().toString());
        RealBridgeService.until(() -> "1".equals(camera.params.get("light_plan_enable")));
        // After the clicks, the plan stored on the camera must still be the value seeded at the
        // start.
        assertEquals(String.valueOf(plan), camera.params.get("light_plan1"));

        // volume slider and low-power switch
        activity.findViewById(R.id.csvs_vol_relative).performClick();
        View vol = activity.findViewById(R.id.mkvolselect2);
        assertEquals(View.VISIBLE, vol.getVisibility());
        // The SeekBar is taken as the first child of the volume container.
        SeekBar bar = (SeekBar) ((android.view.ViewGroup) vol).getChildAt(0);
        bar.setProgress(17);
        // setProgress called from code reports only onProgressChanged, so the test calls
        // onStopTrackingTouch itself to trigger the page's handler.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        activity.findViewById(R.id.tb_lowpower_switch).performClick();
        // Both writes reach the camera later, so the test waits for the volume 17 and the
        // low-power value 30 together.
        RealBridgeService.until(() -> "17".equals(camera.params.get("involume")) && "30".equals(camera.params.get("lowPower")));
        assertEquals("17", camera.params.get("involume"));
        assertEquals("30", camera.params.get("lowPower"));

        // rename: the name screen's answer is broadcast to the home screen
        activity.findViewById(R.id.csvs_right_arrow_iv).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivityForResult removes the start from the shadow's queue, so each later
        // call sees only newer starts.
        Intent nameIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SCameraNameActivity.class.getName(), nameIntent.getComponent().getClassName());
        Intent named = new Intent().putExtra("camera_name", "Front door");
        // The name screen's reply is fed back as result code 1004 with the new name in
        // camera_name, as the real name screen returns it.
        shadow.receiveResult(nameIntent, 1004, named);
        // The last broadcast in the list is taken as the one sent for this rename.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("object.ipcam.client.camerainforeceiver", broadcast.getAction());
        assertEquals("Front door", broadcast.getStringExtra("camera_name"));
        // camera_option 2 marks a rename; the password test expects 5 on the same action.
        assertEquals(2, broadcast.getIntExtra("camera_option", 0));

        // reboot, confirmed: the camera restarts and the page answers 1010
        activity.findViewById(R.id.csvs_reboot_relative).performClick();
        // The latest dialog is the confirmation opened by the reboot row.
        ShadowDialog.getLatestDialog().findViewById(R.id.del_confirm_btn).performClick();
        // The page finishes with result 1010 at once, while the reboot reaches the camera later,
        // so rebooted is awaited separately.
        assertTrue(activity.isFinishing());
        assertEquals(1010, shadow.getResultCode());
        RealBridgeService.until(() -> camera.rebooted);
        assertTrue(camera.rebooted);
    }

    /** A light plan time added before the camera answered the plan query is listed (slots not yet filled). */
    @Test
    public void lightPlanAddedBeforeTheCameraAnsweredIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The bridge is started without a connected camera, so the plan query gets no answer and
        // the plan slots stay unfilled.
        RealBridgeService.start(); // the camera is not reached, so its plan answer does not come
        Intent in = new Intent(app, SCameraSettingMainActivity.class).putExtra("cameraid", UID)
                .putExtra("camera_name", "Porch").putExtra("camera_pwd", "set123").putExtra("pppp_status", 2);
        // setup() runs the whole lifecycle up to a visible, resumed activity.
        SCameraSettingMainActivity page = Robolectric.buildActivity(SCameraSettingMainActivity.class, in).setup().get();
        page.findViewById(R.id.rl_list_push_add).performClick();
        Intent timing = shadowOf(page).getNextStartedActivityForResult().intent;
        // Result code 2011 returns the new plan in jnitime, as the timing screen would.
        shadowOf(page).receiveResult(timing, 2011, new Intent().putExtra("jnitime", PlanTime.make(8 * 60, 18 * 60, 0x3e)));
        // Two rows means the plan was listed even though the camera never answered.
        assertEquals(2, ((ListView) page.findViewById(R.id.lv_list_dusk)).getAdapter().getCount()); // the plan and the footer
    }

    /** The camera connected, then its settings page (the page binds BridgeService while it starts). */
    private static SCameraSettingMainActivity connectedSettingsPage(Application app) throws Exception {
        // The camera must be connected before create, because the page binds the service while it
        // starts.
        RealBridgeService.connected(UID, "set123");

        Intent in = new Intent(app, SCameraSettingMainActivity.class);
        in.putExtra("cameraid", UID);
        in.putExtra("camera_name", "Porch");
        in.putExtra("camera_pwd", "set123");
        in.putExtra("pppp_status", 2);
        // binding is quick on a phone
        ActivityController<SCameraSettingMainActivity> controller = Robolectric.buildActivity(SCameraSettingMainActivity.class, in);
        // The lifecycle is split so that the until call sits between start and postCreate, giving
        // the bind begun at start a turn to finish before the page resumes.
        controller.create().start();
        RealBridgeService.until(() -> true);
        return controller.postCreate(null).resume().visible().get();
    }

    /** The password screen: the camera takes the new password, the home screen is told (option 5), 1010 goes back. */
    @Test
    public void passwordChangeIsKeptByTheCameraAndTold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubCameras.Camera camera = StubCameras.add(UID, "set123", "220.53.10.11");
        SCameraSettingMainActivity page = connectedSettingsPage(app);
        page.findViewById(R.id.csvs_pwd_relative).performClick();
        Intent pwdIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        // The password screen is built from the exact intent the page started, so it gets the
        // page's extras.
        CDeviceWeakPwdSettingActivity pwd = Robolectric.buildActivity(CDeviceWeakPwdSettingActivity.class, pwdIntent).setup().get();
        ((TextView) pwd.findViewById(R.id.weak_set_new_pwd)).setText("new456");
        ((TextView) pwd.findViewById(R.id.weak_set_confirm_pwd)).setText("new456");
        pwd.findViewById(R.id.weak_set_save).performClick();
        // Saving sets 1010 on the password screen right away, while the camera's own password is
        // awaited below.
        assertEquals(1010, shadowOf(pwd).getResultCode());
        Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("object.ipcam.client.camerainforeceiver", told.getAction());
        assertEquals(5, told.getIntExtra("camera_option", 0));
        assertEquals(UID, told.getStringExtra("cameraid"));
        assertEquals("new456", told.getStringExtra("camera_pwd"));
        RealBridgeService.until(() -> "new456".equals(camera.pwd));
        assertEquals("new456", camera.pwd);

        // The password screen's result is handed back to the page, which then finishes with 1010
        // as well.
        shadowOf(page).receiveResult(pwdIntent, 1010, shadowOf(pwd).getResultIntent());
        assertTrue(page.isFinishing());
        assertEquals(1010, shadowOf(page).getResultCode());
    }

    @Test
    public void renameIsSavedOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VendorServer server = VendorServer.start();
        try {
            VendorServer.Account alice = server.addAccount("alice", "secret", null);
            // A fresh key is stored both on the server account and in LoginData, and the userid is
            // saved in preferences, so the name screen's request carries a login that the server
            // knows.
            alice.authkey = VendorServer.newKey();
            LoginData.LOGIN_SUCESS_AUTHKEY_NEW = alice.authkey;
            MySharedPreferenceUtil.putString(app, "userid", alice.userid);
            // The server's device record holds the old nickname under info; the test checks that
            // this field changes.
            server.devices.put(UID, new JSONObject().put("did", UID).put("userid", alice.userid).put("type", "0")
                    .put("info", new JSONObject().put("nickname", "Porch").put("password", "set123")));
            // the name screen as the settings page starts it
            Intent in = new Intent(app, SCameraNameActivity.class).putExtra("cameraid", UID)
                    .putExtra("camera_pwd", "set123").putExtra("camera_name", "Porch");
            SCameraNameActivity name = Robolectric.buildActivity(SCameraNameActivity.class, in).setup().get();
            ((TextView) name.findViewById(R.id.camera_name_et)).setText("Front door");
            name.findViewById(R.id.camera_name_save_btn).performClick();
            // The result 1004 is set at once, but the server write comes later, so the nickname is
            // awaited before the assertion.
            assertEquals(1004, shadowOf(name).getResultCode());
            RealBridgeService.until(() -> "Front door".equals(server.devices.get(UID).optJSONObject("info").optString("nickname")));
            assertEquals("Front door", server.devices.get(UID).getJSONObject("info").getString("nickname"));
        } finally {
            // The stop call is in finally, so the server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
