/*
 * Posts a JSON body of userid, login auth key, mark uid and date through one shared client. On
 * HTTP 200 it parses the body as a list of log beans, stores each with the mark's uid, and then
 * records the mark. Because the mark is written only after every log is stored, an error midway
 * leaves the day unmarked so it can be fetched again. The listener gets the raw JSON only on
 * success.
 */
package vstc.GENIUS.mvp.thread;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.bean.results.MsgMarkBean;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.mvp.helper.MsgDbHelper;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.rx.RxOnFinishListenner;
import vstc.GENIUS.utilss.LogTools;

/**
 * 取一个标记（摄像机 uid + 日期）的日志列表，存入 MsgDbHelper 并记下标记；
 * 无论成败都回调 onFinish（失败时为 ""），在工作线程执行
 */
public class LogRunable implements Runnable {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for all runs, so they share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private Context context;
    private MsgMarkBean mark;
    private MsgDbHelper helper;
    private String userid;
    private RxOnFinishListenner<String> listenner;

    public LogRunable(Context context, MsgMarkBean mark, MsgDbHelper helper, String userid, RxOnFinishListenner<String> listenner) {
        this.context = context;
        this.mark = mark;
        this.helper = helper;
        this.userid = userid;
        this.listenner = listenner;
    }

    @Override
    public void run() {
        String result = "";
        try {
            String params = new JSONObject().put("userid", userid).put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW)
                    .put("uid", mark.getUid()).put("date", mark.getDate()).toString();
            Request request = new Request.Builder()
                    .url(OkHttpHelper.toServer("https://api.vendor.example/push/log/show"))
                    .post(RequestBody.create(JSON, params))
                    .build();
            Response response = client.newCall(request).execute();
            // The body is read before closing; closing releases the connection.
            String json = response.body().string();
            response.close();
            if (response.code() == 200) {
                List<MsgCenterDeatilsBean> list = new Gson().fromJson(json, new TypeToken<List<MsgCenterDeatilsBean>>() {
                }.getType());
                for (MsgCenterDeatilsBean bean : list) {
                    // The uid is always taken from the mark, whatever the server put in the bean.
                    bean.setUid(mark.getUid());
                    helper.msg_insert(bean);
                }
                // Recorded only after all logs were inserted.
                helper.mark_insert(mark.getUid(), mark.getDate());
                result = json;
            } else {
                LogTools.print("获取日志失败 code=" + response.code());
            }
        } catch (Exception e) {
            LogTools.print("获取日志失败=" + e.getMessage());
        }
        // Called once per run, on the thread that ran it.
        listenner.onFinish(result);
    }
}
