/*
 * Reports whether a connected active network exists, and classifies the active network as Wi-Fi,
 * WAP mobile, other mobile, or none.
 */
package vstc.GENIUS.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 1：wifi，2：wap 移动网络，3：net 移动网络，0：没有网络 */
    public static int getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extra = info.getExtraInfo();
            // The extra info is checked case-insensitively: "cmwap" gives 2, "cmnet" gives 3, and
            // null extra info gives 3.
            return extra != null && extra.toLowerCase().endsWith("wap") ? 2 : 3;
        }
        // Other network types, such as Ethernet or Bluetooth, return 0.
        return 0;
    }
}
