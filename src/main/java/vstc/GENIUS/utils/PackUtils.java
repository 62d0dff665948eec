/*
 * Checks whether apps are installed by asking the PackageManager for their ApplicationInfo; a
 * NameNotFoundException means absent. checkPackage2 is the shared probe that logs each result, and
 * the other helpers call it with fixed package names. The public String fields hold further
 * package names for callers. They are not final, so any code can reassign them.
 */
package vstc.GENIUS.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import vstc.GENIUS.client.R;
import vstc.GENIUS.utilss.LogTools;

public class PackUtils {


    public static String ALI = "com.alipay.security.mobile.authenticator";
    public static String ALI2 = "com.eg.android.AlipayGphone";
    public static String WEIBO = "com.sina.weibo";
    public static String FACEBOOK = "com.facebook.katana";
    public static String TWITTER = "com.twitter.android";

    /**
     * The not-installed toast is shown only when the package is missing and isShowToast is true.
     */
    public static boolean isWeixinAvilible(Context context, boolean isShowToast) {
        if (checkPackage2(context, "com.tencent.mm")) {
            return true;
        } else {
            if (isShowToast)
                ToastUtils.showInThread(context, context.getResources().getString(R.string.software_uninstaned));
            return false;
        }
    }

    public static boolean isQQClientAvailable(Context context) {
        // Returns true as soon as any one of the four packages is found, because && stops at the
        // first failed negation. The toast appears only when all four are missing.
        if (!checkPackage2(context, "com.tencent.mobileqq") &&
                !checkPackage2(context, "com.tencent.qqlite") &&
                !checkPackage2(context, "com.tencent.mobileqqi") &&
                !checkPackage2(context, "com.tencent.minihd.qq")
                ) {
            ToastUtils.showInThread(context, context.getResources().getString(R.string.software_uninstaned));
            return false;
        }
        return true;
    }


    /**
     * Unlike checkPackage2, this shows the not-installed toast when the package is missing. A null
     * or empty name returns false without a toast. GET_UNINSTALLED_PACKAGES widens the lookup to
     * packages that were uninstalled with their data kept.
     */
    public static boolean checkPackage(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.showInThread(context, context.getResources().getString(R.string.software_uninstaned));
            return false;
        }
    }

    /**
     * Never shows a toast; it only logs the package name with the outcome through LogTools.
     */
    public static boolean checkPackage2(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            LogTools.print(packageName + "--ture");
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            LogTools.print(packageName + "--flase");
            return false;
        }
    }

    /**
     * True exactly when checkPackage2 finds the package named here.
     */
    public static boolean isGoogle(Context context) {
        if (checkPackage2(context, "com.android.vending"))
            return true;
        else
            return false;
    }



}
