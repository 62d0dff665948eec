/*
 * Each test fills the email field of BForgetPwdTipActivity, taps next and reads the latest toast,
 * while a VendorServer, with alice bound to one address, records mails and requests. Bound and
 * unbound addresses are judged after the server answers. Empty or malformed ones must be refused
 * with no request at all.
 */
package vstc.GENIUS.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import vstc.GENIUS.activity.BForgetPwdTipActivity;
import vstc.GENIUS.client.R;

/** Forgotten password: the address is checked, then retrieve/email on the stub server decides the answer. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {
    private VendorServer server;
    private BForgetPwdTipActivity activity;

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start();
        server.addAccount("alice", "secret1", "alice@mail.example");
        activity = Robolectric.buildActivity(BForgetPwdTipActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void boundAddressGetsTheMailAndClosesTheScreen() throws Exception {
        send("alice@mail.example");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.send_suc).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Success shows send_suc, closes the screen and records exactly one mail, which starts
        // with the address.
        assertTrue(activity.isFinishing());
        assertEquals(1, server.mails.size());
        assertTrue(server.mails.get(0).startsWith("alice@mail.example"));
    }

    @Test
    public void unboundAddressShowsNotBound() throws Exception {
        send("bob@mail.example");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.email_not_bind).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(server.mails.isEmpty());
    }

    @Test
    public void emptyOrMalformedAddressIsRefusedBeforeAnyRequest() throws Exception {
        // Three spaces get the empty-address toast, and an address without @ gets the format
        // toast.
        send("   ");
        assertEquals(activity.getString(R.string.forget_pwd_nullmail), ShadowToast.getTextOfLatestToast());
        send("alice.mail.example");
        assertEquals(activity.getString(R.string.userset_mail_geshi), ShadowToast.getTextOfLatestToast());
        // Gives any request started by the two taps 300 ms to reach the server before its log must
        // still be empty.
        Thread.sleep(300);
        assertTrue(server.log.isEmpty());
    }

    private void send(String email) {
        ((EditText) activity.findViewById(R.id.email_et)).setText(email);
        activity.findViewById(R.id.next).performClick();
        // Idling runs the main-looper work the click posted, so the toast from a local check is
        // already there when send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the request runs on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds of 20 ms, about 5 s; unlike the smart tests' waitFor, the final check
        // fails the test if the condition still does not hold.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.call());
    }
}
