/*
 * Checks that the QR add screen reads a code from a picked picture or from the camera preview and
 * opens the screen the code names, using Robolectric. The picture helper writes a PNG that holds a
 * QR code or nothing. The pick helper starts the screen, answers its open-document request with
 * that file, then polls the main looper until a screen starts, a toast shows or a dialog appears.
 * The preview case points the camera.frame system property at a picture before the screen is built
 * and clears it afterwards. The added-camera case fills the static LocalCameraData.listItems and
 * always clears it again, so other tests start with an empty list.
 */
package vstc.GENIUS.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import vstc.GENIUS.activity.AAddNetCameraActivity;
import vstc.GENIUS.activity.AHandAddCameraActivity;
import vstc.GENIUS.activity.addcamera.ScanAddActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.widgets.common.ExitLoginDialog;

/** QR add: a code read from a picked picture or the camera preview opens the screen its content names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanAddActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a 240 by 240 PNG in the temporary folder, which the rule deletes after each test.
     * When text is given, it is encoded as a QR code of the same size, so each matrix cell maps to
     * one pixel. A null text gives a blank white picture, used for the no-code case.
     */
    private File picture(String text) throws Exception {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // A new TYPE_INT_RGB image starts with every pixel 0, which is black, so it is painted
        // white first; without this the code's dark cells would not show against the background.
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) image.setRGB(x, y, 0xffffff);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            // Only the set bits of the matrix are painted black, which gives dark modules on a
            // white quiet zone.
            for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) if (m.get(x, y)) image.setRGB(x, y, 0);
        }
        File f = folder.newFile();
        ImageIO.write(image, "png", f);
        return f;
    }

    /**
     * Camera permission is granted first so the screen can start without asking. The album tap
     * must produce an open-document request. That request is then answered with RESULT_OK and the
     * file's Uri, the same path a real picker result would take.
     */
    private Activity pick(File picture) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric's media player needs info for any data source it is given; this reports a
        // 200 ms clip with no preparation delay, so the screen's beep can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0)); // the beep
        Activity scan = Robolectric.buildActivity(ScanAddActivity.class).setup().get();
        scan.findViewById(R.id.asa_album_tv).performClick();
        Intent request = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        shadowOf(scan).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Polls at most 100 times at 50 ms, about five seconds. Each pass sleeps so work off the
        // main thread can progress, then idles the main looper to run what it posted. The loop
        // stops at the first started screen, toast or dialog, because each of these ends a scan.
        for (int i = 0; i < 100 && shadowOf(scan).peekNextStartedActivity() == null
                && ShadowToast.getLatestToast() == null && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return scan;
    }

    @Test
    public void pictureCodeOpensItsScreen() throws Exception {
        // a new-style code for a camera added by ID: the hand-add screen gets the camera's ID
        Activity scan = pick(picture("{\"ACT\":\"add\",\"DT\":\"C38\",\"WiFi\":\"5\",\"ID\":\"VSTC123456ABCDE\"}"));
        // getNextStartedActivity removes the intent from the queue, so the later picks start from
        // an empty queue.
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(AHandAddCameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("VSTC123456ABCDE", next.getStringExtra("did"));
        // The expected default name is the net_carema string with 1 appended.
        assertEquals(scan.getString(R.string.net_carema) + 1, next.getStringExtra("name"));

        // a picture without a code says so
        pick(picture(null));
        assertEquals(scan.getString(R.string.not_find_qr), ShadowToast.getTextOfLatestToast());

        // the camera preview shows a plain camera ID: it beeps and opens the add-camera screen
        System.setProperty("camera.frame", picture("VSTC123456ABCDE").getPath());
        try {
            Activity live = Robolectric.buildActivity(ScanAddActivity.class).setup().get();
            SurfaceView preview = (SurfaceView) live.findViewById(R.id.asa_surfaceview);
            // The fake surface holder never reports a surface on its own, so each registered
            // callback is told that the surface was created; this starts the preview.
            for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(preview.getHolder());
            }
            for (int i = 0; i < 100 && shadowOf(live).peekNextStartedActivity() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(AAddNetCameraActivity.class.getName(),
                    shadowOf(live).getNextStartedActivity().getComponent().getClassName());
            // The beep is paired with a 200 ms vibration, read back from the shadow vibrator.
            assertEquals(200L, shadowOf(live.getSystemService(Vibrator.class)).getMilliseconds());
        } finally {
            System.clearProperty("camera.frame");
        }
    }

    @Test
    public void pictureOfAnAddedCameraAsksInsteadOfCrashing() throws Exception {
        // An entry with the same cameraid as the scanned code makes the camera count as already
        // added.
        Map<String, Object> added = new HashMap<String, Object>();
        added.put("cameraid", "VSTC123456ABCDE");
        LocalCameraData.listItems.add(added);
        try {
            pick(picture("VSTC123456ABCDE"));
            Dialog asked = ShadowDialog.getLatestDialog();
            // The screen must show an ExitLoginDialog asking the question, not start a screen or
            // fail.
            assertTrue(asked instanceof ExitLoginDialog && asked.isShowing());
            assertEquals("This camera is already added. Set it up over Wi-Fi again?",
                    ((android.widget.TextView) asked.findViewById(R.id.del_title_tv)).getText().toString());
        } finally {
            LocalCameraData.listItems.clear();
        }
    }

    /** A picked file that is no picture (it cannot be decoded) says no code was found instead of crashing. */
    @Test
    public void undecodablePictureSaysNoCode() throws Exception {
        File notPicture = folder.newFile();
        // The file holds plain text, so image decoding fails and the screen must fall back to the
        // no-code toast.
        java.nio.file.Files.write(notPicture.toPath(), "not a picture".getBytes("UTF-8"));
        Activity scan = pick(notPicture);
        assertEquals(scan.getString(R.string.not_find_qr), ShadowToast.getTextOfLatestToast());
    }
}
