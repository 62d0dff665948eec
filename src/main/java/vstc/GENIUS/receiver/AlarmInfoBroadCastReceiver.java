/*
 * Saves the alarming camera's did from the broadcast through AlarmStartSharedPreferenceUtil. A
 * broadcast without a did leaves any earlier saved did unchanged.
 */
package vstc.GENIUS.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vstc.GENIUS.utilss.AlarmStartSharedPreferenceUtil;

/**
 * 报警广播（com.intent.ALARM）：记下报警的摄像机，首页恢复时打开它的播放页
 */
public class AlarmInfoBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String did = intent.getStringExtra("did");
        if (did != null) {
            AlarmStartSharedPreferenceUtil.putAlarmDID(context, did);
        }
    }
}
