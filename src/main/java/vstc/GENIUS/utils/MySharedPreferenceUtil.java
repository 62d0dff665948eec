package vstc.GENIUS.utils;

import android.content.Context;

/** 保存在 SharedPreferences 里的数据 */
public class MySharedPreferenceUtil {

    private static final String FILE = "eye4_shared";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
