package elle.home.shake;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in (elle.home): shake-to-control service; plain, does nothing. */
public class ShakeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
