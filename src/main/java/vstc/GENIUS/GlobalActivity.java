package vstc.GENIUS;

import vstc.GENIUS.permissions.BasePermissionActivity;

/** 普通页面的基类，可申请运行时权限 */
public class GlobalActivity extends BasePermissionActivity {
}
