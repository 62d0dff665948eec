package vstc.GENIUS;

import vstc.GENIUS.permissions.BasePermissionFragmentActivity;

/** 带 Fragment 页面的基类，可申请运行时权限 */
public class BaseActivity extends BasePermissionFragmentActivity {
}
