package vstc.GENIUS.mk.cameraplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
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
        touch(surface, MotionEvent.ACTION_UP, 100, 205, t, t + 40);
        final StubCameras.Camera camera = StubCameras.get(UID);
        RealBridgeService.until(() -> camera.params.get("ptz") != null);
        assertEquals("6", camera.params.get("ptz"));

        controller.pause().stop().destroy();
    }
}
