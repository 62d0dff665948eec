/*
 * Fetches alarm-log summaries from the push server and records them in a local database, reporting
 * each step to a caller-supplied Handler. gainAbstract posts the request and sends the raw JSON, a
 * parsed OfflineBean or a failure code. The caller then passes that JSON to getData, which stores
 * new uids, per-uid daily record rows and date rows, and finally sends GETDATA_FINISH. A single
 * lazily created instance is shared, and its isGetData flag is reset at the start of every getData
 * call.
 */
package vstc.GENIUS.net.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.bean.results.MsgRecordBean;
import vstc.GENIUS.bean.results.MsgRecordDateBean;
import vstc.GENIUS.bean.results.MsgUidBean;
import vstc.GENIUS.bean.results.OfflineBean;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.recordsliderview.TimeStringUtils;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

public class MsgCenterImpl {
    public static MsgCenterImpl instances;
    public static int  DOWNLOADNUM =0;

    /**
     * 0x1001 is 4097, so the derived codes below are 4371, 4372 and 4373, all distinct from
     * GETDATA_FINISH at 4098.
     */
    public static final int GAINABSTRACT_RESULT = 0X1001;
    public static final int GETDATA_FINISH = 0X1002;
    public static final int  DOWNLOADLOG_RESULT = GAINABSTRACT_RESULT+274;
    public static final int GAINABSTRACT_RESULT_FAILED = GAINABSTRACT_RESULT+275;
    public static final int FORCEDOUTOFLINE = GAINABSTRACT_RESULT+276;

