/*
 * Reports whether the app currently holds a given runtime permission, through a lazily created
 * process-wide instance.
 */
package vstc.GENIUS.permissions.console;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/** 权限状态 */
public class PermissionManager {
    private static PermissionManager instance;

    /**
     * Synchronized so that two threads calling at the same moment cannot create two instances. The
     * instance is never reset.
     */
    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /** 是否已授予该权限 */
    public boolean isAppliedPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
