package vstc.GENIUS.rx;

/** RxHelper 的请求结果：200 到 onFinish，其余到 onError */
public interface HttpCallBack {
    void onFinish(JsonBean bean);

    void onError(JsonBean bean);
}
