/*
 * Keeps login state in two static strings and in private shared preferences. saveLogin writes the
 * login type and credentials that getLoginType and getUserInfoPwdShare read back, getDeviceUUID
 * creates a random per-install id on first use, and the last two methods read names from Build.
 */
package vstc.GENIUS.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/** 登录信息：当前 authkey、登录方式和保存的帐号密码 */
public class LoginData {

    /**
     * Both start as "-1" until assigned after a login.
     */
    public static String LOGIN_SUCESS_AUTHKEY_NEW = "-1";
    public static String LOGIN_SUCESS_USERNAME = "-1";

    /** 登录方式，"vstarcam" 为自己平台帐号；没有登录过为 "" */
    public static String getLoginType(Context context) {
        return context.getSharedPreferences("login_type", Context.MODE_PRIVATE).getString("login_type", "");
    }

    /** 保存的帐号信息，key 为 "username" 或 "userpwd"；没有时为 null */
    public static String getUserInfoPwdShare(Context context, String key) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(key, null);
    }

    /** 登录成功后保存登录方式和帐号密码 */
    public static void saveLogin(Context context, String loginType, String username, String userpwd) {
        // commit writes synchronously, so both values are stored before the method returns.
        context.getSharedPreferences("login_type", Context.MODE_PRIVATE).edit().putString("login_type", loginType).commit();
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("username", username).putString("userpwd", userpwd).commit();
    }

    /** 本机标识，第一次用时生成并保存 */
    public static String getDeviceUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("client_uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString("client_uuid", null);
        // Only the first call generates an id; later calls return the stored one.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("client_uuid", uuid).commit();
        }
        return uuid;
    }

    /** 本机名称 */
    public static String getDeviceInfo(Context context) {
        // Joins manufacturer and model with one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** 本机型号 */
    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }
}
