package vstc.GENIUS.net.okhttp;

import okhttp3.Request;

/** OkHttpHelper 的回调，在主线程执行 */
public abstract class BaseCallback {

    /** 请求没有到达服务器（网络错误） */
    public abstract void onFailure(Request request, Exception e);

    /** 服务器的状态码和返回内容 */
    public abstract void onResponse(int code, String json);
}
