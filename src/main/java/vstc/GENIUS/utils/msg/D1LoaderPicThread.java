/*
 * Follows the same flow as D1HuaweiLoaderPicRunnable but as a Thread subclass. start() runs it on
 * its own thread, while calling run() directly would block the caller on the network. It posts the
 * user id, the bare key and the auth key to the image-url endpoint, downloads the file named in
 * "url" to SDPath as "<day>-<key>.png" and reports that path. Every exit before the download
 * reports onFailed(0, "").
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

public class D1LoaderPicThread extends Thread {
    private String date;
    /**
     * Picture folder under external storage. Files are named by day and bare key.
     */
    public static String SDPath = Environment.getExternalStorageDirectory() + "/sdcard/WSDK/pic/";
    private MsgCenterDeatilsBean bean;
    private Context context;
    private RxCallBack<String> listenner;
    private HttpHandler handler;
    private HttpUtils http;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public D1LoaderPicThread(Context context, MsgCenterDeatilsBean bean, RxCallBack<String> listenner) {
        this.bean = bean;
        this.context = context;
        this.listenner = listenner;
        // Text before the first space of the entry's date, so "A B" gives "A". It serves as the
        // file-name prefix, and getDate must not return null.
        date = bean.getDate().split(" ")[0];
    }

    @Override
    public void run() {
        LogTools.print("MsgDb1PicRunnable:" + bean.toString());
        // Proceeds for a key that is non-empty, not "0" and not ending in "***0", or one that is
        // Db1Pic-prefixed without that ending. Anything else fails at once.
        if ((bean.getTfcard().startsWith(RecentlyLogAdapter.Db1Pic) && (!bean.getTfcard().endsWith("***0")))
                || ((!bean.getTfcard().equals("")) && !bean.getTfcard().equals("0") && !bean.getTfcard().endsWith("***0"))) {

            String userid = MySharedPreferenceUtil.getString(context, "userid", "");
            // The prefix is removed so the request and the file name both use the bare key.
            D1PicBean requestString = new D1PicBean(userid, bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, new Gson().toJson(requestString));
            Request request = new Request.Builder()
                    .url(OkHttpHelper.toServer("https://api.vendor.example/push/D1/imgurl"))
                    .post(body)
                    .build();
            try {
                // Blocking call on this thread. Network errors go to the IOException branch.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // string() consumes and closes the body.
                    String resultString = response.body().string();
                    try {
                        JSONObject object = new JSONObject(resultString);
                        // A missing "url" throws JSONException. Like a non-success status or an
                        // IOException, that reports a failure to the listener.
                        if (object.getString("url") != null) {
                            String url = object.getString("url");
                            http = new HttpUtils();
                            LogTools.print(bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, "") + "-DB1--待下载连接=" + url);
                            // Downloads with resume on and rename off into a fixed target per day
                            // and key. Repeat downloads of one entry on one day therefore reuse
                            // the same file.
                            handler = http.download(url, SDPath + date + "-" + bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, "") + ".png", true, false, new RequestCallBack<File>() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    LogTools.print("下载图片成功" + responseInfo.result.getAbsolutePath());
                                    // Reports the computed target path, the same one passed to
                                    // download.
                                    listenner.onSuccess(SDPath + date + "-" + bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, "") + ".png");
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    LogTools.print(bean.getTfcard() + "--DB1下载图片失败=" + msg);
                                    // A message containing "downloaded completely" is treated as
                                    // success with the same path. Any other download failure gives
                                    // onFailed(0, "").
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
                    // The unread body is closed before the failure is reported.
                    response.body().close();
                    listenner.onFailed(0, "");
                }
            } catch (IOException e) {
                e.printStackTrace();
                listenner.onFailed(0, "");
            }
        } else {
            // No request is sent for empty, "0" or "***0" keys.
            LogTools.print(bean.getDate() + "--没有下载地址");
            listenner.onFailed(0, "");
        }
    }
}
