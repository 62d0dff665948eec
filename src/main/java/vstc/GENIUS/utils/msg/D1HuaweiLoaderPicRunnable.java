/*
 * Fetches the picture for one message entry. It posts the stored user id, the entry's picture key
 * and the login auth key as JSON to the image-url endpoint, reads the "url" field from the reply
 * and downloads that file into the SDPath folder. Each early exit ends in onFailed(0, ""), and a
 * finished download ends in onSuccess with the local file path. run blocks on execute, so it must
 * run off the main thread.
 */
package vstc.GENIUS.utils.msg;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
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

public class D1HuaweiLoaderPicRunnable implements Runnable {
    private String date;
    /**
     * Folder under external storage where downloaded pictures land. Files are named "<day>-<bare
     * key>.png".
     */
    public static String SDPath = Environment.getExternalStorageDirectory() + "/sdcard/WSDK/pic/";
    private MsgCenterDeatilsBean bean;
    private Context context;
    private RxCallBack<String> listenner;
    private HttpHandler handler;
    private HttpUtils http;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public D1HuaweiLoaderPicRunnable(Context context, MsgCenterDeatilsBean bean, RxCallBack<String> listenner) {
        this.bean = bean;
        this.context = context;
        this.listenner = listenner;
        // date keeps the text before the first space of the entry's date and becomes the file-name
        // prefix: "A B" gives "A", and a date with no space is kept whole. getDate must not return
        // null.
        date = bean.getDate().split(" ")[0];
    }

    @Override
    public void run() {
        LogTools.print("MsgDb1PicRunnable:" + bean.toString());
        // Proceeds for a key that is non-empty, not "0" and not ending in "***0", or for one that
        // starts with the Db1Pic prefix and does not end in "***0". "" and "0" fall to the else
        // branch and fail.
        if ((bean.getTfcard().startsWith(RecentlyLogAdapter.Db1Pic) && (!bean.getTfcard().endsWith("***0")))
                || ((!bean.getTfcard().equals("")) && !bean.getTfcard().equals("0") && !bean.getTfcard().endsWith("***0"))) {

            String userid = MySharedPreferenceUtil.getString(context, "userid", "");
            // The Db1Pic prefix is stripped so the server gets the bare key. The same stripped key
            // names the downloaded file.
            D1PicBean requestString = new D1PicBean(userid, bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, new Gson().toJson(requestString));
            Request request = new Request.Builder()
                    .url(OkHttpHelper.toServer("https://api.vendor.example/push/D1/imgurl"))
                    .post(body)
                    .build();
            try {
                // Blocking call. A connection failure or timeout lands in the IOException branch
                // below.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so this path needs no explicit
                    // close.
                    String resultString = response.body().string();
                    try {
                        JSONObject object = new JSONObject(resultString);
                        // A missing "url" throws JSONException, which is reported to the
                        // listener as a failure, as are a non-success status and an
                        // IOException.
                        if (object.getString("url") != null) {
                            String url = object.getString("url");
                            http = new HttpUtils();
                            LogTools.print(bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, "") + "-DB1--待下载连接=" + url);
                            // Downloads with resume on and rename off into a fixed path per day
                            // and key, so the same entry on the same day maps to one file. The
                            // returned handle is kept in handler.
                            handler = http.download(url, SDPath + date + "-" + bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, "") + ".png", true, false, new RequestCallBack<File>() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    LogTools.print("下载图片成功" + responseInfo.result.getAbsolutePath());
                                    // Reports the computed target path rather than responseInfo's
                                    // file. With rename off, both name the same file.
                                    listenner.onSuccess(SDPath + date + "-" + bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, "") + ".png");
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    LogTools.print(bean.getTfcard() + "--DB1下载图片失败=" + msg);
                                    // A failure whose message contains "downloaded completely"
                                    // counts as success, so a file already complete at the target
                                    // still reaches the listener with its path. Any other failure
                                    // gives onFailed(0, "").
                                    if (msg.contains("downloaded completely")) {
                                        listenner.onSuccess(SDPath + date + "-" + bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, "") + ".png");
                                    }else{
                                        listenner.onFailed(0,"");
                                    }
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listenner.onFailed(0, "");
                    }
                } else {
                    LogTools.print("DB1获取地址失败=" + response.message());
                    LogTools.print("DB1请求连接：" + "https://api.vendor.example/push/D1/imgurl");
                    // the request body carries the auth key, so only the picture key is logged
                    LogTools.print("DB1请求参数=" + bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""));
                    // The body was never read on this path, so the response is closed before the
                    // failure is reported.
                    response.close();
                    listenner.onFailed(0, "");
                }
            } catch (IOException e) {
                e.printStackTrace();
                listenner.onFailed(0, "");
            }
        } else {
            // Reached for keys that are empty, "0" or end in "***0"; no request is made.
            LogTools.print(bean.getDate() + "--没有下载地址");
            listenner.onFailed(0, "");
        }
    }
}
