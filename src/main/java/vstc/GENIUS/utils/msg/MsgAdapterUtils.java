/*
 * Attaches click handlers to message-center rows and decides which screen an entry opens from its
 * dz event code, its type and its fileid. Row clicks and picture clicks share
 * sendLinkageMachineMsg, except that a picture of type "D1" opens the image detail screen. Status
 * events (online, offline, lowPower) open nothing, and codes 5 and 6 open the live camera view
 * through normalClick. Other events open PushPlayAcitvity, first asking the server for cloud video
 * file names when a fileid and login data are available.
 */
package vstc.GENIUS.utils.msg;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc.GENIUS.activity.tools.PicDetailsActivity;
import vstc.GENIUS.bean.reqeust.RqpushFileid;
import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.bean.results.PushFileidBean;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.fragment.MsgCenterFragment;
import vstc.GENIUS.mk.cameraplay.CameraPlayActivity;
import vstc.GENIUS.mk.cameraplay.PushPlayAcitvity;
import vstc.GENIUS.mk.cameraplay.model.PushBean;
import vstc.GENIUS.net.okhttp.FinalConstants;
import vstc.GENIUS.net.okhttp.HttpConstants;
import vstc.GENIUS.rx.HttpCallBack;
import vstc.GENIUS.rx.JsonBean;
import vstc.GENIUS.rx.RxHelper;
import vstc.GENIUS.utilss.LogTools;

public class MsgAdapterUtils {
    public static void setListenner(final Context mContext, View view, final MsgCenterDeatilsBean msgCenterDeatilsBean) {
        view.setOnClickListener(new View.OnClickListener() {
            final String uid = msgCenterDeatilsBean.getUid();

            @Override
            public void onClick(View v) {
                // Codes "25" and "32", which MsgDzUtils maps to the privacy_instra_enter and
                // privacy_instra_exit strings, make a row click do nothing.
                if (!msgCenterDeatilsBean.getDz().equals("25") && !msgCenterDeatilsBean.getDz().equals("32")) {
                    LogTools.print("======================" + msgCenterDeatilsBean.toString());
                    sendLinkageMachineMsg(mContext, msgCenterDeatilsBean);
                }
            }
        });
    }

