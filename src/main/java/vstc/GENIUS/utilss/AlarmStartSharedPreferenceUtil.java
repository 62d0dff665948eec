/*
 * Stores and reads a single camera DID in the private "alarm_start" preferences.
 */
package vstc.GENIUS.utilss;

import android.content.Context;

/**
 * 报警启动时要播放的摄像机 DID
 */
public class AlarmStartSharedPreferenceUtil {
    private static final String NAME = "alarm_start";
    private static final String KEY_DID = "alarm_did";

    public static void putAlarmDID(Context context, String did) {
        // commit writes synchronously, so a getAlarmDID call made right after sees the new value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(KEY_DID, did).commit();
    }

    /** 没有时返回 "0" */
    public static String getAlarmDID(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(KEY_DID, "0");
    }
}
