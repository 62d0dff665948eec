/*
 * Shows short toasts through one shared static Toast, so each new call cancels the toast still
 * showing instead of queuing behind it; showInThread posts to the main looper, so it can be called
 * from a background thread.
 */
package vstc.GENIUS.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        // Built with the application context, so the static field does not keep the caller's
        // Context alive.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /** 可在任意线程调用 */
    public static void showInThread(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(context, msg);
            }
        });
    }

    public static void clearToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /** 显示服务器返回的状态码和内容 */
    public static void showRequestLog(Context context, int code, String json) {
        showToast(context, code + ": " + json);
    }
}
