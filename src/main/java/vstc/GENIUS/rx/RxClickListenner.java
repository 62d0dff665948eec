/*
 * Single-method callback that hands a typed result back to a screen.
 */
package vstc.GENIUS.rx;

/** 界面刷新回调 */
public interface RxClickListenner<T> {
    void onFinish(T t);
}
