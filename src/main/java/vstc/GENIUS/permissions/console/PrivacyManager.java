package vstc.GENIUS.permissions.console;

import android.content.Context;

import vstc.GENIUS.permissions.utils.PrivacyDialog;
import vstc.GENIUS.rx.RxOnFinishListenner;

public class PrivacyManager {
    private static volatile PrivacyManager instance;

    public interface OnFinishListenner<T> {
        void onFinish(T t);
    }

    private PrivacyDialog mPrivacyDialog;
    private Context mDialogContext;

    /**
     * Lazily created singleton; the null check is repeated inside the lock so two threads racing
     * here still create only one instance.
     */
    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }

    private PrivacyManager() {

    }

    /**
     * The dialog is built from the context passed and reused while that context stays the same; each call replaces its
     * listener, so only the latest caller gets the result.
     */
    public void showPrivacyPolicy(Context mContext, final OnFinishListenner<Boolean> mOnFinishListenner) {
        if (mPrivacyDialog == null || mDialogContext != mContext) {
            mPrivacyDialog = new PrivacyDialog(mContext);
            mDialogContext = mContext;
        }
        mPrivacyDialog.setOkListenner(new RxOnFinishListenner<Boolean>() {
            @Override
            public void onFinish(Boolean aBoolean) {
                mOnFinishListenner.onFinish(aBoolean);
            }
        });
        mPrivacyDialog.show();
    }
}
