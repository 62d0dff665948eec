/*
 * Maps accounts to stored strings in the private "duovstc" preferences, using the account itself
 * as the key.
 */
package vstc.GENIUS.utilss;

import android.content.Context;

/**
 * 旧版本保存的账号数据库名
 */
public class DuoVstcSharedPreferenceUtil {
    private static final String NAME = "duovstc";

    public static String getAccName(Context context, String account, String defValue) {
        // Returns defValue when the account has no entry.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(account, defValue);
    }

    /** value 为 null 时删除 */
    public static void saveAccName(Context context, String account, String value) {
        if (value == null) {
            // commit writes synchronously, so the next read sees the removal or the new value.
            context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(account).commit();
        } else {
            context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(account, value).commit();
        }
    }
}
