/*
 * Single-method callback that delivers a typed result when a task ends.
 */
package vstc.GENIUS.rx;

/** 任务结束回调 */
public interface RxOnFinishListenner<T> {
    void onFinish(T t);
}
