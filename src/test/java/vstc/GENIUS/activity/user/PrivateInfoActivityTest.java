/*
 * Robolectric tests cover the account page PrivateInfoActivity and the nickname and password
 * editors it opens, all run against a VendorServer stub. setUp starts the server with one account
 * and logs it in by setting the key in LoginData and the userid in preferences; tearDown stops the
 * server after each test. Server replies are handled on the main looper some time after a click.
 * The helpers therefore loop a bounded number of times: they sleep briefly, run the queued
 * main-looper work, and check a condition. MediaProvider is registered under the MediaStore
 * authority for the avatar test, so picked picture URIs resolve to its rows.
 */
package vstc.GENIUS.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vendorstub.VendorServer;
import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.mvp.helper.MsgDbHelper;
import vstc.GENIUS.utils.EncryptionUtils;
import vstc.GENIUS.utils.FileUtils;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class PrivateInfoActivityTest {
    /**
     * The server and account are created again in setUp for each test, so changes to the account
     * never carry over between tests.
     */
    private VendorServer server;
    private VendorServer.Account alice;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The picture store a gallery/camera app writes to: rows with their file path (DATA). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Maps a row id to its DATA path.
         */
        private final Map<Long, String> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids are the row count plus one, so the first insert gets 1 and returns the URI with
            // /1 appended.
            long id = rows.size() + 1;
            rows.put(id, values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // The id is parsed from the end of the URI; an id with no row, such as the 77 the
            // avatar test picks without inserting, gives a cursor with the DATA column and no
            // rows.
            String path = rows.get(ContentUris.parseId(uri));
            if (path != null) c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * delete and update change nothing and report 0 rows.
         */
        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start();
        alice = server.addAccount("alice", "secret1", null);
        // Tests that later set another key on the account leave LoginData holding this one, so the
        // key the page sends differs from the server's.
        alice.authkey = "key-alice";
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = alice.authkey;
        MySharedPreferenceUtil.putString(app, "userid", alice.userid);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PrivateInfoActivity open() {
        // The page reads its user data from these extras; the authkey comes from LoginData, so it
        // matches whatever setUp or the test stored there.
        Intent intent = new Intent(app, PrivateInfoActivity.class)
                .putExtra("name", "alice").putExtra("realname", "Alice").putExtra("accountName", "alice")
                .putExtra("avatar", "").putExtra("userid", alice.userid).putExtra("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW)
                .putExtra("loginType", "vstarcam").putExtra("userInfo", new UserInfo());
        return Robolectric.buildActivity(PrivateInfoActivity.class, intent).setup().get();
    }

    private void idle() throws InterruptedException {
        // Each round sleeps 25 ms and then runs the queued main-looper work, so a 200-round loop
        // waits up to about 5 s and the 400-round loop about 10 s.
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForDialogWith(int viewId) throws InterruptedException {
        // The loop ends when the latest dialog holds the view or after 200 rounds; on timeout it
        // returns quietly, and the caller's findViewById then yields null.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().findViewById(viewId) == null; i++) {
            idle();
        }
    }

    private Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        // getNextStartedActivity removes each start it returns; null comes back if nothing was
        // started within 200 rounds.
        for (int i = 0; i < 200 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            idle();
        }
        return next;
    }

    /** The page shows name and account; logout asks, is sent, clears the account's data and returns to the start. */
    @Test
    public void logoutClearsTheAccountAndReturnsToStart() throws Exception {
        // A userdata entry, a saved login and a stored message are seeded so the test can check
        // that logout removes all three.
        app.getSharedPreferences("userdata", 0).edit().putString("camera", "VSTCA").commit();
        LoginData.saveLogin(app, "vstarcam", "alice", "secret1");
        new MsgDbHelper(app).msg_insert(new MsgCenterDeatilsBean("VSTCA", "2024-05-03 10:00:00", "18", "alarm", "0", "0"));
        PrivateInfoActivity page = open();
        assertEquals("Alice", ((TextView) page.findViewById(R.id.api_nickname_tv)).getText().toString());
        assertEquals("alice", ((TextView) page.findViewById(R.id.api_account_tv)).getText().toString());

        page.findViewById(R.id.api_exitLogin_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.del_confirm_btn).performClick();
        Intent start = nextStarted(page);
        assertEquals("vstc.GENIUS.activity.BStartActivity", start.getComponent().getClassName());
        // The server drops the account's key when the logout request is accepted.
        assertNull(alice.authkey);
        assertEquals("", LoginData.getLoginType(app)); // the start screen shows the login, no auto-login
        assertTrue(app.getSharedPreferences("userdata", 0).getAll().isEmpty());
        assertTrue(new MsgDbHelper(app).msg_list("VSTCA", "2024-05-03").isEmpty());
    }

    /** Logged in elsewhere: the forced logout shows and data stays; a gone account offers to clear and sign out. */
    @Test
    public void logoutRefusedShowsWhy() throws Exception {
        app.getSharedPreferences("userdata", 0).edit().putString("camera", "VSTCA").commit();
        // The server's key differs from the page's, and the client name set here is expected
        // inside the forced-logout message.
        alice.authkey = "key-other";
        alice.clientName = "Other phone";
        alice.lastTime = "2024-05-01 08:00:00";
        PrivateInfoActivity page = open();
        page.findViewById(R.id.api_exitLogin_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.del_confirm_btn).performClick();
        waitForDialogWith(R.id.forced_logout_msg);
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.forced_logout_msg);
        assertTrue(msg.getText().toString().contains("Other phone"));
        // After a refused logout the local userdata entry is still present.
        assertEquals("VSTCA", app.getSharedPreferences("userdata", 0).getString("camera", null));

        // With the account removed from the server, a new page's logout gets an answer that opens
        // a dialog, and its OK button leads to the start screen.
        server.accounts.remove(alice.userid);
        PrivateInfoActivity again = open();
        again.findViewById(R.id.api_exitLogin_btn).performClick();
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.del_confirm_btn).performClick();
        waitForDialogWith(R.id.sod_ok_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.sod_ok_btn).performClick();
        assertEquals("vstc.GENIUS.activity.BStartActivity", nextStarted(again).getComponent().getClassName());
    }

    /** A gallery picture is cropped into the head cache, a token fetched and the file uploaded as MD5(userid).jpg. */
    @Test
    public void avatarIsCroppedAndUploaded() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        PrivateInfoActivity page = open();
        page.findViewById(R.id.api_touxiang_relative).performClick();
        // The second button of the source dialog starts a gallery pick, checked as ACTION_PICK
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.sso_second_btn).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/77")));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop asks for 170 pixels wide, matching the 170 by 170 bitmap written below.
        assertEquals(170, crop.getIntExtra("outputX", 0));
        // the crop app writes its square picture to the head cache given as EXTRA_OUTPUT
        Bitmap square = Bitmap.createBitmap(170, 170, Bitmap.Config.ARGB_8888);
        // The test writes the cropped JPEG to the head cache itself, as the crop app would, before
        // returning RESULT_OK; the page then uploads that file.
        FileOutputStream out = new FileOutputStream(FileUtils.getUserHeadCache(page, "alice"));
        square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload is stored under the MD5 of the userid with .jpg appended.
        String key = EncryptionUtils.MD5(alice.userid) + ".jpg";
        for (int i = 0; i < 400 && !server.user.uploads.containsKey(key); i++) {
            idle();
        }
        assertNotNull(server.user.uploads.get(key));
        assertTrue(server.user.uploads.get(key).length > 0);
    }

    /** The nickname row opens its editor (1002) and shows the returned name; the password row opens its page. */
    @Test
    public void rowsOpenNicknameAndPassword() throws Exception {
        PrivateInfoActivity page = open();
        page.findViewById(R.id.api_nickname_relative).performClick();
        Intent nick = shadowOf(page).getNextStartedActivity();
        assertEquals(ModifyNickNameActivity.class.getName(), nick.getComponent().getClassName());
        assertEquals("Alice", nick.getStringExtra("realname"));
        // RESULT_OK with a name extra updates the nickname row to the returned name.
        shadowOf(page).receiveResult(nick, Activity.RESULT_OK, new Intent().putExtra("name", "Ally"));
        assertEquals("Ally", ((TextView) page.findViewById(R.id.api_nickname_tv)).getText().toString());

        page.findViewById(R.id.api_editpwd_relative).performClick();
        assertEquals(ModifyAccountPwdActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The password page refuses an empty field and a wrong old password (403); the right one changes it on the server. */
    @Test
    public void passwordChangeNeedsTheOldOne() throws Exception {
        PrivateInfoActivity page = open();
        page.findViewById(R.id.api_editpwd_relative).performClick();
        ModifyAccountPwdActivity pwd = Robolectric.buildActivity(ModifyAccountPwdActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((TextView) pwd.findViewById(R.id.map_new_pwd)).setText("secret2");
        ((TextView) pwd.findViewById(R.id.map_confirm_pwd)).setText("secret2");
        // With the old-password field empty, saving only shows the login_pwd_null toast.
        pwd.findViewById(R.id.map_save_btn).performClick();
        assertEquals(app.getString(R.string.login_pwd_null), ShadowToast.getTextOfLatestToast());
        ((TextView) pwd.findViewById(R.id.map_old_pwd)).setText("wrong");
        pwd.findViewById(R.id.map_save_btn).performClick();
        // String.valueOf keeps the check working while the latest toast text is null; a wrong old
        // password is reported by a toast starting with 403.
        for (int i = 0; i < 200 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("403"); i++) idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("403"));
        ((TextView) pwd.findViewById(R.id.map_old_pwd)).setText("secret1");
        pwd.findViewById(R.id.map_save_btn).performClick();
        // The page finishes after the server accepts the change, so the loop waits for finishing
        // before reading the toast.
        for (int i = 0; i < 200 && !pwd.isFinishing(); i++) idle();
        assertEquals(app.getString(R.string.modify_pwd_success), ShadowToast.getTextOfLatestToast());
        // The server stores the MD5 of the new password, so that is what the assertion compares.
        assertEquals(VendorServer.md5("secret2"), alice.pwd);
    }

    /** The nickname editor posts a new name to the server and returns it; an empty name is ignored. */
    @Test
    public void nicknameIsPostedNotWhenEmpty() throws Exception {
        PrivateInfoActivity page = open();
        page.findViewById(R.id.api_nickname_relative).performClick();
        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((TextView) nick.findViewById(R.id.mnn_name_et)).setText(" ");
        nick.findViewById(R.id.mnn_save_btn).performClick();
        assertTrue(!nick.isFinishing());
        ((TextView) nick.findViewById(R.id.mnn_name_et)).setText("Ally");
        nick.findViewById(R.id.mnn_save_btn).performClick();
        // The editor finishes only after the server has stored the name, and then returns it in
        // the name extra.
        for (int i = 0; i < 200 && !nick.isFinishing(); i++) idle(); // returned once the server stored it
        assertEquals("Ally", shadowOf(nick).getResultIntent().getStringExtra("name"));
        for (int i = 0; i < 200 && alice.realname == null; i++) idle();
        assertEquals("Ally", alice.realname);
    }

    /** A name the server refuses (the login is held by another phone) is not handed back as saved. */
    @Test
    public void nicknameRefusedIsNotReturned() throws Exception {
        // The account's server key differs from the key the page sends, so the server refuses the
        // nickname request.
        alice.authkey = "key-other";
        PrivateInfoActivity page = open();
        page.findViewById(R.id.api_nickname_relative).performClick();
        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((TextView) nick.findViewById(R.id.mnn_name_et)).setText("Ally");
        nick.findViewById(R.id.mnn_save_btn).performClick();
        // The test waits until the request appears in the server log, then runs 20 more rounds so
        // that any late reply is handled before it asserts that nothing was returned.
        for (int i = 0; i < 200 && !server.log.toString().contains("/user/nickname"); i++) idle();
        for (int i = 0; i < 20; i++) idle();
        assertNull(shadowOf(nick).getResultIntent());
        assertTrue(!nick.isFinishing());
    }

    /** A nickname with quotes is stored on the server as typed. */
    @Test
    public void nicknameWithQuotesIsStored() throws Exception {
        PrivateInfoActivity page = open();
        page.findViewById(R.id.api_nickname_relative).performClick();
        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((TextView) nick.findViewById(R.id.mnn_name_et)).setText("Al \"Ally\" Smith");
        nick.findViewById(R.id.mnn_save_btn).performClick();
        for (int i = 0; i < 200 && alice.realname == null; i++) idle();
        assertEquals("Al \"Ally\" Smith", alice.realname);
    }
}
