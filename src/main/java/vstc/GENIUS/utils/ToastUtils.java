package vstc.GENIUS.utils;

import android.content.Context;
import android.widget.Toast;

/** 提示 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** 显示服务器返回的状态码和内容 */
    public static void showRequestLog(Context context, int code, String json) {
        showToast(context, code + ": " + json);
    }
}
