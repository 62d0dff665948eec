/*
 * Follows the push token from the choice of channel to the server. StrategyService picks Firebase
 * or GeTui by the country PushPaths gives for the public address, the token is posted for the user
 * id and shows up in SmartPaths.pushTokens, a failed post is retried until the server is back, and
 * exitPush clears it. Every step shares the one PushConsoleManager instance and its push type, so
 * the steps must run in this order within one test.
 */
package vstc.GENIUS.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendorstub.PushPaths;
import vendorstub.SmartPaths;
import vendorstub.VendorServer;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.push.configuration.ConfigurationManager;
import vstc.GENIUS.push.configuration.ConfigurationPara;
import vstc.GENIUS.push.console.PushConsoleManager;
import vstc.GENIUS.push.strategy.StrategyService;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

/** The start picks the push channel by the public address's country; the token is posted after login, retried, cleared on exit. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        PushConsoleManager.getInstance().mCommonPush.setPushType(5); // no channel chosen, as at a process start
    }

    /**
     * Polls at most 200 times, each a 50 ms real sleep plus 50 ms of main-looper time, about 10 s,
     * then asserts, so a timeout fails here.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    @Test
    public void chosenChannelsTokenIsPostedRetriedAndCleared() throws Exception {
        server = VendorServer.start();
        final VendorServer.Account alice = server.addAccount("alice", "secret1", null);
        alice.authkey = "key-alice";
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = alice.authkey;
        MySharedPreferenceUtil.putString(app, "userid", alice.userid);

        // abroad: Google's token
        PushPaths.locate("198.51.100.20", "US");
        Robolectric.buildService(StrategyService.class).create();
        final String gcm = FirebaseInstanceId.getInstance().getToken();
        waitFor(() -> alice.userid.equals(SmartPaths.pushTokens.get(gcm)));
        // The US location selects push type 3; the CN location below selects type 0.
        assertEquals(3, PushConsoleManager.getInstance().mCommonPush.getPushType());

        // in China: GeTui's client id
        PushPaths.locate("203.0.113.7", "CN");
        Robolectric.buildService(StrategyService.class).create();
        waitFor(() -> PushConsoleManager.getInstance().mCommonPush.getPushType() == 0
                && !MySharedPreferenceUtil.getString(app, "gt_token", "").isEmpty());
        final String gt = ConfigurationManager.getInstance().mGeConfig.getToken(app, new ConfigurationPara(0));
        assertEquals(gt, MySharedPreferenceUtil.getString(app, "gt_token", ""));
        assertEquals(alice.userid, SmartPaths.pushTokens.get(gt));

        // a login while the server is unreachable: the post is retried until it gets through
        int port = server.port();
        server.stop();
        // Cleared so the final lookup proves a new post got through, not the earlier one.
        SmartPaths.pushTokens.clear();
        System.setProperty("vendor.server", "http://127.0.0.1:" + port);
        PushConsoleManager.getInstance().commitPush(alice.userid);
        // The commit status turns false once the post to the stopped server fails.
        waitFor(() -> !PushConsoleManager.getInstance().mCommonPush.getCommitStatus());
        Thread.sleep(2500); // one more try fails
        assertFalse(PushConsoleManager.getInstance().mCommonPush.getCommitStatus());
        server = VendorServer.start(port);
        // The restarted server starts with no accounts, so alice is put back under her user id
        // before the retry can succeed.
        server.accounts.put(alice.userid, alice);
        waitFor(() -> PushConsoleManager.getInstance().mCommonPush.getCommitStatus());
        assertEquals(alice.userid, SmartPaths.pushTokens.get(gt));

        // logout: token cleared, GeTui unregistered
        PushConsoleManager.getInstance().exitPush();
        // On exit the stored GeTui token becomes "0", and the configuration then returns no token.
        waitFor(() -> "0".equals(MySharedPreferenceUtil.getString(app, "gt_token", "")));
        assertNull(ConfigurationManager.getInstance().mGeConfig.getToken(app, new ConfigurationPara(0)));
    }
}
