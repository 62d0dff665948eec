/*
 * Thin wrappers that pass tag and message straight to android.util.Log at debug, info and error
 * level.
 */
package voice;

import android.util.Log;

/** 声波模块日志 */
public class LogHelper {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
