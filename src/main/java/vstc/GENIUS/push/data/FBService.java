/*
 * Started service that shows a push popup. For each start command that has an intent, it reads
 * alert, date, flag and a PushBean from the extras and passes them to
 * PopWindowManager.setPopWindowManager. It also writes its lifecycle events to the push_debug log.
 */
package vstc.GENIUS.push.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import vstc.GENIUS.mk.cameraplay.model.PushBean;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.PopWindowManager;

public class FBService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LogTools.saveLog("push_debug", "FB ：onCreate");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogTools.saveLog("push_debug", "FB ：onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, such as when the system restarts the service, skips the popup and returns
        // the default start mode.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String alert = intent.getStringExtra("alert");
        String date = intent.getStringExtra("date");
        // A missing flag extra counts as true.
        boolean flag = intent.getBooleanExtra("flag", true);
        // This is null when the sender attached no pushBean extra, and it is passed on as null.
        PushBean pushBean = intent.getParcelableExtra("pushBean");
        LogTools.saveLog("push_debug", "FB ：onStartCommand alert=" + alert);
        LogTools.saveLog("push_debug", "FB ：onStartCommand date=" + date);
        LogTools.saveLog("push_debug", "FB ：onStartCommand flag=" + flag);
        // The popup is shown on every start command that carries an intent, so repeated starts
        // show it again.
        PopWindowManager.setPopWindowManager(this, alert, date,flag,pushBean);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogTools.saveLog("push_debug", "FB ：onDestroy");
    }
}
