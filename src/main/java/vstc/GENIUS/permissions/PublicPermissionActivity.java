/*
 * Decides whether the combined storage-and-phone request is needed. It folds the per-permission
 * results of the inherited single-permission checkPermission, and only then issues one grouped
 * request.
 */
package vstc.GENIUS.permissions;

/** 启动页用：一次申请存储和手机状态权限，结果回到 reqSuccess/reqFail */
public class PublicPermissionActivity extends BasePermissionActivity {

    /** 有一个需要申请则为 1；都已授予为 0；都无需检查为 -1 */
    public int checkPermission(String[] permissions) {
        // Starts at -1, so an empty array yields -1. A 0 from any entry raises the result to 0;
        // for example, results -1, 0, -1 give 0.
        int check = -1;
        for (String permission : permissions) {
            int c = checkPermission(permission);
            if (c == 1) {
                return 1;
            }
            if (c == 0) {
                check = 0;
            }
        }
        return check;
    }

    /** 需要申请时发起组合申请并返回 true；已授予或无需申请返回 false */
    public boolean requestStoragePhone(String[] permissions) {
        if (checkPermission(permissions) != 1) {
            return false;
        }
        return reqPermission("custom_exstorage_mix");
    }
}
