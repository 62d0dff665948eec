/*
 * Lazily created singleton that routes Runnables to one of three places: a single-thread executor
 * that runs them one at a time in submission order, a cached thread pool that runs them
 * concurrently, or the main-thread Handler queue.
 */
package vstc.GENIUS.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 线程工具：单线程队列、线程池、主线程 */
public class ThreadUtils {
    private static ThreadUtils ins;
    private final ExecutorService single = Executors.newSingleThreadExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ThreadUtils getIns() {
        if (ins == null) {
            ins = new ThreadUtils();
        }
        return ins;
    }

    /** 按提交顺序逐个执行 */
    public void runSingleThread(Runnable runnable) {
        single.execute(runnable);
    }

    public void runThread(Runnable runnable) {
        pool.execute(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        main.post(runnable);
    }
}
