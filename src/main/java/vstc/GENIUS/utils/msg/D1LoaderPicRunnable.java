/*
 * Asks the image-url endpoint for the download address of one message entry's picture and hands
 * that address to the listener. Unlike the other loaders, it downloads nothing. The request is a
 * JSON POST of the stored user id, the entry key without the Db1Pic prefix and the login auth key.
 * It runs with a blocking execute, so run must be called off the main thread. Failures from the
 * key check, HTTP status, I/O or JSON parsing all end in onFailed(0, "").
 */
package vstc.GENIUS.utils.msg;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.adapter.RecentlyLogAdapter;
import vstc.GENIUS.bean.reqeust.D1PicBean;
import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.rx.RxCallBack;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;

public class D1LoaderPicRunnable implements Runnable {
    private String date;
    public static String SDPath = Environment.getExternalStorageDirectory() + "/sdcard/WSDK/pic/";
    private MsgCenterDeatilsBean bean;
    private Context context;
    private RxCallBack<String> listenner;
    private HttpHandler handler;
    private HttpUtils http;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public D1LoaderPicRunnable(Context context, MsgCenterDeatilsBean bean, RxCallBack<String> listenner) {
        this.bean = bean;
        this.context = context;
        this.listenner = listenner;
        // Keeps the text before the first space of getDate, so "A B" gives "A". getDate must not
        // return null, or construction throws.
        date = bean.getDate().split(" ")[0];
    }

    @Override
    public void run() {
        LogTools.print("MsgDb1PicRunnable:" + bean.toString());
        // Same key gate as the downloading loaders: non-empty, not "0" and not ending in "***0",
        // or Db1Pic-prefixed without that ending.
        if ((bean.getTfcard().startsWith(RecentlyLogAdapter.Db1Pic) && (!bean.getTfcard().endsWith("***0")))
                || ((!bean.getTfcard().equals("")) && !bean.getTfcard().equals("0") && !bean.getTfcard().endsWith("***0"))) {

            String userid = MySharedPreferenceUtil.getString(context, "userid", "");
            // D1PicBean wraps the user id, the bare key and the auth key, and Gson serializes it
            // as the request body.
            D1PicBean requestString = new D1PicBean(userid, bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, new Gson().toJson(requestString));
            Request request = new Request.Builder()
                    .url(OkHttpHelper.toServer("https://api.vendor.example/push/D1/imgurl"))
                    .post(body)
                    .build();
            try {
                // Blocking call. An I/O failure or timeout goes to the IOException branch.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it.
                    String resultString = response.body().string();
                    LogTools.print("DB1获取图片-地址：" + "https://api.vendor.example/push/D1/imgurl");
                    // the request body carries the auth key, so only the picture key is logged
                    LogTools.print("DB1获取图片-参数：" + bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""));
                    LogTools.print("DB1获取图片-结果：" + resultString);
                    try {
                        JSONObject object = new JSONObject(resultString);
                        // getString throws when "url" is absent. That JSONException is reported
                        // to the listener as a failure.
                        if (object.getString("url") != null) {
                            String url = object.getString("url");
                            // The address reaches the listener on this worker thread.
                            // D1ImageLoader caches it as the entry's picture.
                            listenner.onSuccess(url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listenner.onFailed(0, "");
                    }
                } else {
                    LogTools.print("DB1获取图片-地址：" + "https://api.vendor.example/push/D1/imgurl");
                    LogTools.print("DB1获取图片-参数：" + bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""));
                    // On a non-success status the body is closed, logs are written and the
                    // listener hears of the failure.
                    LogTools.print("DB1获取图片-结果：" + response.message());
                    response.body().close();
                    listenner.onFailed(0, "");
                }
            } catch (IOException e) {
                e.printStackTrace();
                listenner.onFailed(0, "");
            }
        } else {
            // Empty, "0" or "***0" keys fail without any request.
            LogTools.print(bean.getDate() + "--没有下载地址");
            listenner.onFailed(0, "");
        }
    }
}
