/*
 * On each broadcast it receives, stores in a static flag whether NetUtils reports a network
 * available; the flag starts true, and setNetAble sets it directly.
 */
package vstc.GENIUS.utilss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vstc.GENIUS.utils.NetUtils;

/**
 * 网络变化：记录当前网络是否可以上网
 */
public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
    private static boolean netAble = true;

    public static void setNetAble(boolean able) {
        netAble = able;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        setNetAble(NetUtils.isNetworkAvailable(context));
    }
}
