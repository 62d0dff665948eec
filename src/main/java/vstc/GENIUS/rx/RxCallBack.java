/*
 * Delivers a typed value on success, or a status code and raw body on failure.
 */
package vstc.GENIUS.rx;

/** 成功/失败回调 */
public interface RxCallBack<T> {
    void onSuccess(T t);

    void onFailed(int code, String json);
}
