package vstc.GENIUS.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test help: BridgeService created for real and handed out by bindService, as Android would. */
public class RealBridgeService {

    public interface Condition {
        boolean ok();
    }

    public static BridgeService start() {
        Application app = RuntimeEnvironment.getApplication();
        BridgeService service = Robolectric.buildService(BridgeService.class).create().get();
        Intent bind = new Intent(app, BridgeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BridgeService.class),
                service.onBind(bind));
        return service;
    }

    /** start(), then the camera connected through the service as the home screen connects it. */
    public static void connected(String uid, String pwd) throws InterruptedException {
        BridgeService service = start();
        final int[] status = {-1};
        service.setCameraSettingStatusDao(new vstc2.nativecaller.dao.CameraSettingStatusDao() {
            @Override
            public void setPPPPMsgNotifyData(String did, int msgType, int param) {
                if (msgType == 0) {
                    status[0] = param;
                }
            }
        });
        vstc.GENIUS.utilss.DisplayStatusUtil.connectByService(uid, pwd, RuntimeEnvironment.getApplication());
        until(() -> status[0] == 2);
        service.setCameraSettingStatusDao(null);
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void until(Condition c) throws InterruptedException {
        for (int i = 0; i < 100 && !c.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