    private boolean isDone = false;
    /**
     * Set true once the uid table holds at least one row, then sent as the GETDATA_FINISH payload.
     */
    private boolean isGetData = false;
    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * racing threads from each creating one.
     */
    public static MsgCenterImpl getInstances(){
        if(instances==null){
            synchronized (MsgCenterImpl.class){
                if(instances==null){
                    instances = new MsgCenterImpl();
                }
            }
        }
        return instances;
    }
    ///获取摘要
    public void gainAbstract(final Context context,String dateTime,final Handler handler){
        String userid = MySharedPreferenceUtil.getString(context,"userid","");
        MyDBUtils.getDbUtils(context);
        String rParams = ParamsForm.setAlamDigest(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW,dateTime);
        OkHttpHelper.getInstance().post("https://api.vendor.example/push/log/summary/show", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.print("获取日志失败json");
                // A network failure and a non-200, non-401 status both end in the same empty
                // failure message, so the handler cannot tell them apart.
                handler.sendEmptyMessage(GAINABSTRACT_RESULT_FAILED);
            }

            @Override
            public void onResponse(int code, String json) {
                if (code == 200) {
                    LogTools.print("json="+json);
                    Message message = new Message();
                    message.what = MsgCenterImpl.GAINABSTRACT_RESULT;
                    // The JSON is forwarded as a String, and the receiver is expected to pass it
                    // to getData together with the same dateTime.
                    message.obj = json;
                    handler.sendMessage(message);
                } else if(code == 401){
                    // A 401 body is parsed with Gson, so the handler gets a typed object rather
                    // than text.
                    OfflineBean offlineBean = new Gson().fromJson(json, OfflineBean.class);
                    Message message = new Message();
                    message.what = MsgCenterImpl.FORCEDOUTOFLINE;
                    message.obj = offlineBean;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(GAINABSTRACT_RESULT_FAILED);
                }
            }
        });
    }
    public void downloadLog(Context context, MsgRecordDateBean dateBen, String filepath, List<MsgRecordBean> msgRecordBeans, Handler handler){
    }
    /**
     * Stores the summary JSON. Its top-level keys are uids, and each maps to an object whose keys
     * are day suffixes and whose values are numeric strings. Each stored date is dateTime joined
     * with a suffix, so with dateTime "P" and suffix "07" the date becomes "P07". The method
     * always ends by sending GETDATA_FINISH.
     */
    public void getData(Context context, String dateTime, String json, Handler mHandler) {
        // Reset so that a true left over from an earlier call is not reported for this one.
        isGetData = false;
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        JSONObject jsonAllObject = null;
        try {
            jsonAllObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //得到最外层的key
        List<String> fristStringReal = TimeStringUtils.getJSONObjectKey(json);
        //首次返回的uid json的Key
        for(int i = 0;i < fristStringReal.size();i++){
            //判断uid表中是否包含当前uid
            MsgUidBean msgUidBean = dbUtils.findSingleObject(MsgUidBean.class,"uid",fristStringReal.get(i));
            //不包含
            if(msgUidBean == null){
                //首次存储uid进去
                String uid = fristStringReal.get(i);
                msgUidBean = new MsgUidBean(uid);
                dbUtils.save(msgUidBean);
            }
        }

        // Reads every uid ever stored, not just the ones in this response, which is why the has()
        // check below skips absent ones.
        List<MsgUidBean> uidBeanList = dbUtils.findAll(MsgUidBean.class);

        for (int i = 0; i < uidBeanList.size(); i++) {
            LogTools.print("uidBeanList="+uidBeanList.get(i).getUid());
        }
        try {
            if (uidBeanList != null && uidBeanList.size() > 0) {
                //有日志
                isGetData = true;
                //UID数量
                for (int i = 0; i < uidBeanList.size(); i++) {
                    if (!jsonAllObject.has(uidBeanList.get(i).getUid())) {
                        continue;
                    }
                    //当前uid的时间日志json
                    JSONObject runUIDJsonKeyJson = jsonAllObject.getJSONObject(uidBeanList.get(i).getUid());
                    //获得当前uid的字符串
                    String dateString = jsonAllObject.getString(uidBeanList.get(i).getUid());
                    LogTools.print("object---------------"+runUIDJsonKeyJson.toString());
                    LogTools.print("jsonString==========="+dateString);
                    LogTools.print("uidBeanList.get(i).getUid()"+"===="+uidBeanList.get(i).getUid());
                    //包含有日志
                    if (runUIDJsonKeyJson != null) {
                        //获得时间日志中的参数
                        List<String> runDateObjKeyList = TimeStringUtils.getJSONObjectKey(dateString);
                        if (runDateObjKeyList != null && runDateObjKeyList.size() > 0) {
                            for (int j = 0; j < runDateObjKeyList.size(); j++) {
                                //按日查询日志表中是否有日志
                                MsgRecordBean msgRecordBean = dbUtils.findSingleMsgRecordBean(uidBeanList.get(i).getUid(), dateTime + runDateObjKeyList.get(j), Integer.valueOf(runUIDJsonKeyJson.getString(runDateObjKeyList.get(j))));
                                //不存在
                                if (msgRecordBean == null) {
                                    LogTools.print("存储record="+dateTime + runDateObjKeyList.get(j));
                                    dbUtils.save(new MsgRecordBean(uidBeanList.get(i).getUid(), dateTime + runDateObjKeyList.get(j), Integer.valueOf(runUIDJsonKeyJson.getString(runDateObjKeyList.get(j)))));
                                }else {
                                    LogTools.print("不存储record="+uidBeanList.get(i).getUid()+"---"+dateTime + runDateObjKeyList.get(j));
                                }
                                //查询以该日期存储
                                MsgRecordDateBean msgRecordDateBean = dbUtils.findSingleMsgRecordDateBean(dateTime + runDateObjKeyList.get(j));
                                //没存储保存
                                if(msgRecordDateBean == null){
                                    LogTools.print("存储date="+dateTime + runDateObjKeyList.get(j));
                                    msgRecordDateBean = new MsgRecordDateBean();
                                    msgRecordDateBean.setDate(dateTime + runDateObjKeyList.get(j));
                                    dbUtils.save(msgRecordDateBean);
                                }else {
                                    LogTools.print("不存储date="+dateTime + runDateObjKeyList.get(j));
                                }
                            }
                        }
                    } else {
                        //日志为空
                        LogTools.print("日志为空="+uidBeanList.get(i).getUid());
                    }
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }finally {
            //无论结果如何都通知处理完毕
            Message message = new Message();
            message.what = MsgCenterImpl.GETDATA_FINISH;
            // Autoboxed to Boolean. It is true whenever the uid table was non-empty, even if this
            // call added no new rows.
            message.obj = isGetData;
            mHandler.sendMessage(message);
        }
    }
}
