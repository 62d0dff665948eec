/*
 * A loading dialog that can close itself after a set delay and then report the timeout.
 * createDialog stores the delay and listener. show() arms one delayed runnable on a Handler bound
 * to the creating thread's looper, and dismiss() cancels it. The timeout callback therefore fires
 * only if the dialog is still showing when the delay ends.
 */
package vstc.GENIUS.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import vstc.GENIUS.client.R;

/** 加载中对话框，超时后关闭并回调 OnTimeOutListener */
public class CustomProgressDialog extends Dialog {

    public interface OnTimeOutListener {
        void onTimeOut(Dialog dialog);
    }

    private long timeOut;
    private OnTimeOutListener timeOutListener;
    private Handler handler = new Handler();
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // A dialog already dismissed by other code gets no callback. dismiss() runs before the
            // listener, so the listener always receives a closed dialog.
            if (isShowing()) {
                dismiss();
                if (timeOutListener != null) {
                    timeOutListener.onTimeOut(CustomProgressDialog.this);
                }
            }
        }
    };

    private CustomProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_custom_progress);
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Context context, long timeOut, OnTimeOutListener listener) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.timeOut = timeOut;
        dialog.timeOutListener = listener;
        return dialog;
    }

    @Override
    public void show() {
        super.show();
        // Removing the pending runnable first means a second show() restarts the countdown instead
        // of queueing a second timeout.
        handler.removeCallbacks(timeOutRunnable);
        // A timeout of zero or less shows the dialog with no automatic close.
        if (timeOut > 0) {
            handler.postDelayed(timeOutRunnable, timeOut);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeOutRunnable);
        super.dismiss();
    }
}
