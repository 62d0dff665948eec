/*
 * Drives the home screen against a stub cloud server and stub cameras, checking what the camera
 * list shows and stores. Each test registers cameras with StubCameras and device records with the
 * server under one account, logs in through IHomeMainActivityTest.login, and starts
 * IHomeMainActivity as after a fresh login. It then polls with RealBridgeService.until until the
 * static LocalCameraData.listItems, the databases or the views reach the expected state. The
 * camera list is static, so setUp and tearDown both clear it, and tearDown destroys whatever
 * activity startAfterLogin last left in controller.
 */
package vstc.GENIUS.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import vendorstub.VendorServer;
import vstc.GENIUS.bean.db.IsSupportCS;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.mk.cameraplay.CameraPlayActivity;
import vstc.GENIUS.service.AutoService;
import vstc.GENIUS.service.RealBridgeService;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.StubCameras;

/** The cameras of the home screen: connection status on the list, follow-up requests, live view. */
@RunWith(RobolectricTestRunner.class)
public class HomeCamerasTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer server;
    private VendorServer.Account bob;
    /**
     * Set by startAfterLogin; tearDown destroys it only when non-null, so a test that has already
     * destroyed it and nulled it is not torn down a second time.
     */
    private ActivityController<IHomeMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start();
        bob = server.addAccount("bob", "secret", null);
        RealBridgeService.start();
        Intent auto = new Intent(app, AutoService.class);
        // AutoService is created directly and the binder from its onBind is registered for this
        // intent, so the activity's bindService call for it connects inside the test.
        IBinder binder = Robolectric.buildService(AutoService.class, auto).create().get().onBind(auto);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(auto, new ComponentName(app, AutoService.class), binder);
        // The static list outlives each test in the same process; without clearing it, status()
        // and the rows could pick up cameras from an earlier test.
        LocalCameraData.listItems.clear();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        LocalCameraData.listItems.clear();
    }

    private String login() throws Exception {
        return IHomeMainActivityTest.login(bob.userid, "bob");
    }

    private void device(String uid, String nickname, String password) throws Exception {
        server.devices.put(uid, new org.json.JSONObject().put("did", uid).put("userid", bob.userid).put("type", "0")
                .put("info", new org.json.JSONObject().put("nickname", nickname).put("password", password)));
    }

    private IHomeMainActivity startAfterLogin(String key) {
        // The key goes into the static field before setup() runs create, start and resume, so the
        // screen starts as if a login had just finished.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = key;
        controller = Robolectric.buildActivity(IHomeMainActivity.class, new Intent(app, IHomeMainActivity.class)
                .putExtra("login_isauto", 0)).setup();
        return controller.get();
    }

    private static int status(String uid) {
        for (Map<String, Object> m : LocalCameraData.listItems) {
            if (uid.equals(m.get("cameraid"))) return (Integer) m.get("pppp_status");
        }
        // -100 is returned for a uid not yet in the list, a value none of the waits expects, so a
        // poll keeps going until the camera appears.
        return -100;
    }

    /** name: status text of each row of the home list, sorted. */
    private static List<String> rows(ListView list) {
        // Each row is built fresh with a null convertView, so its text reflects the adapter's
        // current data; sorting removes any dependence on list order, giving e.g. "Door: Online"
        // first.
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.cameraname)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.camera_status_tv)).getText());
        }
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void listShowsEachCamerasStatusAndStoresWhatAnOnlineCameraReports() throws Exception {
        StubCameras.add("VSTC000501AAAAA", "door1", "48.53.64.11");
        StubCameras.add("VSTC000502BBBBB", "right2", "48.53.64.11");
        String key = login();
        // The record passwords decide the outcome: "door1" matches the first stub camera, "wrong2"
        // differs from the second's "right2", and the third uid has no stub camera at all.
        device("VSTC000501AAAAA", "Door", "door1");
        device("VSTC000502BBBBB", "Garden", "wrong2");
        device("VSTC000503CCCCC", "Shed", "shed3"); // no such camera
        IHomeMainActivity home = startAfterLogin(key);

        // Statuses are awaited first, and the test expects 2 for the matching password, 8 for the
        // wrong one and 6 for the missing camera.
        RealBridgeService.until(() -> status("VSTC000501AAAAA") == 2 && status("VSTC000502BBBBB") == 8
                && status("VSTC000503CCCCC") == 6);
        ListView list = home.findViewById(R.id.fmi_camera_lv);
        // The row text can lag behind the statuses, so it is awaited before the whole list is
        // compared.
        RealBridgeService.until(() -> rows(list).toString().contains("Door: Online"));
        assertEquals("[Door: Online, Garden: Wrong password, Shed: " + app.getString(R.string.device_not_on_line) + "]",
                rows(list).toString());

        // what the online camera answered is kept, and its clock is set
        StubCameras.Camera door = StubCameras.get("VSTC000501AAAAA");
        MyDBUtils cs = MyDBUtils.getDbUtils(app);
        // All three follow-ups arrive asynchronously: the stub camera's clock being set, an
        // IsSupportCS row for the uid, and a stored system version other than "0".
        RealBridgeService.until(() -> door.now != 0 && cs.findSingleBean(IsSupportCS.class, "uid", "VSTC000501AAAAA") != null
                && !"0".equals(MySharedPreferenceUtil.getSystemVer(app, "VSTC000501AAAAA")));
        // The stored version is the third StubCameras.add argument wrapped in double quotes.
        assertEquals("\"48.53.64.11\"", MySharedPreferenceUtil.getSystemVer(app, "VSTC000501AAAAA"));
        assertTrue(cs.findSingleBean(IsSupportCS.class, "uid", "VSTC000501AAAAA") != null);
        // now is compared in seconds, so the phone time in milliseconds is divided by 1000; a
        // minute of slack covers the polling.
        assertTrue(Math.abs(door.now - System.currentTimeMillis() / 1000) < 60);

        // tapping play on the online camera opens its live view
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Door".equals(((TextView) row.findViewById(R.id.cameraname)).getText().toString())) {
                // Only the Door row's play button is clicked; the other rows are built but left
                // alone.
                row.findViewById(R.id.start_play).performClick();
            }
        }
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("VSTC000501AAAAA", play.getStringExtra("cameraid"));
        // The intent carries the status the list held for the camera, 2 here; -1 would mean the
        // extra was missing.
        assertEquals(2, play.getIntExtra("pppp_status", -1));
    }
    /**
     * Reads every remaining row of c, joining the chosen columns with "/" (columns 0, 1 and 4 give
     * e.g. "box/sub/s1"), then closes both the cursor and db, so each poll opens and releases its
     * own connection; an empty cursor yields an empty list.
     */
    private static List<String> rows(DatabaseUtil db, android.database.Cursor c, int... cols) {
        List<String> list = new ArrayList<String>();
        while (c.moveToNext()) {
            StringBuilder sb = new StringBuilder();
            for (int col : cols) sb.append(sb.length() > 0 ? "/" : "").append(c.getString(col));
            list.add(sb.toString());
        }
        c.close();
        db.close();
        Collections.sort(list);
        return list;
    }

    private List<String> nvsCameras() {
        DatabaseUtil db = new DatabaseUtil(app).open();
        // Per the assertions below, columns 0, 1 and 4 hold the box uid, the sub-camera uid and
        // its password.
        return rows(db, db.getAllNVSCameraFromDb(), 0, 1, 4);
    }

    private List<String> sensors() {
        DatabaseUtil db = new DatabaseUtil(app).open();
        // Per the assertions below, columns 0, 2 and 3 hold the box uid, the sensor name and the
        // value expected as 1.
        return rows(db, db.getAllNVSSensorFromDb(), 0, 2, 3);
    }

    /**
     * Returns null both when the camera is absent and when its entry has no value for key; the
     * last test relies on the former.
     */
    private static Object local(String uid, String key) {
        for (Map<String, Object> m : LocalCameraData.listItems) {
            if (uid.equals(m.get("cameraid"))) return m.get(key);
        }
        return null;
    }

    @Test
    public void nvsCamerasSensorsAndArmingFollowWhatTheDeviceReports() throws Exception {
        // Every media source gets a 1000 ms duration and no preparation delay, so the sensor
        // alarm's player can start and report isPlaying.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String nvs = "VSTC000601NVSAA";
        StubCameras.Camera box = StubCameras.add(nvs, "nvs1", "48.65.64.11");
        // The box lists two sub-cameras with passwords s1 and s2, while the first stub sub-camera
        // itself answers to s9; later the box's own list changes to s9.
        box.nvs = true;
        box.nvsCameras.add(new String[]{"VSTC000602SUBAA", "admin", "s1"});
        box.nvsCameras.add(new String[]{"VSTC000603SUBBB", "admin", "s2"});
        StubCameras.add("VSTC000602SUBAA", "s9", "48.53.64.11");
        StubCameras.add("VSTC000603SUBBB", "s2", "48.53.64.11");
        StubCameras.addSensor(nvs, "Front door", 1, 11, 22, 33);
        String key = login();
        device(nvs, "Box", "nvs1");
        IHomeMainActivity home = startAfterLogin(key);

        RealBridgeService.until(() -> nvsCameras().size() == 2 && sensors().size() == 1);
        assertEquals("[" + nvs + "/VSTC000602SUBAA/s1, " + nvs + "/VSTC000603SUBBB/s2]", nvsCameras().toString());
        assertEquals("[" + nvs + "/Front door/1]", sensors().toString());
        assertEquals("s2", local("VSTC000603SUBBB", "camera_pwd"));

        // the box is armed from its remote, then a sensor goes off
        NativeCaller.deviceAlarm(nvs, 5, 1);
        // The arming flag is read under its key as spelled in the list entry and compared as an
        // Integer.
        RealBridgeService.until(() -> Integer.valueOf(1).equals(local(nvs, "camera_sensor_isaraming")));
        assertEquals(1, local(nvs, "camera_sensor_isaraming"));
        NativeCaller.deviceAlarm(nvs, 1, 1);
        // The player exists only once the alarm has been handled, so its creation is awaited
        // before isPlaying is checked.
        RealBridgeService.until(() -> home.sensorMediaPlayer != null);
        assertTrue(home.sensorMediaPlayer.isPlaying());

        // the box now lists only the first camera, with a new password
        controller.pause().stop().destroy();
        // Nulling keeps tearDown from destroying this controller again should startAfterLogin
        // throw before replacing it.
        controller = null;
        // The list is emptied as a new process would find it, and the box now reports a single
        // sub-camera under a new password.
        LocalCameraData.listItems.clear();
        box.nvsCameras.clear();
        box.nvsCameras.add(new String[]{"VSTC000602SUBAA", "admin", "s9"});
        startAfterLogin(key);
        // Both must hold: the stored NVS rows shrink to one, and the list entry takes the password
        // the box now reports.
        RealBridgeService.until(() -> nvsCameras().size() == 1 && "s9".equals(local("VSTC000602SUBAA", "camera_pwd")));
        assertEquals("[" + nvs + "/VSTC000602SUBAA/s9]", nvsCameras().toString());
        // Looking up cameraid gives null because the dropped sub-camera no longer has an entry in
        // the list.
        assertEquals(null, local("VSTC000603SUBBB", "cameraid"));
    }
}
