/*
 * Wraps android.util.Log so that every method prints only while Custom.showLog is true; the
 * convenience methods route to fixed tags through d, or to the GENIUS tag.
 */
package vstc.GENIUS.utilss;

import android.util.Log;

import vstc.GENIUS.content.Custom;

/**
 * 日志工具：所有日志经 android.util.Log 输出，Custom.showLog 为 false 时不输出。
 */
public class LogTools {

    private static final String TAG = "GENIUS";

    /** 底层(jni)日志开关 */
    private static boolean jniLogOn = false;

    public static void print(String msg) {
        if (Custom.showLog) {
            // String.valueOf prints a null message as "null".
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (Custom.showLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (Custom.showLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void LogWe(String msg) {
        d("LogWe", msg);
    }

    public static void logW(String msg) {
        if (Custom.showLog) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void api(String msg) {
        d("api", msg);
    }

    public static void rzi(String msg) {
        d("rzi", msg);
    }

    /** 按模块(tag)记录的运行日志 */
    public static void saveLog(String tag, String msg) {
        // Writes only to logcat under the given tag; nothing is saved to a file here.
        d(tag, msg);
    }

    public static void jniLog(boolean on) {
        // Only stores the flag, and logs the change under "jni" when logging is on.
        jniLogOn = on;
        d("jni", "jni log " + (on ? "on" : "off"));
    }
}
