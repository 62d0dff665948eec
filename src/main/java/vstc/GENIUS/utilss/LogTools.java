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

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("LogTools", String.valueOf(msg));
    }

    public static void logW(String msg) {
        Log.w("LogTools", String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.i("LogTools", String.valueOf(msg));
    }
}
