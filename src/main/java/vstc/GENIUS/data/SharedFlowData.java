/*
 * Saves 3G and Wi-Fi traffic totals as longs under separate keys in the private "flow_data"
 * preferences.
 */
package vstc.GENIUS.data;

import android.content.Context;

/**
 * 本次运行使用的 3G / Wi-Fi 流量
 */
public class SharedFlowData {
    private static final String NAME = "flow_data";

    public static void setSharedPreference3gFlowData(long flow, Context context) {
        // commit writes synchronously before returning; each call replaces the stored total.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong("3g_flow", flow).commit();
    }

    public static void setSharedPreferencewifiFlowData(long flow, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong("wifi_flow", flow).commit();
    }
}
