/*
 * Runs the login screen against a local stub vendor server, which is started before each test and
 * stopped after it. The helper fills both fields and clicks login. A successful login finishes the
 * activity asynchronously, so the test polls with ForgetPwdTest.waitFor before it checks the home
 * intent and what LoginData and MySharedPreferenceUtil stored. The failing cases check the toasts,
 * that the server log stays empty, and that nothing was saved.
 */
package vstc.GENIUS.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vendorstub.VendorServer;
import vstc.GENIUS.activity.BLoginByVstarcam;
import vstc.GENIUS.activity.IHomeMainActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

/** Login screen: login/common on the stub server, the login saved as the start screen reads it, then home. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private VendorServer server;
    /**
     * Account registered on the stub for each test; its userid and authkey are later compared with
     * what the app stored.
     */
    private VendorServer.Account alice;
    private BLoginByVstarcam activity;

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start();
        alice = server.addAccount("alice", "secret1", null);
        // Push extras handed to the login screen; the success test expects pushType 1 to reach the
        // home intent unchanged.
        Intent intent = new Intent().putExtra("pushType", 1).putExtra("pushStatus", 2).putExtra("customContent", "{}");
        activity = Robolectric.buildActivity(BLoginByVstarcam.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rightPasswordSavesTheLoginAndOpensHome() throws Exception {
        login("alice", "secret1");
        // The server answer arrives off the main thread, so the test polls until the activity has
        // finished itself.
        ForgetPwdTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(IHomeMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("alice", home.getStringExtra("accname"));
        assertEquals("secret1", home.getStringExtra("accpwd"));
        // login_isauto is 0 for a login typed by hand; the default of 1 makes a missing extra
        // fail.
        assertEquals(0, home.getIntExtra("login_isauto", 1));
        assertEquals(1, home.getIntExtra("pushType", 0));
        assertEquals("vstarcam", LoginData.getLoginType(activity));
        assertEquals("alice", LoginData.getUserInfoPwdShare(activity, "username"));
        assertEquals(alice.userid, MySharedPreferenceUtil.getString(activity, "userid", ""));
        assertEquals("alice", MySharedPreferenceUtil.getString(activity, "accountname", "")); // the home screen's database
        // The authkey issued by the stub must land in this static LoginData field, the same one
        // D1LoadersTest sets directly before it calls the server.
        assertEquals(alice.authkey, LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndEmptyFieldsSendNothing() throws Exception {
        login("", "secret1");
        assertEquals(activity.getString(R.string.login_account_null), ShadowToast.getTextOfLatestToast());
        login("alice", "");
        assertEquals(activity.getString(R.string.login_pwd_null), ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the stub before its log is checked; both
        // empty-field cases must be rejected before any network call.
        Thread.sleep(200);
        assertTrue(server.log.isEmpty());

        login("alice", "wrong");
        // The error text comes from the server's reply, so the test waits for a toast that
        // contains it.
        ForgetPwdTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.contains("password error");
            }
        });
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An empty login type shows that the failed attempt stored no login.
        assertEquals("", LoginData.getLoginType(activity));
    }

    /**
     * Writes both fields before the click, so the click handler reads the new values and decides
     * whether a request is sent.
     */
    private void login(String account, String pwd) {
        ((EditText) activity.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) activity.findViewById(R.id.login_pwd_et)).setText(pwd);
        activity.findViewById(R.id.login_btn).performClick();
    }
}
