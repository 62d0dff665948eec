/*
 * Opens the remote-control screen for a Box device against a stub IR hub that the bridge service
 * connects to. Pressing the unlearned power key asks to learn it, and confirming makes the hub
 * learn one code. Closing the screen writes the key file under the device's name, which the test
 * reads through Fileservice, decrypts with KeysUtil.desDecrypt using the key uid + "::" +
 * password, and checks by looking up commands.
 */
package vstc.GENIUS.rzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.example.smartlife.util.Fileservice;
import com.mirobex.infrasevercheck.AirControlCmd;
import com.mirobex.infrasevercheck.KeysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import vstc.GENIUS.client.R;
import vstc.GENIUS.service.RealBridgeService;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.StubCameras;

@RunWith(RobolectricTestRunner.class)
public class BoxRemoteLearningTest {
    private static final String HUB = "VSTC556677IRHUB";

    /** An unlearned key asks to learn it; the hub's learned code fills the key, and closing saves the encrypted key file. */
    @Test
    public void learnKeyThenKeyFileIsSaved() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        StubCameras.add(HUB, "ir-pass", "48.53.64.11");
        RealBridgeService.start();
        // Opens the session to the stub hub and gives it 500 ms before the activity starts.
        NativeCaller.StartPPPP(HUB, "admin", "ir-pass", 1, "");
        Thread.sleep(500);

        Intent in = new Intent(RuntimeEnvironment.getApplication(), DeviceControlDetailsActivity.class)
                .putExtra("type", "Box").putExtra("name", "box_living").putExtra("did", HUB).putExtra("pwd", "ir-pass")
                .putExtra("devname", "Living room box");
        ActivityController<DeviceControlDetailsActivity> c = Robolectric.buildActivity(DeviceControlDetailsActivity.class, in).setup();
        DeviceControlDetailsActivity a = c.get();

        a.findViewById(R.id.fbcd_iv_power).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Pressing the power key without a learned code shows a dialog with the no-key message.
        assertEquals(a.getString(R.string.diy_study_nokey), shadowMessage(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final StubCameras.Camera hub = StubCameras.get(HUB);
        // Waits until the hub reports one learned code and the learning dialog has closed.
        RealBridgeService.until(() -> hub.learned == 1 && !ShadowAlertDialog.getLatestDialog().isShowing());

        a.findViewById(R.id.dcd_close).performClick();
        // The file is written after the close click returns, so the test waits for it to be
        // non-empty before reading.
        RealBridgeService.until(() -> Fileservice.getInputstream("box_living").length() > 0);
        String lib = KeysUtil.desDecrypt(Fileservice.getInputstream("box_living"), HUB + "::ir-pass");
        // Key 0 holds the learned code "11 81", while key 10, never learned, gives "-1".
        assertEquals("11 81", AirControlCmd.tvControlCmd(lib, 0));
        assertEquals("-1", AirControlCmd.tvControlCmd(lib, 10));
        assertTrue(a.isFinishing());
    }

    private static String shadowMessage(AlertDialog d) {
        return org.robolectric.Shadows.shadowOf(d).getMessage().toString();
    }
}
