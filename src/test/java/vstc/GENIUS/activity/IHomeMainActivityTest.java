/*
 * Exercises the home screen as it runs after a login against a stub cloud server: page switching
 * and back handling, session renewal and its failures, device list sync, camera broadcasts,
 * self-update, pushed content, adverts and cleanup on destroy. setUp starts the server with one
 * account, binds BridgeService and AutoService, and clears the static camera lists; tearDown
 * settles the main looper, destroys every activity built through launch, and clears the lists
 * again. The static login helper, also used by HomeCamerasTest, stores the credentials and token
 * the screen later reads, and start or startAfterLogin then build the activity as the two entry
 * points do. Asynchronous results are awaited with until, which polls a condition while draining
 * the main looper.
 */
package vstc.GENIUS.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Request;
import vendorstub.VendorServer;
import vstc.GENIUS.activity.addcamera.ScanAddActivity;
import vstc.GENIUS.activity.addcamera.ScanAddInstructionActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.db.LoginTokenDB;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.service.AutoService;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.service.MqttService;
import vstc.GENIUS.widgets.ForcedLogoutDialog;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.LanguageUtil;
import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;

/** The home screen as the start leaves it: an account of the stub server logged in, then IHomeMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class IHomeMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer server;
    private VendorServer.Account alice;

    /**
     * Lets polled conditions throw checked exceptions, so lambdas can read databases and JSON
     * directly.
     */
    interface Condition {
        boolean ok() throws Exception;
    }

    /**
     * Checks c up to 200 times, draining the main looper and sleeping 25 ms between checks, so it
     * waits about 5 s at most; it never fails on timeout, leaving that to the assertion that
     * follows, and its final idle runs posted work whether the condition held or not.
     */
    static void until(Condition c) throws Exception {
        for (int i = 0; i < 200 && !c.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start();
        alice = server.addAccount("alice", "secret", null);
        // Each service is created and its binder registered, so the activity's bindService calls
        // connect inside the test.
        bind(BridgeService.class);
        bind(AutoService.class);
        freshProcess();
    }

    /** The camera lists are process-wide: each test starts as a new process would. */
    private static void freshProcess() {
        LocalCameraData.listItems.clear();
        LocalCameraData.listItemsTemp.clear();
        LocalCameraData.serviceData.clear();
    }

    /**
     * Every controller launched is kept here so tearDown can destroy those a test left alive.
     */
    private final List<ActivityController<IHomeMainActivity>> started = new ArrayList<ActivityController<IHomeMainActivity>>();

    @After
    public void tearDown() throws Exception {
        settle(); // the screens' worker threads (database, requests) end before the test's files go
        for (ActivityController<IHomeMainActivity> c : started) {
            // Controllers a test already destroyed itself are skipped here.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // A second settle lets work started during destroy run before the server stops.
        settle();
        server.stop();
        freshProcess();
    }

    /**
     * Unlike until, waits a fixed 20 rounds of 25 ms, about 0.5 s, with no condition to end early.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private ActivityController<IHomeMainActivity> launch(Intent in) {
        ActivityController<IHomeMainActivity> c = Robolectric.buildActivity(IHomeMainActivity.class, in).setup();
        started.add(c);
        return c;
    }

    /**
     * Creates the service, takes the binder its onBind returns and registers it for the intent, so
     * later binds to cls get that binder.
     */
    private void bind(Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
    }

    private String login() throws Exception {
        return login(alice.userid, "alice");
    }

    /** Logs in through login/common and stores what a login keeps: userid, account, password, token. */
    static String login(String userid, String name) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The one-element array lets the anonymous callback hand back the key; null means no
        // answer yet.
        final String[] key = {null};
        String params = ParamsForm.getNormalLoginParams(userid, "secret", LoginData.getDeviceUUID(app),
                LoginData.getDeviceModel(app), LoginData.getDeviceInfo(app), LanguageUtil.getCurrent());
        // The callback sets key[0] to the response's authkey, or to "" when the body cannot be
        // read that way, so until also ends on an unusable answer; a failure leaves it null and
        // until runs its full 5 s.
        OkHttpHelper.getInstance().post("https://api.cloud.example/login/common", params, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onResponse(int code, String json) {
                try {
                    key[0] = new org.json.JSONObject(json).getString("authkey");
                } catch (Exception e) {
                    key[0] = "";
                }
            }
        });
        until(() -> key[0] != null);
        // After the request, the account, password and token are stored where the screen reads
        // them, so a following start() finds a saved login.
        MySharedPreferenceUtil.putString(app, "userid", userid);
        MySharedPreferenceUtil.putString(app, "accountname", name);
        LoginData.saveLogin(app, "vstarcam", name, "secret");
        LoginTokenDB db = new LoginTokenDB(app).open();
        // The returned key is the one saved as the account's first token; later tests compare
        // renewed tokens against it.
        db.saveFristLoginToken("vstarcam", name, key[0]);
        db.close();
        return key[0];
    }

    /** As BStartActivity starts the home screen for a saved account. */
    private ActivityController<IHomeMainActivity> start() {
        // login_isauto 1 together with the saved name and password marks an automatic start,
        // unlike startAfterLogin, which passes 0 and no credentials.
        Intent in = new Intent(app, IHomeMainActivity.class);
        in.putExtra("isThirdLogin", 0);
        in.putExtra("login_isauto", 1);
        in.putExtra("accname", "alice");
        in.putExtra("accpwd", "secret");
        return launch(in);
    }

    @Test
    public void homeShellSwitchesPagesAddsAndExitsOnDoubleBack() throws Exception {
        login();
        IHomeMainActivity home = start().get();
        ViewPager pager = home.findViewById(R.id.am_viewpager);
        View toolbar = home.findViewById(R.id.ahm_toolbar_linear);
        // The pager holds three pages and opens on the middle one, index 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // The message tab leads to page 0 with the toolbar hidden, the mine tab to page 2, and the
        // home tab back to page 1 with the toolbar shown again.
        home.findViewById(R.id.ibv_message_tv).performClick();
        until(() -> pager.getCurrentItem() == 0);
        assertEquals(View.GONE, toolbar.getVisibility());
        home.findViewById(R.id.ibv_mine_tv).performClick();
        until(() -> pager.getCurrentItem() == 2);
        home.findViewById(R.id.ibv_home_tv).performClick();
        until(() -> pager.getCurrentItem() == 1);
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // The add button opens the instruction screen with shownum 0; that screen is then built
        // from the same intent so its two entries can be clicked.
        home.findViewById(R.id.ihmtb_add_iv).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanAddInstructionActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(0, add.getIntExtra("shownum", -1));
        // the add screen's two entries: scan a code, search the LAN
        ScanAddInstructionActivity adder = Robolectric.buildActivity(ScanAddInstructionActivity.class, add).setup().get();
        adder.findViewById(R.id.asai_scan_relative).performClick();
        assertEquals(ScanAddActivity.class.getName(), shadowOf(adder).getNextStartedActivity().getComponent().getClassName());
        adder.findViewById(R.id.asai_lan_relative).performClick();
        assertEquals(ALanNetSearchCameraDurationActivity.class.getName(), shadowOf(adder).getNextStartedActivity().getComponent().getClassName());

        // The first back press is consumed, shows the alert toast and keeps the activity; the
        // second, with no toast check, finishes it.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(app.getString(R.string.alert_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /**
     * Reads the last token stored for the saved account, the same row login() first wrote.
     */
    private String storedToken() {
        LoginTokenDB db = new LoginTokenDB(app).open();
        String token = db.getLastLoginToken("vstarcam", "alice");
        db.close();
        return token;
    }

    @Test
    public void sessionRenewsTheKeyAndStartsTheAccountServices() throws Exception {
        final String first = login();
        start();
        // Waits until the screen replaces the login's key, then checks that the stored token and
        // the static key both equal the server's current key for the account.
        until(() -> !storedToken().equals(first));
        assertEquals(alice.authkey, storedToken());
        assertEquals(alice.authkey, LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
        List<String> started = new ArrayList<String>();
        // Drains every service the app started; an intent without a component is recorded by its
        // action, so the list stays printable in the failure message.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(s.getComponent() == null ? s.getAction() : s.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(MqttService.class.getName()));
        // The server log is expected to show the automatic-login request.
        assertTrue(server.log.toString(), server.log.toString().contains("/login/auto"));
    }

    @Test
    public void sessionTakenByAnotherPhoneShowsTheForcedLogout() throws Exception {
        login();
        // The server's key is replaced and its client fields describe another device, so the key
        // this phone holds no longer matches.
        alice.authkey = VendorServer.newKey(); // another phone logged in since
        alice.clientUuid = "uuid-of-the-other-phone";
        alice.clientName = "Other phone";
        alice.lastTime = "2026-12-01 10:00:00";
        start();
        // The dialog type is awaited, then its message is expected to name the other client.
        until(() -> ShadowDialog.getLatestDialog() instanceof ForcedLogoutDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForcedLogoutDialog);
        String text = ((TextView) dialog.findViewById(R.id.forced_logout_msg)).getText().toString();
        assertTrue(text, text.contains("Other phone"));
    }

    @Test
    public void expiredSessionLogsInWithTheStoredPasswordAndOtherCodesToast() throws Exception {
        login();
        // The screen is expected to log in again with the stored password and save the key the
        // server issues.
        alice.authkey = null; // expired on the server: 601
        start();
        // The server sets the account's key again on that new login; the wait ends once the stored
        // token matches it.
        until(() -> alice.authkey != null && alice.authkey.equals(storedToken()));
        assertEquals(alice.authkey, storedToken());
        assertEquals(alice.authkey, LoginData.LOGIN_SUCESS_AUTHKEY_NEW);

        server.accounts.remove(alice.userid); // unknown user: 404
        // Resetting lets the wait below see only a toast raised by this start.
        ShadowToast.reset();
        start();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.net_connetcion_falie), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers a device record under uid for the account and returns it; calling again with the
     * same uid stands for a changed device, and type "0" is used for cameras here and "S1" for
     * plugs.
     */
    private org.json.JSONObject device(String uid, String type, String nickname, String password) throws Exception {
        org.json.JSONObject d = new org.json.JSONObject().put("did", uid).put("userid", alice.userid).put("type", type)
                .put("info", new org.json.JSONObject().put("nickname", nickname).put("password", password));
        server.devices.put(uid, d);
        return d;
    }

    /** As the login screen starts the home screen right after logging in (login_isauto 0). */
    private ActivityController<IHomeMainActivity> startAfterLogin(String key) {
        // The key is placed before the activity is built, as a just-finished login would leave it;
        // no account name or password is passed.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = key;
        Intent in = new Intent(app, IHomeMainActivity.class);
        in.putExtra("login_isauto", 0);
        return launch(in);
    }

    /**
     * Each entry becomes "uid=name/password", sorted, in the same form storedCameras uses, so the
     * two lists compare directly.
     */
    private static List<String> localCameras() {
        List<String> list = new ArrayList<String>();
        for (java.util.Map<String, Object> m : LocalCameraData.listItems) {
            list.add(m.get("cameraid") + "=" + m.get("camera_name") + "/" + m.get("camera_pwd"));
        }
        java.util.Collections.sort(list);
        return list;
    }

    private List<String> storedCameras() {
        List<String> list = new ArrayList<String>();
        DatabaseUtil db = new DatabaseUtil(app).open();
        android.database.Cursor c = db.fetchAllCameras();
        // Columns 2, 1 and 4 give uid, name and password in the order localCameras writes them.
        while (c.moveToNext()) {
            list.add(c.getString(2) + "=" + c.getString(1) + "/" + c.getString(4));
        }
        c.close();
        db.close();
        java.util.Collections.sort(list);
        return list;
    }

    @Test
    public void deviceListSyncAddsUpdatesRemovesAndUploadsLocalSmartDevices() throws Exception {
        String key = login();
        device("VSTC000001AAAAA", "0", "Door", "p1");
        device("VSTC000002BBBBB", "0", "Garden", "p2");
        ActivityController<IHomeMainActivity> first = startAfterLogin(key);
        // The first start stores the server's two cameras; this controller is destroyed before the
        // server changes, so the second start syncs from a stored state.
        until(() -> storedCameras().size() == 2);
        assertEquals("[VSTC000001AAAAA=Door/p1, VSTC000002BBBBB=Garden/p2]", storedCameras().toString());
        first.pause().stop().destroy();

        // meanwhile on the server: one renamed with a new password, one dropped, one added, and two plugs
        device("VSTC000001AAAAA", "0", "Front door", "p9");
        server.devices.remove("VSTC000002BBBBB");
        device("VSTC000003CCCCC", "0", "Yard", "p3");
        device("1122334455#16#1", "S1", "Plug", "");
        device("A1B2C3D4E5F60718293A4B5C6D7E8F90#16#1", "S1", "Hall plug", "");
        // a plug known only on this phone
        OneDev local = new OneDev();
        // The local plug, with mac 66778899, type 0x10 and ver 2, is expected on the server under
        // "66778899#16#2": the mac, the type in decimal (0x10 is 16) and the version joined by
        // "#".
        local.mac = 66778899L;
        local.type = 0x10;
        local.ver = 2;
        local.devname = "Lamp plug";
        local.addToDatabase(app);

        IHomeMainActivity home = startAfterLogin(key).get();
        // All three must hold: list and database each reduced to two cameras, and the local plug
        // present on the server.
        until(() -> localCameras().size() == 2 && storedCameras().size() == 2 && server.devices.containsKey("66778899#16#2"));
        assertEquals("[VSTC000001AAAAA=Front door/p9, VSTC000003CCCCC=Yard/p3]", localCameras().toString());
        assertEquals("[VSTC000001AAAAA=Front door/p9, VSTC000003CCCCC=Yard/p3]", storedCameras().toString());
        List<String> smart = new ArrayList<String>();
        // The plug records from the server are expected in the smart-device store, with mac
        // 1122334455 for the uid "1122334455#16#1".
        for (OneDev d : DevLocationInfo.getAllDev(app)) smart.add(d.mac + ":" + d.devname);
        assertTrue(smart.toString(), smart.contains("1122334455:Plug"));
        assertTrue(smart.toString(), smart.contains("0:Hall plug")); // a 32-character uid keeps mac 0
        assertEquals("Lamp plug", server.devices.get("66778899#16#2").getJSONObject("info").getString("nickname"));
        // the home page shows them
        android.widget.ListView cameras = home.findViewById(R.id.fmi_camera_lv);
        android.widget.GridView grid = home.findViewById(R.id.fmi_smart_gv);
        // The grid is expected to hold three entries, as many as the plugs set up in this test,
        // and the camera list the two synced cameras.
        until(() -> cameras.getAdapter().getCount() == 2 && grid.getAdapter().getCount() == 3);
        assertEquals(2, cameras.getAdapter().getCount());
        assertEquals(3, grid.getAdapter().getCount());
    }

    /**
     * Waits until the activity's static key equals the server's, so the session is renewed before
     * the test sends anything.
     */
    private IHomeMainActivity startLoggedIn() throws Exception {
        login();
        IHomeMainActivity home = start().get();
        until(() -> alice.authkey.equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW));
        return home;
    }

    /**
     * Returns null when the server has no record for uid, which lets the add wait poll before the
     * record exists.
     */
    private org.json.JSONObject info(String uid) throws Exception {
        org.json.JSONObject d = server.devices.get(uid);
        return d == null ? null : d.getJSONObject("info");
    }

    @Test
    public void cameraBroadcastsAddRenameChangePasswordDeleteAndExit() throws Exception {
        IHomeMainActivity home = startLoggedIn();
        String uid = "VSTC000004DDDDD";
        // camera_option 1 with a new uid is expected to add the camera on the server, in the list
        // and in the database.
        Intent add = new Intent("object.ipcam.client.camerainforeceiver").putExtra("camera_option", 1)
                .putExtra("camera_name", "Porch").putExtra("cameraid", uid).putExtra("camera_pwd", "p4");
        app.sendBroadcast(add);
        until(() -> info(uid) != null);
        assertEquals("Porch", info(uid).getString("nickname"));
        assertTrue(localCameras().toString(), localCameras().contains(uid + "=Porch/p4"));
        assertTrue(storedCameras().toString(), storedCameras().contains(uid + "=Porch/p4"));

        // Option 2 names the old uid beside the new values; both uids are the same here, so only
        // the name changes.
        app.sendBroadcast(new Intent("object.ipcam.client.camerainforeceiver").putExtra("camera_option", 2)
                .putExtra("camera_old_id", uid).putExtra("camera_name", "Back porch").putExtra("cameraid", uid)
                .putExtra("camera_pwd", "p4"));
        until(() -> "Back porch".equals(info(uid).getString("nickname")));
        assertEquals("Back porch", info(uid).getString("nickname"));
        assertTrue(storedCameras().toString(), storedCameras().contains(uid + "=Back porch/p4"));

        // Option 5 carries a new password, which is expected to reach the server and the list.
        app.sendBroadcast(new Intent("object.ipcam.client.camerainforeceiver").putExtra("camera_option", 5)
                .putExtra("camera_name", "Back porch").putExtra("cameraid", uid).putExtra("camera_pwd", "p5"));
        until(() -> "p5".equals(info(uid).getString("password")));
        assertEquals("p5", info(uid).getString("password"));
        assertTrue(localCameras().toString(), localCameras().contains(uid + "=Back porch/p5"));

        // The delete broadcast names the camera by the DID extra and is expected to empty the
        // list.
        app.sendBroadcast(new Intent("com.setting.del").putExtra("DID", uid));
        until(() -> localCameras().isEmpty());
        assertEquals("[]", localCameras().toString());

        // The exit broadcast is delivered through the main looper, so it is drained before
        // isFinishing is checked.
        app.sendBroadcast(new Intent("com.eye4.exit"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void cameraDroppedOnTheServerLeavesTheListOnTheNextRefresh() throws Exception {
        startLoggedIn();
        // Only the list knows this camera, so a refresh that compares with the server should drop
        // it.
        LocalCameraData.AddCamera("Garden", "VSTC000002BBBBB", "admin", "p2", "0", "0"); // not on the server
        Intent refresh = new Intent("object.ipcam.client.camerainforeceiver").putExtra("camera_option", 10);
        app.sendBroadcast(refresh); // the first tells the server about the cameras' pushes
        // Waits for the push flag stored under CloudStorageActivity.uid, which shows the first
        // refresh ran; the second refresh is the one expected to drop the camera.
        until(() -> MySharedPreferenceUtil.isPush2Server(app, CloudStorageActivity.uid));
        app.sendBroadcast(refresh);
        until(() -> localCameras().isEmpty());
        assertEquals("[]", localCameras().toString());
    }

    @Test
    public void selfUpdateOffersANewerVersionDownloadsAndInstalls() throws Exception {
        // Mounted external storage lets the download be written; the second release argument is
        // "0" here and "1" for the forced update in the next test.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        vendorstub.HomePaths.release("99.1.0", "0");
        IHomeMainActivity home = startLoggedIn();
        until(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("99.1.0"));
        // Accepting starts the download; the wait ends once the install intent is queued.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a file named update.apk holding what the stub served for
        // this version.
        java.io.File apk = new java.io.File(install.getData().getPath());
        assertEquals("update.apk", apk.getName());
        assertEquals("package 99.1.0", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void declinedUpdateIsStoredAndAForcedOneOffersOnlyUpdating() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        vendorstub.HomePaths.release("99.2.0", "0");
        startLoggedIn();
        until(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining is expected to store the declined version under "ver" in the Localver
        // preferences.
        assertEquals("99.2.0", app.getSharedPreferences("Localver", 0).getString("ver", null));

        // Reset so the wait below sees only the dialog for the forced release.
        org.robolectric.shadows.ShadowAlertDialog.reset();
        vendorstub.HomePaths.release("99.3.0", "1");
        start();
        until(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog forced = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // For the forced release only the positive button is shown.
        assertTrue(forced.getButton(android.content.DialogInterface.BUTTON_POSITIVE).isShown());
        assertFalse(forced.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void pushedContentOpensItsScreenOnResume() throws Exception {
        login();
        // The affair extra carries a doorbell push; setup() runs resume, which is expected to open
        // its screen with the uid and image URL.
        Intent in = new Intent(app, IHomeMainActivity.class).putExtra("isThirdLogin", 0).putExtra("login_isauto", 1)
                .putExtra("accname", "alice")
                .putExtra("affair", new vstc.GENIUS.bean.affair.PushAffair("VSTC000001AAAAA", "2026-12-16 06:00:00", "http://img/1.jpg"));
        IHomeMainActivity home = launch(in).get();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(vstc.GENIUS.push.TakePicDoorBellPushActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("VSTC000001AAAAA", opened.getStringExtra("uid"));
        assertEquals("http://img/1.jpg", opened.getStringExtra("imgurl"));

        // A doorbell extra alone, without any login extras, is expected to open the alarm screen
        // with the same value as a serializable extra.
        Intent bell = new Intent(app, IHomeMainActivity.class).putExtra("doorbell", "bell-event");
        home = launch(bell).get();
        opened = shadowOf(home).getNextStartedActivity();
        assertEquals(vstc.GENIUS.push.DoorBellAlarmActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("bell-event", opened.getSerializableExtra("doorbell"));
    }

    @Test
    public void advertShowsOnlyInsideItsTimeWindow() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The advert image is written to this path so the popup has a file to show.
        java.io.File img = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "eye4/push/advertisement_pop.jpg");
        img.getParentFile().mkdirs();
        java.nio.file.Files.write(img.toPath(), new byte[]{1, 2, 3});
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // The window is stored as "start ~ end" in yyyy-MM-dd HH:mm:ss, here from an hour before
        // now to an hour after, so the present lies inside it.
        MySharedPreferenceUtil.saveMqttPushInformation(app, "mqtt_push_pop_img_display_time",
                f.format(new java.util.Date(now - 3600000)) + " ~ " + f.format(new java.util.Date(now + 3600000)));
        login();
        start();
        // The popup is given 600 ms of main-looper time to appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        android.widget.PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop instanceof vstc.GENIUS.mk.widgts.PopAdvertWindow);
        assertTrue(pop.isShowing());
        pop.dismiss();

        // A window that starts an hour from now excludes the present, so the new start is expected
        // to show no popup.
        MySharedPreferenceUtil.saveMqttPushInformation(app, "mqtt_push_pop_img_display_time",
                f.format(new java.util.Date(now + 3600000)) + " ~ " + f.format(new java.util.Date(now + 7200000)));
        start();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void leavingUnbindsFreesTheCamerasAndClearsTheCache() throws Exception {
        ActivityController<IHomeMainActivity> controller;
        login();
        controller = start();
        device("VSTC000001AAAAA", "0", "Door", "p1");
        // A camera in the list and a file in the external cache give destroy something to free and
        // delete.
        LocalCameraData.AddCamera("Door", "VSTC000001AAAAA", "admin", "p1", "0", "0");
        java.io.File cached = new java.io.File(app.getExternalCacheDir(), "frame.tmp");
        java.nio.file.Files.write(cached.toPath(), new byte[]{1});
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        controller.pause().stop().destroy();
        // Destroy empties the static list, and the entry added afterwards shows the list still
        // works for a reopened app.
        assertTrue(LocalCameraData.listItems.isEmpty());
        LocalCameraData.AddCamera("Garden", "VSTC000002BBBBB", "admin", "p2", "0", "0"); // the list of a reopened app
        assertEquals(1, LocalCameraData.listItems.size());
        assertFalse(cached.exists());
        // At least two connections are unbound, as many as the services bound in setUp.
        assertTrue(shadowOf(app).getUnboundServiceConnections().size() >= 2);
        List<String> stopped = new ArrayList<String>();
        for (Intent s; (s = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(s.getComponent().getClassName());
        }
        assertTrue(stopped.toString(), stopped.contains(BridgeService.class.getName()));

        // a camera still reporting after the page is left (the home list gone) crashes nothing
        final Throwable[] crash = new Throwable[1];
        // The default handler records an uncaught exception from any thread, so a crash from the
        // late status report is caught rather than lost; the 500 ms sleep gives background threads
        // time to fail.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // A status report arriving after destroy, when the home list is gone.
        controller.get().setPPPPMsgNotifyData("VSTC000001AAAAA", 0, 2);
        Thread.sleep(500);
        assertNull(crash[0]);
    }

    /** A camera database still open in one place stays usable when another account's database is opened. */
    @Test
    public void openCameraDatabaseSurvivesAnotherAccountsOpening() throws Exception {
        // dbName is read with a null target, so it is static; its value is saved here and restored
        // in finally, otherwise the other account's name would remain for later tests.
        java.lang.reflect.Field name = DatabaseUtil.class.getDeclaredField("dbName");
        name.setAccessible(true);
        Object before = name.get(null);
        DatabaseUtil held = new DatabaseUtil(app).open();
        // other opens a second account's database while held is still open; held must still write
        // and read its own camera afterwards.
        DatabaseUtil other = new DatabaseUtil(app);
        try {
            other.setDbName("other_account");
            other.open();
            held.createCamera("Door", "VSTC000001AAAAA", "admin", "p1", "0", "1", "1", "1", "0");
            android.database.Cursor c = held.fetchAllCameras();
            assertEquals(1, c.getCount());
            c.close();
        } finally {
            other.close();
            held.close();
            name.set(null, before);
        }
    }
}
