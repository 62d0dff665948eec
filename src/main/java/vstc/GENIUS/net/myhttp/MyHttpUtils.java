/*
 * Keeps one lazily created instance whose client has 10-second connect and read timeouts. get and
 * post build a request and enqueue it, and enqueue maps each outcome to exactly one of onSuccess
 * or onError on OkHttp's callback thread.
 */
package vstc.GENIUS.net.myhttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import vstc.GENIUS.net.okhttp.OkHttpHelper;

/**
 * 简单的 GET/POST 请求（设备 CGI 和云端接口），结果回调在请求线程。
 * 地址经 OkHttpHelper.toServer 改写（vendor.server 设置）。
 */
public class MyHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static MyHttpUtils instances;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized MyHttpUtils getInstances() {
        if (instances == null) {
            instances = new MyHttpUtils();
        }
        return instances;
    }

    public void get(String url, MyCallback callback) {
        enqueue(new Request.Builder().url(OkHttpHelper.toServer(url)).build(), callback);
    }

    public void post(String url, String json, MyCallback callback) {
        enqueue(new Request.Builder().url(OkHttpHelper.toServer(url))
                .post(RequestBody.create(JSON, json == null ? "" : json)).build(), callback);
    }

    private void enqueue(Request request, final MyCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException itself is not passed on.
                callback.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully before closing; a missing body becomes "".
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                response.close();
                // Only 200 succeeds, e.g. a 201 or 204 goes to onError even with a body.
                if (code == 200) {
                    callback.onSuccess(body);
                } else {
                    callback.onError();
                }
            }
        });
    }
}
