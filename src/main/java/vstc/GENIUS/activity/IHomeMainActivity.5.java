package vstc.GENIUS.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

import vstc.GENIUS.BaseActivity;
import vstc.GENIUS.bean.CameraParamsBean;
import vstc.GENIUS.content.Custom;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.db.ACTOneByOneDB;
import vstc.GENIUS.db.LoginTokenDB;
import vstc.GENIUS.dialog.CustomProgressDialog;
import vstc.GENIUS.mk.utils.ThreadPoolExecutorFactory;
import vstc.GENIUS.net.common.NewApi;
import vstc.GENIUS.net.okhttp.FinalConstants;
import vstc.GENIUS.service.DoorBellCallBackInterface;
import vstc.GENIUS.service.NVSCameraListInterface;
import vstc.GENIUS.service.SensorListActivityAllDataInterface;
import vstc.GENIUS.service.UpdateInterface;
import vstc.GENIUS.service.ZigbeeInterface;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.AlarmStartSharedPreferenceUtil;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.LoadRemoteLib;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

/**
 * Home screen that reconciles the server camera list with the local one and reacts to P2P status,
 * snapshot and sensor callbacks from the native layer.
 */
@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener,
        DoorBellCallBackInterface, AdapterView.OnItemClickListener,
        SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface,
        ZigbeeInterface , CustomProgressDialog.OnTimeOutListener{

    private  Context mContext;

    // When true, each camera added from the server list also gets a pending push-user record,
    // which is resent and cleared once that camera logs in.
    public static boolean isNeed = false;
    private DatabaseUtil dbUtil;
    private LoginTokenDB loginDB;
    private ACTOneByOneDB actDB;

    // Holds local camera UIDs before ComparativeData runs. Entries matched on the server are
    // removed, so what remains afterwards exists only locally.
    private Set dbCameraUID;
    // UIDs seen in the latest server list. Cleared at the start of each comparison.
    private Set<String> tags ;

    private boolean isAddNewCamera;


    // When set, the next camera to log in is asked for its params once, and the flag is then
    // cleared.
    private boolean ipcDateTime;

    private boolean  personContain;


    // Reconciles the server list with the local one. A known camera is updated only when both its
    // stored name and password are non-null and either one differs. An unknown camera is added.
    // Handler codes: 3 update, 4 add, 5 remove a local-only UID, 1 refresh, 0 once at the end.
    public void ComparativeData() {
        int localCount = LocalCameraData.listItems.size();
        int netCount = LocalCameraData.serviceData.size();

        tags.clear();

        // Walks the server list backwards. Every UID is recorded in tags whether or not it
        // changes.
        for(int i=netCount-1;i>=0;i--) {
            Map<String, Object> map = LocalCameraData.serviceData.get(i);
            String uid = (String) map.get("cameraid");
            String name = (String) map.get("camera_name");
            String pwd = (String) map.get("camera_pwd");
            String push = (String) map.get("camera_push");

            tags.add(uid);

            if (dbCameraUID.contains(uid)) {
                // Removing the match here is what leaves only local-only UIDs for the removal pass
                // below.
                dbCameraUID.remove(uid);

                CameraParamsBean bean = LocalCameraData.getCameraParams(uid);
                String oName = bean.getName();
                String oPwd = bean.getPwd();
                if (oName != null && oPwd != null) {
                    if (!oName.equals(name) || !oPwd.equals(pwd)) {


                        LogTools.saveLog("camera_add", "home ：ComparativeData LocalCameraData updateCameraInfo name=" + name + ", uid=" + uid);
                        LocalCameraData.updateCameraInfo(uid, name, pwd);
                        LocalCameraData.UpdateCameraInfoFromNet(uid, name, pwd);


                        Message msg = upDateDataHandler.obtainMessage();
                        msg.what = 3;
                        Bundle b = new Bundle();
                        b.putString("cameraid", uid);
                        b.putString("camera_name", name);
                        b.putString("camera_pwd", pwd);
                        b.putString("camera_push1", push);
                        b.putString("camera_push2", push);
                        b.putString("door_push", "-1");
                        msg.setData(b);
                        msg.sendToTarget();
                        upDateDataHandler.sendEmptyMessage(1);
                    }
                }
            } else {

                LogTools.saveLog("camera_add", "home ：ComparativeData LocalCameraData AddCamera name=" + name + ", uid=" + uid);
                // New cameras get user admin and the server password.
                LocalCameraData.AddCamera(name, uid, "admin", pwd, "0", "0");

                loginDB.open();
                loginDB.insertNoInspectDid(uid, 0);
                loginDB.close();

                if (isNeed) {
                    actDB.open();
                    actDB.saveChangeClientCheck(uid, 0);
                    actDB.close();
                }


                Message msg = upDateDataHandler.obtainMessage();
                msg.what = 4;
                Bundle b = new Bundle();
                b.putString("cameraid", uid);
                b.putString("camera_name", name);
                b.putString("camera_pwd", pwd);
                b.putString("camera_push1", push);
                b.putString("camera_push2", push);
                b.putString("door_push", "-1");
                msg.setData(b);
                msg.sendToTarget();
                upDateDataHandler.sendEmptyMessage(1);

            }
        }

        // Anything still in the set has no server entry. Each one is posted with code 5 and its
        // UID as obj.
        if (dbCameraUID.size() != 0) {
            Iterator iter = dbCameraUID.iterator();
            while (iter.hasNext()) {

                String didObj = (String) iter.next();

                    Message msg = upDateDataHandler.obtainMessage();
                    msg.obj = didObj;
                    msg.what = 5;
                    msg.sendToTarget();

            }
        }

        // Posted after every per-camera message, so the handler sees the end of the comparison
        // last.
        upDateDataHandler.sendEmptyMessage(0);

    }


    /**
     * 记录本地设备中是否有包含 vst 的 UID
     */
    private void getFirstUid() {

        // Column 2 of the camera table holds the UID. The match is case-insensitive and the first
        // match ends the scan. The flag is written false when no row matches.
        boolean b = false;

        dbUtil.open();
        Cursor dbSupportList = dbUtil.fetchAllCameras();

        if (dbSupportList != null) {

            while (dbSupportList.moveToNext()) {

                String uid = dbSupportList.getString(2);

                if (uid.toLowerCase().contains("vst")) {
                    MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, true);
                    b = true;
                    break;
                }
            }
        }
        dbSupportList.close();

        if(!b){
            MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, false);
        }


    }

    /**
     * 保存登录方式并清除第三方登录信息和密码
     */
    private void saveLoginType(String loginType) {

        SharedPreferences shared = mContext.getSharedPreferences("login_type", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the new type and the cleared entries are stored before
        // this method returns.
        shared.edit().putString("login_type", loginType).commit();

        SharedPreferences sharedsina = mContext.getSharedPreferences("sinaInfo", Context.MODE_PRIVATE);
        sharedsina.edit().clear().commit();

        SharedPreferences sharedqq = mContext.getSharedPreferences("qq_username", Context.MODE_PRIVATE);
        sharedqq.edit().clear().commit();

        SharedPreferences sp = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        sp.edit().putString("userpwd", "").commit();

    }

    public interface RefreshDeviceInterface{
        void refreshStatus(int promarysource);
    }

    public static RefreshDeviceInterface mRefreshDevice;



    // Returns the result of updateCamera. oldDID selects the row, so the UID itself can be
    // replaced.
    private boolean UpdataCamera2db(String oldDID, String name, String did, String user, String pwd,
                                    String push1, String push2, String doorPush) {
        boolean bRes = false;
        dbUtil.open();
        if (dbUtil.updateCamera(oldDID, name, did, user, pwd, push1, push2, doorPush)) {
            bRes = true;
        }
        dbUtil.close();
        return bRes;
    }

    private void addCamera2db(String name, String uid,
                              String first_pwd, final String second_pwd, String linktype,
                              String pushtime1, String pushtime2, String doorPush){
            dbUtil.open();
            dbUtil.createCamera(name, uid, first_pwd, second_pwd, linktype, pushtime1, pushtime2, doorPush, "-1");
            dbUtil.close();
    }

    private void updateCamera2name(String uid, String name){
        dbUtil.open();
        dbUtil.updateCameraName(uid, name);
        dbUtil.close();
    }

    private void updateCamera2Pwd(String uid, String pwd){
        dbUtil.open();
        dbUtil.updateCameraPwd(uid, pwd);
        dbUtil.close();
    }


    private void setCameraTimeZoneByPhoneTime(String did) {

        TimeZone tz = TimeZone.getDefault();
        // The raw offset excludes daylight saving and is sent in seconds with the sign flipped.
        // UTC+8 gives 28800000 ms, then 28800 s, then -28800.
        int offset = tz.getRawOffset() / 1000;
        int myTimeZone =  -offset;
        String timeServer = "time.windows.com";

        Calendar calendar = Calendar.getInstance();
        long miliseconds = calendar.getTimeInMillis();
        // Seconds since the epoch, narrowed to int for the native call.
        int myTime = (int) (miliseconds / 1000);
        NativeCaller.PPPPDatetimeSetting(did, myTime, myTimeZone, 1, timeServer);
    }

    public void upCameraUserList(String did, String pwd, boolean isSet) {

        // Nothing is sent unless isSet is true. The login path calls this with false.
        if (isSet) {
            NativeCaller.TransferMessage(did, "set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
        }
    }

    private String getSystemVer(String did) {

        SharedPreferences systemVer = ((Activity) mContext).getSharedPreferences("system_firm",Context.MODE_PRIVATE);
        // "0" means no firmware version has been stored for this device.
        return systemVer.getString(did,"0");

    }



    private Handler  upDateDataHandler;

    // Starts one thread per local device that supports Rzi or Rzi zigbee, pulling its sub-device
    // list from the server.
    public void getPartDate() {

        int localCount = LocalCameraData.listItems.size();
        for (int index = 0; index < localCount; index++) {
            Map<String, Object> map = LocalCameraData.listItems.get(index);
            final String did = (String) map.get("cameraid");
            final String name = (String) map.get("camera_name");
            String pwd = (String) map.get("camera_pwd");

            if (SystemVer.isSupportRzi(did, getSystemVer(did)) || SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        String arraylist2;
                        arraylist2 = NewApi.partShow2New(did);

                        String[] arraylistdata = null;
                        if (arraylist2 != null) {
                            try {

                                JSONObject jsonObj = new JSONObject(arraylist2);
                                int ret = jsonObj.optInt("ret");
                                int errcode = jsonObj.optInt("errcode");

                                // Only a response with ret 1 and errcode 0 changes local data or
                                // triggers a refresh.
                                if (ret == 1 && errcode == 0) {

                                    JSONArray arraylist = jsonObj.getJSONArray("list");

                                    int size = arraylist.length();
                                    Log.e("vst", "size" + size);
                                    if (size != 0) {
                                        dbUtil.open();
                                        // Local entries for this device are dropped first, so the
                                        // server list replaces them instead of adding duplicates.
                                        removeLocalRziDeviceData(did);
                                        for (int i = 0; i < size; i++) {
                                            JSONObject json = arraylist.getJSONObject(i);
                                            String RZIName = json.optString("name");
                                            String RZIType = json.optString("type");
                                            String RZIID = json.optString("uid");
                                            String RZIMac = json.optString("mac");
                                            String mum = json.optString("mum");
                                            String libid = json.optString("libid");

                                            // An entry with mum "-1" and a real libid is stored as
                                            // type "m". An entry with libid "-1" and a real mum is
                                            // stored as type "p". Any other entry is skipped.
                                            if (mum.equals("-1") && !libid.equals("null") && !libid.equals("-1")) {
                                                arraylistdata = new String[]{RZIID, RZIName, RZIType, "null", "m"};
                                                dbUtil.insertRZIData(arraylistdata);

                                                // The name needs at least one colon. The
                                                // second-to-last segment is passed on, so "a:b:c"
                                                // yields "b".
                                                String[] split = RZIName.split(":");
                                                LoadRemoteLib.downLibMy(RZIID, RZIType, split[split.length-2], libid);

                                            } else if (libid.equals("-1") && !mum.equals("-1") && !mum.equals("null")) {
                                                arraylistdata = new String[]{RZIID, RZIName, RZIType, "null", "p"};
                                                dbUtil.insertRZIData(arraylistdata);

                                                String[] split = RZIName.split(":");
                                                LoadRemoteLib.downLib(RZIID, RZIType, split[split.length-2], mum);
                                            }
                                        }

                                        dbUtil.close();
                                    } else if (size == 0) {
                                        removeLocalRziDeviceData(did);
                                    }

                                    upDateDataHandler.sendEmptyMessage(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
    }


    // If the device is in personUidLists, the param is replaced by 20 before dispatch.
    public void setPPPPMsgNotifyData(String did, int type, int param) {
        LogTools.saveLog("camera_add", "home ：setPPPPMsgNotifyData did=" + did + ", type=" + type + ", param=" + param);

        personContain = false;

        int msgParam = param;

        if(FinalConstants.personUidLists!=null) {
            if (FinalConstants.personUidLists.size() > 0) {
                for (int i = 0; i < FinalConstants.personUidLists.size(); i++) {
                    if (FinalConstants.personUidLists.get(i).equals(did)) {

                        personContain = true;

                    }
                }
                if (personContain) {
                    msgParam = 20;
                }
            }
        }
      // The notify type arrives in threadNotifyPPPMsg as the switch selector (msgParam). The
      // possibly replaced param arrives as the status (msgType).
      threadNotifyPPPMsg(did,type,msgParam);

    }


    /**
     * 拍照返回数据
     */
    public void setPPPPSnapshotNotify(String did, byte[] bImage, int len) {


        // Only the first len bytes are decoded. Data that does not decode is dropped without
        // notice.
        Bitmap bmp = BitmapFactory.decodeByteArray(bImage, 0, len);

        if (bmp == null) {
            return;
        }
        Message msg = saveBmpHandler.obtainMessage();
        msg.obj = bmp;
        Bundle b = new Bundle();
        b.putString("did", did);
        msg.setData(b);
        msg.sendToTarget();

    }

    private Handler saveBmpHandler;

    private void saveBitmapThread(final String did, final Bitmap bmp) {
        new Thread() {
            public void run() {

                saveBmpToSDcard(did, bmp);

            }
        }.start();
    }

    // Writes to eye4/epitome/<did>.jpg on external storage, replacing that device's previous
    // image. The bitmap is recycled afterwards, so callers must not use it again. Errors are
    // swallowed.
    private void saveBmpToSDcard(String did, Bitmap bitmap) {

        File div = new File(Environment.getExternalStorageDirectory(), "eye4/epitome");
        if (!div.exists()) {
            div.mkdirs();
        }

        try {

            File file = new File(div, did + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);

            String path = file.getAbsolutePath();
            // JPEG at quality 50.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
                fos.flush();
                fos.close();
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

        } catch (Exception e) {

        }

    }

    public void getSensorParam(String did) {
        CameraParamsBean bean = LocalCameraData.getCameraParams(did);
        String pwd = bean.getPwd();
        String systemver = MySharedPreferenceUtil.getSystemVer(mContext, did);


        // The sensor query is sent only when a firmware version is stored and that version
        // supports the sensor cgi.
        if (!systemver.equals("0") && SystemVer.supportSensorCgi(did, systemver)) {
            NativeCaller.TransferMessage(did, "get_sensorstatus.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
        }

        final String dids = did;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);

                    Message msgs = new Message();
                    msgs.obj = dids;

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private Handler getSensorParamHandler;



    // Runs on the shared pool, off the main thread. msgParam picks the kind of notice: 0 is login
    // status, 1 is connection mode, 200 is snapshot.
    private void threadNotifyPPPMsg(final String did_, final int msgParam_, final int msgType_) {

        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                String did = did_;
                int msgType = msgType_;
                int msgParam = msgParam_;


                    switch (msgParam) {
                        case 0:
                        /* PPPP Status */
                        { //PPPP 登录状态
                            // Status 2 is the logged-in path. The camera is marked online and
                            // queued for sensor params, its new-camera mark is cleared, and
                            // pending one-shot requests are sent.
                            if (msgType == 2) {
                                LogTools.saveLog("camera_add", "home ：PPPPMsgHandler LocalCameraData addOnlineCamera did=" + did);
                                LocalCameraData.addOnlineCamera(did);

                                Message msgs = new Message();
                                msgs.obj = did;

                                getSensorParamHandler.sendMessage(msgs);

                                if (isAddNewCamera) {
                                    if (LocalCameraData.queryIsNewCamera(did)) {
                                        LocalCameraData.removeNewAddCamera(did);
                                    }
                                }

                                CameraParamsBean bean = LocalCameraData.getCameraParams(did);
                                String name = bean.getName();
                                String pwd = bean.getPwd();
                                upCameraUserList(did, pwd, false);


                                //更新数据库状态
                                dbUtil.open();
                                dbUtil.updateCameraStatus(did, "2");
                                dbUtil.close();

                                //有待同步的推送用户时重新设置
                                actDB.open();
                                Cursor cursor = actDB.getChangeCheck(did);
                                // A pending record comes from a camera added while isNeed was
                                // true. It is resent once and then deleted.
                                if (cursor.getCount() > 0) {

                                    NativeCaller.TransferMessage(did, "set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);

                                    actDB.deleteChangeClientCheck(did);
                                }

                                cursor.close();
                                actDB.close();

                                loginDB.open();
                                int type = loginDB.checkSuporrtInfo(did);
                                loginDB.close();

                                NativeCaller.TransferMessage(did, "get_factory_param.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);

                                if (ipcDateTime) {
                                    NativeCaller.TransferMessage(did, "get_params.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                                    ipcDateTime = false;
                                }

                                // The per-device snapshot flag is reset after use, so the snapshot
                                // is requested only once.
                                if (MySharedPreferenceUtil.getBoolean(mContext, did + "_getsnapshot", false)) {
                                    NativeCaller.TransferMessage(did, "snapshot.cgi?&res=1&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                                    MySharedPreferenceUtil.putBoolean(mContext, did + "_getsnapshot", false);
                                }

                                if (SystemVer.isBaByVer(did, getSystemVer(did))) {
                                    int localCount = LocalCameraData.listItems.size();
                                    // Sends the command to did once for every local camera entry,
                                    // each time using that entry's camera_user as login.
                                    for (int index = 0; index < localCount; index = index + 1) {
                                        final String camerauser = (String) LocalCameraData.listItems.get(index).get("camera_user");
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd=2001&command=0&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
                                                try {
                                                    Thread.sleep(20000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                    }
                                }
                            } else if ((msgType == 6 || msgType == 7 || msgType == 5 || msgType == 3)) {
                                //更新数据库状态
                                String dbStatus = "6";
                                // Statuses 3, 6 and 7 are stored as "6". Only 5 is stored as
                                // itself.
                                if (msgType == 5) {
                                    dbStatus = "5";
                                }

                                dbUtil.open();
                                dbUtil.updateCameraStatus(did, dbStatus);
                                dbUtil.close();

                            }
                            // Status 7 reconnects at once with the stored password.
                            if (msgType == 7) {
                                String user = "admin";
                                String pwd = LocalCameraData.getCameraPwd(did);
                                LogTools.saveLog("camera_add", "home-connect-startPPPP ：PPPPMsgHandler did=" + did + ", user=" + user);
                                startPPPP(did, user, pwd);
                            } else if (msgType == 5 || msgType == 3 || msgType == 6 || msgType == 8 || msgType == 9 || msgType == 10) {
                                Log.i("IHomeMainActivity",  "NativeCaller.StopPPPP:" + did);
                            }
                            break;
                        }
                        case 1:
                        /* PPPP Mode */ {//PPPP 连接模式通知
                            LocalCameraData.UpdataCameraType(did, msgType);

                            try {
                                saveCameraConnectionMode(did, msgType);
                            } catch (Exception e) {

                            }
                            break;
                        }
                        // Falls through to default, which only breaks.
                        case 200: {
                            Log.i("IHomeMainActivity", "SNAPSHOT---------------");
                            if(mRefreshDevice!=null) {
                                mRefreshDevice.refreshStatus(3);
                            }

                        }
                        default:
                            break;
                    }


                LogTools.saveLog("camera_add", "home ：PPPPMsgHandler LocalCameraData upDateCameraStatus and refreshStatus");
                // Low-power devices and model DB1 keep their shown status when status 0 or 1
                // arrives. All other devices take every status.
                if (SystemVer.supportLowPower(getSystemVer(did)) || "DB1".equals(MySharedPreferenceUtil.getModel(IHomeMainActivity.this, did))) {

                    if(msgType != 0 && msgType != 1) {
                        LocalCameraData.upDateCameraStatus(did, msgType);
                        mRefreshDevice.refreshStatus(3);
                    }
                }else {

                    LocalCameraData.upDateCameraStatus(did, msgType);
                    mRefreshDevice.refreshStatus(3);
                }

                for (int index = 0; index < LocalCameraData.listItems.size(); index += 1) {
                    Map<String, Object> mapItem = LocalCameraData.listItems.get(index);
                    String mydid = (String) mapItem.get("cameraid");
                    // Opens the play screen for the camera started from an alarm once it shows
                    // status 2. The stored alarm DID is reset to "0" first, so the screen opens
                    // only once.
                    if (mydid.equalsIgnoreCase(AlarmStartSharedPreferenceUtil.getAlarmDID(mContext))) {//告警启动播放页面
                        if ((int) mapItem.get("pppp_status") == 2) {
                            AlarmStartSharedPreferenceUtil.putAlarmDID(mContext, "0");

                            goPlayActivity(index, 1);// 1=告警启动 播放页面
                        }
                    }
                }
            }

        });
    }
}
