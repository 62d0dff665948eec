package vstc.GENIUS.net.myhttp;

/** MyHttpUtils 的回调，在请求线程执行 */
public interface MyCallback {

    /** 状态码 200 时的返回内容 */
    void onSuccess(String results);

    /** 网络错误或状态码不是 200 */
    void onError();
}
