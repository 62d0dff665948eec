/*
 * Reads and writes settings in several SharedPreferences files. A main file holds general keys and
 * per-device keys built as did + "_" + name. Separate files hold push adverts, router Wi-Fi
 * passwords, device models, firmware versions, activation times and device marks, each keyed by an
 * ID or SSID. Some writes use commit, which is synchronous and reports success; others use apply,
 * which is asynchronous.
 */
package vstc.GENIUS.utils;

import android.content.Context;

/** 保存在 SharedPreferences 里的数据 */
public class MySharedPreferenceUtil {

    /**
     * This is the main file, read and written by getString, putString, getBoolean, putBoolean and
     * the did-prefixed helpers.
     */
    private static final String FILE = "eye4_shared";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /** MQTT 推送的广告信息 */
    public static void saveMqttPushInformation(Context context, String key, String value) {
        // commit writes to disk on the calling thread before returning.
        context.getSharedPreferences("mqtt_push", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getMqttPushInformation(Context context, String key) {
        return context.getSharedPreferences("mqtt_push", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so an immediate read
        // already sees the new value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** 路由器 Wi-Fi 的密码，按 SSID 保存 */
    public static void saveD1Info(Context context, String ssid, String pwd) {
        // Keyed by the SSID string, so saving again for the same SSID replaces the earlier
        // password.
        context.getSharedPreferences("d1_info", Context.MODE_PRIVATE).edit().putString(ssid, pwd).apply();
    }

    public static String getD1Info(Context context, String ssid) {
        // Returns "" for an SSID that was never saved.
        return context.getSharedPreferences("d1_info", Context.MODE_PRIVATE).getString(ssid, "");
    }

    /** 设备型号，按 uid 保存 */
    public static void saveModel(Context context, String uid, String model) {
        // saveModel keys by uid and getModel by did in the same file, so the same ID string must
        // be passed to both.
        context.getSharedPreferences("device_model", Context.MODE_PRIVATE).edit().putString(uid, model).apply();
    }

    /** 设备固件版本，按 did 存在 system_firm 里 */
    public static void saveSystemVer(Context context, String did, String version) {
        // getSystemVer reads this file back and returns "0" for a did with no saved version.
        context.getSharedPreferences("system_firm", Context.MODE_PRIVATE).edit().putString(did, version).apply();
    }

    public static void saveDoorFirst(Context context, boolean first) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean("door_first", first).apply();
    }

    public static void saveActivationTime(Context context, String uid, String time) {
        // getActivationTime reads this back by the same ID and returns "" when nothing was saved.
        context.getSharedPreferences("activation_time", Context.MODE_PRIVATE).edit().putString(uid, time).apply();
    }

    public static void saveDeviceMark(Context context, String userid, String mark) {
        // getDeviceMark reads this back and returns "-1" when no mark was saved.
        context.getSharedPreferences("device_mark", Context.MODE_PRIVATE).edit().putString(userid, mark).apply();
    }

    public static void putString(Context context, String key, String value) {
        // Synchronous commit, shared by every string setter that goes through putString.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /** 固件版本，未保存时为 "0" */
    public static String getSystemVer(Context context, String did) {
        return context.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(did, "0");
    }

    public static String getModel(Context context, String did) {
        return context.getSharedPreferences("device_model", Context.MODE_PRIVATE).getString(did, "");
    }

    public static void saveDeviceInformation(Context context, String did, String key, String value) {
        // The key is did + "_" + key; for example, did "ABC" with key "name" gives "ABC_name".
        putString(context, did + "_" + key, value);
    }

    public static int getDeviceInfoInt(Context context, String did, String key, int defValue) {
        // getInt throws ClassCastException if the same key was stored as a String through
        // saveDeviceInformation.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(did + "_" + key, defValue);
    }

    public static void saveDeviceInfoInt(Context context, String did, String key, int value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(did + "_" + key, value).commit();
    }

    /** 设备重启后才生效的改密标志 */
    public static void saveReboot(Context context, String did, String value) {
        // Stored as a string under did + "_reboot" in the main file.
        putString(context, did + "_reboot", value);
    }

    /** 是否支持报警中心，"1" 为支持 */
    public static String getAlarmSupport(Context context, String did) {
        // Returns "0" when saveAlarmSupport was never called for this did.
        return getString(context, did + "_alarm_support", "0");
    }

    public static void saveAlarmSupport(Context context, String did, String value) {
        putString(context, did + "_alarm_support", value);
    }

    /** 报警中心状态，-1 为未设置 */
    public static int getAlarmStatue(Context context, String did) {
        // Read as an int, so the value must have been stored with putInt under did +
        // "_alarm_statue".
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(did + "_alarm_statue", -1);
    }

    public static String getActivationTime(Context context, String did) {
        return context.getSharedPreferences("activation_time", Context.MODE_PRIVATE).getString(did, "");
    }

    public static String getDevNewPwd(Context context, String did) {
        // Returns "" when no new password was saved for this did.
        return getString(context, did + "_new_pwd", "");
    }

    public static void saveDevNewPwd(Context context, String did, String pwd) {
        putString(context, did + "_new_pwd", pwd);
    }

    public static String getDeviceMark(Context context, String userid) {
        return context.getSharedPreferences("device_mark", Context.MODE_PRIVATE).getString(userid, "-1");
    }

    /** 该设备的推送是否已登记到服务器 */
    public static boolean isPush2Server(Context context, String uid) {
        // Uses the same uid + "_push2server" key that setPush2Server writes, and defaults to
        // false.
        return getBoolean(context, uid + "_push2server", false);
    }

    /** 推送通道：0 个推，1 小米，2 华为，3 谷歌 */
    public static void savePushType(Context context, int type) {
        // Stored as an int and committed synchronously under "push_type".
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt("push_type", type).commit();
    }

    public static void saveGTToken(Context context, String token) {
        // Each push token has its own key in the main file, and a new token replaces the old one.
        putString(context, "gt_token", token);
    }

    public static void saveXiaoMiToken(Context context, String token) {
        putString(context, "xiaomi_token", token);
    }

    public static void saveHuaWeiToken(Context context, String token) {
        putString(context, "huawei_token", token);
    }

    public static void saveGoogleToken(Context context, String token) {
        putString(context, "google_token", token);
    }

    public static void setPush2Server(Context context, String uid, boolean posted) {
        // Written with apply through putBoolean, so the disk write may finish after this returns.
        putBoolean(context, uid + "_push2server", posted);
    }
}
