package com.tencent.mm.sdk.platformtools;

/** Stand-in for the WeChat SDK's log helper: writes to android.util.Log. */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
