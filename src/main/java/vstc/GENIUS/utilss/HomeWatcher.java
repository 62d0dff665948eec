/*
 * Turns the system close-dialogs broadcast into Home key callbacks. startWatch registers a
 * receiver that reads the "reason" extra and calls onHomePressed for "homekey" or
 * onHomeLongPressed for "recentapps"; stopWatch unregisters it.
 */
package vstc.GENIUS.utilss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** 监听 Home 键（系统关闭对话框广播的 reason） */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private Context mContext;
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Other reasons, a missing extra or a missing listener are ignored, so the listener
            // can be set before or after startWatch.
            if (mListener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                mListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                mListener.onHomeLongPressed();
            }
        }
    };
    /**
     * Lets stopWatch skip unregistering a receiver that is not registered, since
     * unregisterReceiver throws IllegalArgumentException in that case.
     */
    private boolean watching;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        watching = true;
    }

    public void stopWatch() {
        if (watching) {
            mContext.unregisterReceiver(mReceiver);
            watching = false;
        }
    }
}
