/*
 * Gives every caller the same pool of four threads, created when the class loads; further tasks
 * wait in the pool's queue.
 */
package vstc.GENIUS.mk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 公用线程池 */
public class ThreadPoolExecutorFactory {

    private static final ExecutorService commonThreadPool = Executors.newFixedThreadPool(4);

    public static ExecutorService getCommonThreadPool() {
        return commonThreadPool;
    }
}
