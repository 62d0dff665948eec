/*
 * Resolves the picture for a message entry. It first looks up the stripped key in the
 * database-backed D1MemoryCache. On a miss it runs D1LoaderPicRunnable on ThreadUtils'
 * single-thread pool and stores whatever that reports under the key. Successful results are posted
 * to the main thread before onSuccess, while loader failures are passed on from the worker thread.
 * Context, cache and database helper are static and are set by the first getInstance call.
 */
package vstc.GENIUS.utils.msg;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import java.util.List;

import vstc.GENIUS.adapter.RecentlyLogAdapter;
import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.rx.RxCallBack;
import vstc.GENIUS.rx.RxOnFinishListenner;
import vstc.GENIUS.utils.ThreadUtils;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

public class D1ImageLoader {
    private Error error;
    private static D1ImageLoader ins;
    private static D1MemoryCache cache;
    private static MyDBUtils myDBUtils;
    private static Context mContext;
    private static List<String> list;

    private D1ImageLoader(Context context) {
        mContext = context;
        cache = D1MemoryCache.getInstance();
        myDBUtils = MyDBUtils.getDbUtils(mContext);
    }

    /**
     * Only the context from the first call is kept, and later contexts are ignored. The
     * double-checked creation locks on D1MemoryCache.class rather than on this class.
     */
    public static D1ImageLoader getInstance(Context context) {
        if (ins == null) {
            synchronized (D1MemoryCache.class) {
                if (ins == null) {
                    mContext = context;
                    ins = new D1ImageLoader(mContext);
                    cache = D1MemoryCache.getInstance();
                    myDBUtils = MyDBUtils.getDbUtils(mContext);
                }
            }
        }
        return ins;
    }

    /**
     * The value stored and passed on is what D1LoaderPicRunnable reports, which is the "url" field
     * of the server reply, not a local file path.
     */
    private void loadFromNet(final MsgCenterDeatilsBean bean, final RxCallBack<String> listenner) {
        ThreadUtils.getIns().runSingleThread(new D1LoaderPicRunnable(mContext, bean, new RxCallBack<String>() {
            @Override
            public void onSuccess(final String picPath) {
                // Saving before the main-thread hop means the next display call for this key is
                // answered from the cache.
                cache.addBitmapToMemoryCache(myDBUtils, bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""), picPath);
                ThreadUtils.getIns().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listenner.onSuccess(picPath);
                    }
                });
            }

            @Override
            public void onFailed(int code, String json) {
                // The failure is forwarded on the worker thread, with no main-thread hop.
                listenner.onFailed(code, json);
            }
        }));
    }

    public interface LoadCall {
        void ok();

        void error();

    }

    /**
     * Synchronous lookup of the key exactly as given. Returns "" when nothing is stored.
     */
    public String getPic(String key) {
        return cache.getPic(myDBUtils, key);
    }

    public void display(final MsgCenterDeatilsBean bean, final ImageView imageView, final RxCallBack<String> listenner) {

        // A key of "0" or "" fails at once, on the caller's thread. The cache lookup answers
        // synchronously, so a hit goes straight to the main-thread post.
        if ((!bean.getTfcard().equals("0")) && (!bean.getTfcard().equals(""))) {
            cache.getFilePathFromMemoryCache(myDBUtils, bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""), new RxOnFinishListenner<String>() {
                @Override
                public void onFinish(final String picPath) {
                    if (picPath == null) {
                        // When isHuaWei is true, a miss starts no load and the listener gets no
                        // call.
                        if(!isHuaWei()){
                            loadFromNet(bean, listenner);
                        }
                    } else {
                        ThreadUtils.getIns().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listenner.onSuccess(picPath);
                            }
                        });
                    }
                }
            });
        } else {
            listenner.onFailed(0, "");
        }
    }

    /**
     * Matches the running device's Build.MODEL against a fixed list of model codes by substring.
     * One code appears in both letter cases because contains is case-sensitive.
     */
    public static boolean isHuaWei() {
        return Build.MODEL.contains("VKY-AL00")  ||
                Build.MODEL.contains("BKL-AL20") ||
                Build.MODEL.contains("TRT-AL00A")||
                Build.MODEL.contains("BLN-AL10") ||
                Build.MODEL.contains("DLI-AL10") ||
                Build.MODEL.contains("TRT-TL10") ||
                Build.MODEL.contains("duk-al20") ||
                Build.MODEL.contains("DUK-AL20") ||
                Build.MODEL.contains("H60-L12"  )||
                Build.MODEL.contains("WAS-AL00");
    }
}
