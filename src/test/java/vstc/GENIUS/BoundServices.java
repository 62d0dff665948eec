package vstc.GENIUS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

/**
 * Robolectric hands bindService a null binder unless told otherwise: this creates the services the
 * screens bind (the LAN smart-home service) and gives their real binders. Points the LAN broadcast
 * at this machine unless set.
 */
public class BoundServices {

    public static void register(Application app) {
        if (System.getProperty("smarthome.broadcast") == null) {
            System.setProperty("smarthome.broadcast", "127.0.0.1:5880");
        }
        bind(app, elle.home.hal.sdk.SmartHomeService.class);
        bind(app, vstc.GENIUS.service.AutoService.class);
    }

    private static void bind(Application app, Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        Service service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
    }
}