    /**
     * pic is passed to PicDetailsActivity as the "file" extra and is only used for entries of type
     * "D1".
     */
    public static void setPicListenner(final Context mContext, View view, final MsgCenterDeatilsBean msgCenterDeatilsBean, final String pic) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (msgCenterDeatilsBean.getType().equals("D1")) {//跳转至图片详情页面，去查看更多大图
                    mContext.startActivity(new Intent(mContext, PicDetailsActivity.class).
                            putExtra("file", pic));
                } else {
                    sendLinkageMachineMsg(mContext, msgCenterDeatilsBean);
                }
            }
        });
    }

    /**
     * 发送联动机器跳转播放列表
     */
    private static void sendLinkageMachineMsg(Context mContext, MsgCenterDeatilsBean msgCenterDeatilsBean) {
        D1MemoryCache.getInstance();
        // offline and online are matched ignoring case, but lowPower only in exactly that
        // spelling. So "lowpower" falls through to the playback branch.
        if (msgCenterDeatilsBean.getDz().equalsIgnoreCase("offline") || msgCenterDeatilsBean.getDz().equalsIgnoreCase("online") ||
                msgCenterDeatilsBean.getDz().equals("lowPower")) {
            //设备离线，上线相关的，不跳转至播放界面
        } else if (msgCenterDeatilsBean.getDz().equalsIgnoreCase("5") || msgCenterDeatilsBean.getDz().equalsIgnoreCase("6")) {
            //布防 撤防 直接打开设备播放界面
            normalClick(mContext, msgCenterDeatilsBean.getUid());
        } else {
            // When the fileid is "0", no user id is known or the auth key is "-1", no lookup is
            // made and playback opens at once with an empty URL array.
            if (msgCenterDeatilsBean.getFileid().equals("0") || MsgCenterFragment.userid == null ||
                    LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                PushBean pushbean = new PushBean(msgCenterDeatilsBean.getDate(), msgCenterDeatilsBean.getTfcard(),
                        MsgDzUtils.getDZ(mContext, msgCenterDeatilsBean.getDz()), msgCenterDeatilsBean.getUid());
                Intent in;
                in = new Intent(mContext, PushPlayAcitvity.class);
                in.putExtra("pushBean", pushbean);
                in.putExtra("where_push", 3);
                in.putExtra("push_dz", msgCenterDeatilsBean.getDz());
                if (msgCenterDeatilsBean.getType().equals("doorbell")) {
                    in.putExtra("doorbell", "doorbell");
                }
                // The player always receives push_messsage_url; here it is empty because no cloud
                // files were looked up.
                in.putExtra("push_messsage_url", new String[]{});
                in.putExtra("FROM_MSG_CENTER", true);
                LogTools.print("传递信息：" + pushbean.toString());
                mContext.startActivity(in);
                return;
            }
            LogTools.print("联动机器跳往播放界面:" + msgCenterDeatilsBean.toString());
            String fileid = msgCenterDeatilsBean.getFileid();
            // The store type defaults to D005. A fileid containing "d009***", e.g. "d009***abc",
            // becomes "abc" with type D009. replace removes every occurrence of the marker, not
            // only a leading one.
            String stortype = "D005";
            if (fileid.contains("d009***")) {
                //d009类型的视频
                fileid = fileid.replace("d009***", "");
                stortype = "D009";
            }

            RqpushFileid bean = new RqpushFileid(MsgCenterFragment.userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, fileid, stortype);
            String params = new Gson().toJson(bean);
            // Both outcomes open PushPlayAcitvity with the same extras. Only push_messsage_url
            // differs: it holds the video names on success and an empty array on error.
            RxHelper.runPost(HttpConstants.Dpush_fileid, params, new HttpCallBack() {
                @Override
                public void onFinish(JsonBean bean) {
                    ArrayList<String> yunFileList = new ArrayList<>();
                    // The reply must be a JSON array of PushFileidBean. Only entries whose
                    // File_Type is "video" add their File_name, so three items with two videos
                    // yield a two-element array. A reply with no videos still opens the player,
                    // with an empty array.
                    List<PushFileidBean> pushFileidBeanList = new Gson().fromJson(bean.getJson(), new TypeToken<List<PushFileidBean>>() {
                    }.getType());
                    for (int i = 0; i < pushFileidBeanList.size(); i++) {
                        PushFileidBean pushPlayBean = pushFileidBeanList.get(i);
                        String fileUrl = "";
                        if (pushPlayBean.getFile_Type().equals("video")) {
                            fileUrl = pushFileidBeanList.get(i).getFile_name();
                            LogTools.print("下载地址：" + fileUrl);
                            yunFileList.add(fileUrl);
                        }
                    }
                    PushBean pushbean = new PushBean(msgCenterDeatilsBean.getDate(), msgCenterDeatilsBean.getTfcard(), MsgDzUtils.getDZ(
                            mContext, msgCenterDeatilsBean.getDz()), msgCenterDeatilsBean.getUid());
                    Intent in;
                    in = new Intent(mContext, PushPlayAcitvity.class);
                    in.putExtra("pushBean", pushbean);
                    in.putExtra("where_push", 3);
                    in.putExtra("push_dz", msgCenterDeatilsBean.getDz());
                    if (msgCenterDeatilsBean.getType().equals("doorbell")) {
                        in.putExtra("doorbell", "doorbell");
                    }
                    in.putExtra("FROM_MSG_CENTER", true);
                    // toArray(new String[0]) turns the collected names into the String[] extra
                    // that the other paths send empty.
                    in.putExtra("push_messsage_url", yunFileList.toArray(new String[0]));
                    mContext.startActivity(in);
                }

                @Override
                public void onError(JsonBean bean) {
                    PushBean pushbean = new PushBean(msgCenterDeatilsBean.getDate(), msgCenterDeatilsBean.getTfcard(),
                            MsgDzUtils.getDZ(mContext, msgCenterDeatilsBean.getDz()), msgCenterDeatilsBean.getUid());
                    Intent in;
                    in = new Intent(mContext, PushPlayAcitvity.class);
                    in.putExtra("pushBean", pushbean);
                    in.putExtra("where_push", 3);
                    in.putExtra("push_dz", msgCenterDeatilsBean.getDz());
                    if (msgCenterDeatilsBean.getType().equals("doorbell")) {
                        in.putExtra("doorbell", "doorbell");
                    }
                    in.putExtra("push_messsage_url", new String[]{});
                    in.putExtra("FROM_MSG_CENTER", true);
                    LogTools.print("传递信息：" + pushbean.toString());
                    in.putExtra("FROM_MSG_CENTER", true);
                    mContext.startActivity(in);
                }
            });
        }
    }

    /**
     * Scans LocalCameraData.listItems for entries whose cameraid equals uid and starts
     * CameraPlayActivity for each match. With no match the click does nothing. uid must not be
     * null, since equals is called on it.
     */
    private static void normalClick(Context mContext, String uid) {
        for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
            Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
            String did = (String) mapItem.get("cameraid");
            if (uid.equals(did)) {
                // pppp_status must be stored as an Integer; a missing value fails on unboxing, and
                // another type fails the cast.
                int sta = (Integer) mapItem.get("pppp_status");
                String name = (String) mapItem.get("camera_name");
                String user = (String) mapItem.get("camera_user");
                String pwd = (String) mapItem.get("camera_pwd");
                String s = (String) mapItem.get("camera_type_link");
                Intent intent = new Intent(mContext, CameraPlayActivity.class);
                intent.putExtra("camera_name", name);
                intent.putExtra("pppp_status", sta);
                intent.putExtra("cameraid", did);
                intent.putExtra("camera_pwd", pwd);
                intent.putExtra("camera_user", user);
                intent.putExtra("listobj", LocalCameraData.listItems);
                FinalConstants.doSdFlag = false;
                mContext.startActivity(intent);
            }
        }
    }
}
