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
}
