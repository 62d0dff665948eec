/*
 * Keeps one lazily created helper that reads and writes the last seen system mark in the private
 * "msg_fireare" preferences.
 */
package vstc.GENIUS.mvp.helper;

import android.content.Context;

/**
 * 系统消息红点：保存上次看到的服务器 system_mark
 */
public class MsgFireareHelper {
    private static MsgFireareHelper helper;
    private final Context mContext;

    private MsgFireareHelper(Context context) {
        // Holding the application context keeps the singleton from retaining an activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized MsgFireareHelper getHelper(Context context) {
        // Only the first call's context is used; later arguments are ignored.
        if (helper == null) {
            helper = new MsgFireareHelper(context);
        }
        return helper;
    }

    /** 没有保存时返回 "" */
    public String getRedPointString() {
        return mContext.getSharedPreferences("msg_fireare", Context.MODE_PRIVATE).getString("system_mark", "");
    }

    public void setRedPointString(String mark) {
        mContext.getSharedPreferences("msg_fireare", Context.MODE_PRIVATE).edit().putString("system_mark", mark).commit();
    }
}
