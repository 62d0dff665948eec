/*
 * Runs LAN discovery and binding against a CameraDevice whose search responder address is passed
 * through a system property. The search screen is expected to hand its results to the card screen.
 * There the bind dialog takes the typed password, and the flow ends on the scan-add instructions
 * screen with a camera broadcast. waitStarted interleaves real sleeps with main-looper idling and
 * returns the first started activity, or null after maxMs.
 */
package vstc.GENIUS.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import devicestub.CameraDevice;
import vstc.GENIUS.activity.ALanNetSearchCameraDurationActivity;
import vstc.GENIUS.activity.addcamera.ScanAddInstructionActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.smart.CardSonicActivity;

/** LAN search and bind: a camera on the LAN is found, probed over HTTP, and added with the password typed. */
@RunWith(RobolectricTestRunner.class)
public class LanSearchBindTest {

    private CameraDevice camera;

    @After
    public void stopCamera() {
        if (camera != null) camera.stop();
    }

    /** Runs the main looper in small steps while the search and probe threads work, until an activity starts. */
    private Intent waitStarted(Activity activity, long maxMs) throws Exception {
        // With maxMs 15000 there are up to 150 rounds of 100 ms, each checking for a started
        // activity once.
        for (long t = 0; t < maxMs; t += 100) {
            Thread.sleep(100); // the probe threads run in real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    @Test
    public void foundCameraIsAddedWithTypedPassword() throws Exception {
        camera = new CameraDevice("VSTC654321ABCDE", "secret88", "48.53.74.9");
        // The responder address is set before the search screen is built, since the search runs
        // and reaches the card screen with no user action.
        System.setProperty("lan.search.addr", CameraDevice.startSearchResponder());

        Activity search = Robolectric.buildActivity(ALanNetSearchCameraDurationActivity.class).setup().get();
        Intent cards = waitStarted(search, 15000);
        assertNotNull(cards);
        assertEquals(CardSonicActivity.class.getName(), cards.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> found = (List<Map<String, Object>>) cards.getSerializableExtra("listobj");
        assertEquals(1, found.size());
        assertEquals("VSTC654321ABCDE", found.get(0).get("cameraid"));
        assertEquals(8, found.get(0).get("camera_type")); // the default password was refused

        // The search screen's intent is reused to start the card screen, so it carries the same
        // listobj extra.
        Activity cardSonic = Robolectric.buildActivity(CardSonicActivity.class, cards).setup().get();
        // The bind dialog is expected to be open right after setup and is read as the most recent
        // dialog.
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.dbc_pwd_et)).setText("secret88");
        bind.findViewById(R.id.dbc_bind_btn).performClick();
        // Binding probes the camera off the main thread, so the wait repeats until the next screen
        // starts.
        Intent back = waitStarted(cardSonic, 10000);
        assertEquals(ScanAddInstructionActivity.class.getName(), back.getComponent().getClassName());

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent added = sent.get(sent.size() - 1);
        assertEquals("object.ipcam.client.camerainforeceiver", added.getAction());
        assertEquals("VSTC654321ABCDE", added.getStringExtra("cameraid"));
        assertEquals("secret88", added.getStringExtra("camera_pwd"));
        // The default name is expected to be the localized camera name followed by 1.
        assertEquals(cardSonic.getString(R.string.net_carema) + 1, added.getStringExtra("camera_name"));
    }
}
