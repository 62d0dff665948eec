/*
 * Activity whose static uid starts empty and is shared by every instance and caller.
 */
package vstc.GENIUS.activity;

import vstc.GENIUS.BaseActivity;

/**
 * 云存储页面；uid 是当前查看的摄像机。
 */
public class CloudStorageActivity extends BaseActivity {
    public static String uid = "";
}
