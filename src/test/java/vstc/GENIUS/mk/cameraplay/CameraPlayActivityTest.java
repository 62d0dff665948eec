/*
 * Drives the camera play screen against stub cameras and a stub bridge service. The test registers
 * a camera, marks it connected and opens the screen with its extras. It then checks the title and
 * status, and waits for at least three 320 by 180 frames to reach the renderer. Synthetic touches
 * follow: a tap hides the top bar, and flings must send set ptz values. A pinch that ends in a
 * slide must send none. Each fling clears the ptz value first, so every wait sees only the command
 * from its own gesture. The activity is taken through pause, stop and destroy at the end.
 */
package vstc.GENIUS.mk.cameraplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.opgl.decode.GLFrameRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.cameraplay.view.MyCameraPlayVideoSurface;
import vstc.GENIUS.service.RealBridgeService;
import vstc2.nativecaller.StubCameras;

@RunWith(RobolectricTestRunner.class)
public class CameraPlayActivityTest {

    private static final String UID = "VSTC000301PLAYA";

    /**
     * Builds a one-finger event and hands it straight to the view's onTouchEvent, without dispatch
     * through its parents. The event is recycled after use.
     */
    private static void touch(View v, int action, float x, float y, long down, long at) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void showsTheCameraAndTurnsItOnFlings() throws Exception {
        StubCameras.add(UID, "play88", "48.53.64.11");
        Application app = RuntimeEnvironment.getApplication();
        RealBridgeService.connected(UID, "play88");

        Intent in = new Intent(app, CameraPlayActivity.class);
        in.putExtra("camera_name", "Garden");
        in.putExtra("cameraid", UID);
        in.putExtra("camera_user", "admin");
        in.putExtra("camera_pwd", "play88");
        in.putExtra("pppp_status", 2);
        ActivityController<CameraPlayActivity> controller = Robolectric.buildActivity(CameraPlayActivity.class, in).setup();
        CameraPlayActivity activity = controller.get();
        assertEquals("Garden", ((TextView) activity.findViewById(R.id.play_name_tv)).getText().toString());
        assertEquals("Online", ((TextView) activity.findViewById(R.id.play_status_tv)).getText().toString());

        MyCameraPlayVideoSurface surface = (MyCameraPlayVideoSurface) activity.findViewById(R.id.play_surface);
        final GLFrameRenderer renderer = surface.getRenderer();
        RealBridgeService.until(() -> renderer.getFrameCount() >= 3);
        assertTrue(renderer.getFrameCount() >= 3);
        assertEquals(320, renderer.getFrameWidth());
        assertEquals(180, renderer.getFrameHeight());

        // single tap hides the title bar
        long t = SystemClock.uptimeMillis();
        touch(surface, MotionEvent.ACTION_DOWN, 200, 200, t, t);
        touch(surface, MotionEvent.ACTION_UP, 200, 200, t, t + 50);
        RealBridgeService.until(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.play_top_layout).getVisibility());

        // a fling to the left turns the camera right
        t = SystemClock.uptimeMillis() + 1000;
        touch(surface, MotionEvent.ACTION_DOWN, 300, 200, t, t);
        touch(surface, MotionEvent.ACTION_MOVE, 200, 202, t, t + 20);
        // The finger moves 200 pixels left in 40 ms while y changes by only 5.
        touch(surface, MotionEvent.ACTION_UP, 100, 205, t, t + 40);
        final StubCameras.Camera camera = StubCameras.get(UID);
        RealBridgeService.until(() -> camera.params.get("ptz") != null);
        assertEquals("6", camera.params.get("ptz"));

        // a diagonal fling turns the camera the same way whichever of its two lengths is longer
        float[][] diagonals = {{300, 200, 100, 320}, {300, 200, 180, 330}, {100, 200, 300, 320}, {100, 200, 220, 330}};
        String[] commands = {"91", "91", "90", "90"};
        for (int i = 0; i < diagonals.length; i++) {
            float[] d = diagonals[i];
            camera.params.remove("ptz");
            t = SystemClock.uptimeMillis() + 1000;
            touch(surface, MotionEvent.ACTION_DOWN, d[0], d[1], t, t);
            // The move point is the midpoint of the start and the end.
            touch(surface, MotionEvent.ACTION_MOVE, (d[0] + d[2]) / 2, (d[1] + d[3]) / 2, t, t + 20);
            touch(surface, MotionEvent.ACTION_UP, d[2], d[3], t, t + 40);
            RealBridgeService.until(() -> camera.params.get("ptz") != null);
            assertEquals("fling " + i, commands[i], camera.params.get("ptz"));
        }

        // a pinch whose last finger goes on sliding turns nothing
        camera.params.remove("ptz");
        t = SystemClock.uptimeMillis() + 1000;
        touch(surface, MotionEvent.ACTION_DOWN, 300, 200, t, t);
        // Index 1 is shifted into the action bits, so the event reports the second finger going
        // down; the finger is lifted later the same way.
        pinch(surface, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t, t + 10);
        pinch(surface, MotionEvent.ACTION_MOVE, t, t + 20);
        pinch(surface, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t, t + 30);
        // After the second finger is lifted, the first finger makes the same leftward slide that
        // sent "6" before.
        touch(surface, MotionEvent.ACTION_MOVE, 200, 202, t, t + 40);
        touch(surface, MotionEvent.ACTION_UP, 100, 205, t, t + 50);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle and the sleep give a command time to arrive; none must arrive.
        Thread.sleep(300);
        assertNull(camera.params.get("ptz"));

        // The full lifecycle ends the screen, so its playback does not run on after the test.
        controller.pause().stop().destroy();
    }

    /** Two fingers, the first at (300,200), the second at (300,400). */
    private static void pinch(View v, int action, long down, long at) {
        // Two pointers with ids 0 and 1, both at x 300, at y 200 and 400.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            coords[i].x = 300;
            coords[i].y = 200 + 200 * i;
        }
        // Pointer count 2 with precision 1 on both axes; the other values are zero.
        MotionEvent e = MotionEvent.obtain(down, at, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.onTouchEvent(e);
        e.recycle();
    }
}
