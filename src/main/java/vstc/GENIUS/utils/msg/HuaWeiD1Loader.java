/*
 * Fetches image links for a list of message-center entries, stores each link in a cache backed by
 * MyDBUtils, and broadcasts to the message-center adapter so the list refreshes. L() sets up the
 * shared state on its first call: the singleton, the context, the D1MemoryCache and the database
 * helper, all held in static fields. load() walks the list on a ThreadUtils worker and skips
 * entries that already have a cached path. For the other entries it calls getD1Link, which posts
 * the request and reports the resulting URL or a failure through an RxCallBack.
 */
package vstc.GENIUS.utils.msg;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.adapter.RecentlyLogAdapter;
import vstc.GENIUS.bean.reqeust.D1PicBean;
import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.fragment.MsgCenterFragment;
import vstc.GENIUS.rx.HttpCallBack;
import vstc.GENIUS.rx.JsonBean;
import vstc.GENIUS.rx.RxCallBack;
import vstc.GENIUS.rx.RxHelper;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.ThreadUtils;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

/**
 * 华为D1文件下载
 */

public class HuaWeiD1Loader {
    private static HuaWeiD1Loader instance;
    private static Context mContext;
    private static D1MemoryCache cache;
    private static MyDBUtils myDBUtils;

    /**
     * Double-checked creation: only the first call stores its context and builds the cache and
     * database helper, so the context passed on any later call is never used. The stored context
     * stays in a static field.
     */
    public static HuaWeiD1Loader L(Context context) {
        if (instance == null) {
            synchronized (HuaWeiD1Loader.class) {
                if (instance == null) {
                    instance = new HuaWeiD1Loader();
                    mContext = context;
                    cache = D1MemoryCache.getInstance();
                    myDBUtils = MyDBUtils.getDbUtils(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * 下载HuaWeiD1 图片
     *
     * @param beanList 待下载的数据列表
     */
    public void load(final List<MsgCenterDeatilsBean> beanList, final int type) {
        // The loop does not wait for results; each uncached entry's outcome arrives later through
        // the callback passed to getD1Link.
        ThreadUtils.getIns().runThread(new Runnable() {
            @Override
            public void run() {
                for (int positon = 0; positon < beanList.size(); positon++) {
                    final MsgCenterDeatilsBean bean = beanList.get(positon);
                    // posi is a final copy of the index so the anonymous callback can tell whether
                    // it belongs to the last entry. With three entries only posi 2 sends the
                    // refresh broadcast, whether or not entries 0 and 1 have finished.
                    final int posi = positon;
                    // An empty string from getPic means nothing is stored for this key. The key is
                    // the tfcard with the Db1Pic marker removed, the same key used when the result
                    // is saved below.
                    if (cache.getPic(myDBUtils,
                            bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, (""))).equals("")) {//本地内存中不存在当前数据的缓存
                        getD1Link(mContext, bean, new RxCallBack<String>() {
                            @Override
                            public void onSuccess(String picPath) {
                                //下载完成后,保存当前数据到本地内存中
                                cache.addBitmapToMemoryCache(myDBUtils,
                                        bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""), picPath);
                                // The refresh broadcast is sent when the last entry in the list
                                // is done: on its success, its failure, or when it is already cached.
                                if (posi == beanList.size() - 1) {
                                    //告诉adapter 更新数据
                                    mContext.sendBroadcast(new Intent().setAction(MsgCenterFragment.ADAPTER_RECIVER_ACTION).
                                            putExtra("type", type));
                                }
                            }

                            @Override
                            public void onFailed(int code, String json) {
                                if (posi == beanList.size() - 1) {
                                    mContext.sendBroadcast(new Intent().setAction(MsgCenterFragment.ADAPTER_RECIVER_ACTION).
                                            putExtra("type", type));
                                }
                            }
                        });
                    } else if (posi == beanList.size() - 1) {
                        mContext.sendBroadcast(new Intent().setAction(MsgCenterFragment.ADAPTER_RECIVER_ACTION).
                                putExtra("type", type));
                    }
                }
            }
        });
    }

    /**
     * 下载华为D1的过程
     *
     * @param context 上下文
     * @param bean    当前一条消息的日志详细bean
     */
    public void getD1Link(Context context, MsgCenterDeatilsBean bean, final RxCallBack<String> listenner) {
        LogTools.print("MsgDb1PicRunnable:" + bean.toString());
        // A request is made only when the tfcard is not empty, not "0" and does not end in "***0",
        // or when it starts with the Db1Pic marker and lacks that suffix. A value such as "0" or
        // "x***0" goes straight to onFailed without a network call.
        if ((bean.getTfcard().startsWith(RecentlyLogAdapter.Db1Pic) &&
                !bean.getTfcard().endsWith("***0")) || (!bean.getTfcard().equals("") &&
                !bean.getTfcard().equals("0") && !bean.getTfcard().endsWith("***0"))) {
            // The request carries the saved user id, the current login auth key and the tfcard
            // without its marker, serialised to JSON by Gson.
            String userid = MySharedPreferenceUtil.getString(context, "userid", "");
            String token = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
            D1PicBean requestString = new D1PicBean(userid, bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""), token);
            LogTools.print("下载参数：" + bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""));
            RxHelper.runPost("https://api.cloudcam.example/push/D1/imgurl", new Gson().toJson(requestString), new HttpCallBack() {
                @Override
                public void onFinish(JsonBean bean) {
                    LogTools.print("code:" + bean.getCode() + ",  msg:" + bean.getJson());
                    try {
                        // org.json's getString throws JSONException when "url" is absent, so such
                        // a reply lands in the catch and the listener gets no call. For the last
                        // entry of load() that means no refresh broadcast.
                        JSONObject object = new JSONObject(bean.getJson());
                        if (object.getString("url") != null) {
                            String url = object.getString("url");
                            listenner.onSuccess(url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(JsonBean bean) {
                    LogTools.print("code:" + bean.getCode() + ",  msg:" + bean.getJson());
                    // Every error reaches the listener as code 0 with null json; the server's code
                    // is only logged.
                    listenner.onFailed(0,null);
                }
            });
        } else {
            listenner.onFailed(0, null);
        }
    }
}
