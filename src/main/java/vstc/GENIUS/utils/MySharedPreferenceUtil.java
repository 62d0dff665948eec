package vstc.GENIUS.utils;

import android.content.Context;

/** 保存在 SharedPreferences 里的数据 */
public class MySharedPreferenceUtil {

    private static final String FILE = "eye4_shared";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /** MQTT 推送的广告信息 */
    public static void saveMqttPushInformation(Context context, String key, String value) {
        context.getSharedPreferences("mqtt_push", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getMqttPushInformation(Context context, String key) {
        return context.getSharedPreferences("mqtt_push", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** 路由器 Wi-Fi 的密码，按 SSID 保存 */
    public static void saveD1Info(Context context, String ssid, String pwd) {
        context.getSharedPreferences("d1_info", Context.MODE_PRIVATE).edit().putString(ssid, pwd).apply();
    }

    public static String getD1Info(Context context, String ssid) {
        return context.getSharedPreferences("d1_info", Context.MODE_PRIVATE).getString(ssid, "");
    }

    /** 设备型号，按 uid 保存 */
    public static void saveModel(Context context, String uid, String model) {
        context.getSharedPreferences("device_model", Context.MODE_PRIVATE).edit().putString(uid, model).apply();
    }

    /** 设备固件版本，按 did 存在 system_firm 里 */
    public static void saveSystemVer(Context context, String did, String version) {
        context.getSharedPreferences("system_firm", Context.MODE_PRIVATE).edit().putString(did, version).apply();
    }

    public static void saveDoorFirst(Context context, boolean first) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean("door_first", first).apply();
    }

    public static void saveActivationTime(Context context, String uid, String time) {
        context.getSharedPreferences("activation_time", Context.MODE_PRIVATE).edit().putString(uid, time).apply();
    }

    public static void saveDeviceMark(Context context, String userid, String mark) {
        context.getSharedPreferences("device_mark", Context.MODE_PRIVATE).edit().putString(userid, mark).apply();
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
