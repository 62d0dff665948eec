/*
 * Collects app and device details. It reads the version name through the package manager and
 * passes device-info collection and throwable formatting straight to BaseCrash.
 */
package vstc.GENIUS.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

import vstc.GENIUS.BaseCrash;

/**
 * 应用信息
 */
public class AppUtils {

    /** 应用版本名，取不到时返回 "" */
    public static String getVersionName(Context context) {
        try {
            // The versionName field may be null, so it is mapped to "" just like a failed package
            // lookup.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void getDeviceInfo(HashMap<String, String> dInfoMaps) {
        BaseCrash.getDeviceInfo(dInfoMaps);
    }

    public static String handleDeviceInfo(HashMap<String, String> dInfoMaps, String eHint) {
        return BaseCrash.handleDeviceInfo(dInfoMaps, eHint);
    }

    public static String getThrowableNewLinesMsg(String eHint, Throwable ex) {
        return BaseCrash.getThrowableNewLinesMsg(eHint, ex);
    }
}
