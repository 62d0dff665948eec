/*
 * Returns the current SSID with all double quotes removed, so a quoted "Home" becomes Home, or ""
 * when not connected.
 */
package vstc.GENIUS.utilss;

import android.content.Context;

import vstc.GENIUS.utils.WifiUtils;

/**
 * 网络工具
 */
public class NetWorkUtil {

    /** 当前 Wi-Fi 的 SSID，去掉引号 */
    public static String getWifissid(Context context) {
        return WifiUtils.getCurrentSSIDName(context).replace("\"", "");
    }
}
