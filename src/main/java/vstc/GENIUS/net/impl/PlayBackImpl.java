/*
 * Requests playback video listings and file addresses for a device, using MyHttpUtils with request
 * bodies serialized by Gson. getVideoList flattens the date-to-file-array response into strings
 * joined by "v" and delivers them to a Handler under GETVIDEOLIST. Both getVideoaddress overloads
 * post file names and report to an ImplListenner: the one taking a single name extracts that
 * name's value, while the one taking a list passes the raw response. A single lazily created
 * instance is shared, and its error callbacks only log or do nothing, so on failure the caller
 * receives no reply.
 */
package vstc.GENIUS.net.impl;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.net.myhttp.MyCallback;
import vstc.GENIUS.net.myhttp.MyHttpUtils;
import vstc.GENIUS.net.okhttp.HttpConstants;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.recordsliderview.ImplListenner;
import vstc.GENIUS.widgets.recordsliderview.TimeStringUtils;
import vstc.GENIUS.widgets.recordsliderview.VideoListRequestBean;
import vstc.GENIUS.widgets.recordsliderview.bean.VideoFileBean;

public class PlayBackImpl {
    public static PlayBackImpl instances;
    /**
     * Uid sent in every getVideoList request in place of a caller-supplied one.
     */
    public static final String DEVICES_UID = "VSTC000000ABCDE";

    /**
     * Not final. 0x1001 is 4097 and GETVIDEOADDRESS is 4098, the same numbers as MsgCenterImpl's
     * GAINABSTRACT_RESULT and GETDATA_FINISH.
     */
    public static int GETVIDEOLIST = 0X1001;
    public static int GETVIDEOADDRESS = GETVIDEOLIST+1;
    public static PlayBackImpl getInstances(){
        if(instances==null){
            synchronized (PlayBackImpl.class){
                if(instances==null){
                    instances = new PlayBackImpl();
                }
            }
        }
        return instances;
    }


    /**
     * Sends the fixed uid and a one-entry date list. The handler gets the list of joined strings,
     * which is empty if no key holds an array.
     */
    public void getVideoList(final Handler handler){
        String url = HttpConstants.VIDEOPALYBACK_LIST;
        VideoListRequestBean videoListRequestBean = new VideoListRequestBean();
        videoListRequestBean.setUid(DEVICES_UID);
        ArrayList<String> dates = new ArrayList<String>();
        dates.add("2017-04-25:00");
        videoListRequestBean.setDate(dates);
        MyHttpUtils.getInstances().post(url, new Gson().toJson(videoListRequestBean).toString(), new MyCallback() {
            @Override
            public void onSuccess(String results) {
                LogTools.print("获取视频列表接口=="+results);
                TimeStringUtils.getJSONObjectKey(results);
                try {
                    JSONObject jsonAllObject = new JSONObject(results);
                    //平台下连接设备下面的所有的视频日期
                    List<String> dateList = new ArrayList<String>();
                    ArrayList<String> dateListReal = new ArrayList<String>();
                    // Keys are collected first, and their arrays are read in a second pass.
                    Iterator iterator  = jsonAllObject.keys();
                    while (iterator.hasNext()){
                        dateList.add(iterator.next().toString());
                    }

                    for (int i=0;i<dateList.size();i++){
                        // optJSONArray returns null for a missing or non-array value, so such a
                        // key is skipped and the remaining dates are still parsed.
                        if (jsonAllObject.optJSONArray(dateList.get(i))!=null){
                            JSONArray jsonArray = jsonAllObject.optJSONArray(dateList.get(i));
                            for (int j=0;j<jsonArray.length();j++){
                                // For example, key "d" with the array ["a","b"] adds "dva" and
                                // then "dvb".
                                dateListReal.add(dateList.get(i)+"v"+jsonArray.getString(j));
                            }
                        }
                    }
                    Message message = new Message();
                    message.what = GETVIDEOLIST;
                    message.obj = dateListReal;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                LogTools.print("onError");
            }
        });
    }


    /**
     * Requests the address of a single file name. The reply object is keyed by that name, and its
     * value goes to onFinish with 0 as the second argument. If the key is missing, getString
     * throws, and the listener is not called.
     */
    public void getVideoaddress(final String s,final ImplListenner listenner){
        String url = HttpConstants.VIDEOPALYBACK_LIST_ADDRESS;
        VideoFileBean videoFileBean = new VideoFileBean();
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(s);
        videoFileBean.setFile(arrayList);
        MyHttpUtils.getInstances().post(url, new Gson().toJson(videoFileBean), new MyCallback() {
            @Override
            public void onSuccess(String results) {
                LogTools.print("视频地址="+results);
                try {
                    JSONObject jsonAllObject = new JSONObject(results);
                    if (listenner!=null){
                        listenner.onFinish(jsonAllObject.getString(arrayList.get(0)),0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Copies the caller's list into a new one before setting it as the file list, so the body is
     * built from the list as it stood at call time. The whole response text goes to onFinish, and
     * the caller parses each name's entry itself.
     */
    public void getVideoaddress(final ArrayList<String> arrayListaaa,final ImplListenner listenner){
        String url = HttpConstants.VIDEOPALYBACK_LIST_ADDRESS;
        VideoFileBean videoFileBean = new VideoFileBean();
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(arrayListaaa);
        videoFileBean.setFile(arrayList);
        LogTools.print("请求连接="+url);
        // The body is serialized again for sending; both serializations come from the same
        // unchanged bean and match.
        LogTools.print("请求参数="+new Gson().toJson(videoFileBean));
        MyHttpUtils.getInstances().post(url, new Gson().toJson(videoFileBean), new MyCallback() {
            @Override
            public void onSuccess(String results) {
                LogTools.print("请求视频地址结果="+results);
                if (listenner!=null){
                    listenner.onFinish(results,0);
                }
            }

            @Override
            public void onError() {
                LogTools.print("请求视频地址结果=ERROR");
            }
        });
    }
}
