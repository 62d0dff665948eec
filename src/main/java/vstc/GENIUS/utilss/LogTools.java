package vstc.GENIUS.utilss;

import android.util.Log;

/** 日志 */
public class LogTools {

    public static void saveLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void rzi(String msg) {
        Log.d("rzi", String.valueOf(msg));
    }

    public static void LogWe(String msg) {
        Log.w("LogWe", String.valueOf(msg));
    }

    public static void api(String msg) {
        Log.d("api", String.valueOf(msg));
    }
}
