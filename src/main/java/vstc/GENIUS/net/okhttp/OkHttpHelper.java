/*
 * Lazily created singleton holding one client with 10-second timeouts and a main-looper Handler.
 * post rewrites the URL, enqueues the request, reads the status and body and closes the response
 * on OkHttp's thread, then posts exactly one callback to the main thread. toServer is static and
 * is also used by MyHttpUtils, WebData and LogRunable.
 */
package vstc.GENIUS.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：POST json，结果回调到主线程。
 * 系统属性 vendor.server（如 http://127.0.0.1:8080）把代码里的服务器地址（域名和固定 IP）指向另一台服务器，
 * 只换 scheme/host/port，路径和参数不变；不设置时用代码自己的地址。
 */
public class OkHttpHelper {

    public static final String SERVER_PROPERTY = "vendor.server";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpHelper mInstance;
    private OkHttpClient mClient;
    private Handler mHandler;

    private OkHttpHelper() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // Main looper, so every callback runs on the main thread whichever thread called post.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so only one instance and one client are ever built.
     */
    public static synchronized OkHttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpHelper();
        }
        return mInstance;
    }

    /** 代码里的地址，按 vendor.server 指向的服务器改写；本机地址不改 */
    public static String toServer(String url) {
        // Read on every call, so changing the property affects later requests.
        String server = System.getProperty(SERVER_PROPERTY, "");
        HttpUrl u = HttpUrl.parse(url);
        HttpUrl s = HttpUrl.parse(server);
        // An unset or invalid property, an unparsable URL or a loopback host returns the URL
        // unchanged.
        if (u == null || s == null || u.host().equals("127.0.0.1") || u.host().equals("localhost")) {
            return url;
        }
        return u.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build().toString();
    }

    public void post(String url, String json, final BaseCallback callback) {
        final Request request = new Request.Builder()
                .url(toServer(url))
                .post(RequestBody.create(JSON, json == null ? "" : json))
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Code and body are captured before close, because the response cannot be read
                // afterwards.
                final int code = response.code();
                final String body = response.body() == null ? "" : response.body().string();
                // Closing releases the connection.
                response.close();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(code, body);
                    }
                });
            }
        });
    }
}
