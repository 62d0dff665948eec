/*
 * Holds the runtime-permission list and two version checks, both against API 23. One check is on
 * the device's API level and the other on the app's targetSdkVersion.
 */
package vstc.GENIUS.permissions.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

/** 运行时权限的开关和需要申请的权限 */
public class PermissionTool {

    /** 需要运行时申请的权限 */
    public static final String[] specialPermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** 系统 6.0 及以上才有运行时权限 */
    public static boolean reqCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** 应用的 targetSdkVersion 为 23 及以上才需申请 */
    public static boolean reqCheckTarget(Context context) {
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }
}
