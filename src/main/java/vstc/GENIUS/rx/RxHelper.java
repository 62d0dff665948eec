/*
 * Wraps OkHttpHelper's POST and sorts each outcome into the two HttpCallBack methods by status
 * code.
 */
package vstc.GENIUS.rx;

import okhttp3.Request;

import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;

/** POST json，结果在主线程回调：200 为 onFinish，其余状态码和网络错误(code -1)为 onError */
public class RxHelper {

    public static void runPost(String url, String params, final HttpCallBack callBack) {
        OkHttpHelper.getInstance().post(url, params, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure has no status, so -1 marks it. The body is the exception
                // message, which may be null.
                callBack.onError(new JsonBean(-1, e.getMessage()));
            }

            @Override
            public void onResponse(int code, String json) {
                // Only exactly 200 counts as success; for example, 201 or 204 go to onError with
                // their code and body.
                if (code == 200) {
                    callBack.onFinish(new JsonBean(code, json));
                } else {
                    callBack.onError(new JsonBean(code, json));
                }
            }
        });
    }
}
