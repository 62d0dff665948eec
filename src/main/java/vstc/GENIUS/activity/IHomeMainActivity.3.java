package vstc.GENIUS.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.testin.agent.TestinAgent;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Set;

import okhttp3.Request;

import vstc.GENIUS.BaseActivity;
import vstc.GENIUS.content.Custom;
import vstc.GENIUS.data.LANCamera;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.db.ACTOneByOneDB;
import vstc.GENIUS.db.LoginTokenDB;
import vstc.GENIUS.dialog.CustomProgressDialog;
import vstc.GENIUS.mk.utils.ConstantString;
import vstc.GENIUS.mk.utils.ThreadPoolExecutorFactory;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.push.console.PushConsoleManager;
import vstc.GENIUS.push.data.ShowPushUtils;
import vstc.GENIUS.receiver.AlarmInfoBroadCastReceiver;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.service.DoorBellCallBackInterface;
import vstc.GENIUS.service.MqttService;
import vstc.GENIUS.service.NVSCameraListInterface;
import vstc.GENIUS.service.SensorListActivityAllDataInterface;
import vstc.GENIUS.service.UpdateInterface;
import vstc.GENIUS.service.ZigbeeInterface;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.NetUtils;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.DisplayStatusUtil;
import vstc.GENIUS.utilss.LanguageUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.NetWorkUtil;

import vstc2.nativecaller.NativeCaller;

/** 主MainActicity是主页面 */

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener, DoorBellCallBackInterface,
        AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface,    CustomProgressDialog.OnTimeOutListener {

    private DatabaseUtil dbUtil;
    private Context mContext;
    private Set dbNVSUID;
    private Set dbCameraUID;
    public static boolean isNeed = false;

    public static RegisPushInterface regisPush;
    public static RefreshDeviceInterface mRefreshDevice;
    public static RefreshProtectInterface mRefreshProtectInterface;

    // Each static listener holds one instance, and the latest setter call replaces the previous
    // one.
    public interface RefreshDeviceInterface {
        void refreshStatus(int status);
    }



    public static void setRefreshDeviceInterface(RefreshDeviceInterface mrefreshDeviceInterface) {
        mRefreshDevice = mrefreshDeviceInterface;
    }

    public static void setRefreshProtectInterface(RefreshProtectInterface mRefreshProtect) {
        mRefreshProtectInterface = mRefreshProtect;
    }

    public interface RefreshProtectInterface {
        void refreshProtectStatus(String deviceId, int workMode);
    }

    public static void setRegisPushInterface(RegisPushInterface regisPushInterface) {
        regisPush = regisPushInterface;
    }

    public interface RegisPushInterface {
        void regisPush();
    }

    private ACTOneByOneDB actDB;
    private LoginTokenDB loginDB;

    private CameraInfoReceiver receiver;
    private MyDelBroadReciver delreceiver;
    private AlarmInfoBroadCastReceiver alarmreceiver;

    // Runs the update check off the main thread.
    class updateNewVersionRunnable implements Runnable {
        @Override
        public void run() {
            checkUpdateFormJson();
        }
    }

    public void ConnectionServiceSuccess() {
        // Work is handed to ConnectHandler so it runs on that handler's looper thread, not the
        // caller's.
        ConnectHandler.sendEmptyMessage(0);
    }

    private void startPPPP(String did, String user, String pwd) {
        // LAN cameras skip the lookup, so their per-network counters are never read or advanced.
        if(!LANCamera.localCameraset.contains(did)){ //非局域网设备才做自适应局域网策略。
            getStartPPPPIntType(did);
        }

        DisplayStatusUtil.connectByService(did, pwd,mContext);
    }

    private Set<String> networkMarkNewCamera;
    /* *手机联网类型未知时返回1，且不更新数据库。否则根据数据库的内容返回。如果数据库里没有则记为新摄像头且返回1. */
    private int getStartPPPPIntType(String did){
        int startType = 1;
        int NetWorkTypeInterface = NetUtils.getAPNType(mContext);
        String connetTypeName = "";
        if(NetWorkTypeInterface == 1){
            connetTypeName = NetWorkUtil.getWifissid(mContext);
        } else if(NetWorkTypeInterface == 2) {
            connetTypeName = "wap_2";
        } else if(NetWorkTypeInterface == 3) {
            connetTypeName = "net_3";
        } else {
            return startType;
        }
        dbUtil.open();
        Cursor cursor = dbUtil.queryNetMarkDB(did ,connetTypeName);
        int size = cursor.getCount();
        // With no row yet, the camera is remembered in networkMarkNewCamera so that
        // saveCameraConnectionMode inserts a row instead of updating one.
        if(size == 0){ //数据库没有此设备，一律填1。
            networkMarkNewCamera.add(did);
            return startType;
        } else if (cursor != null && cursor.moveToNext()) {// 数据库标记的联网方式
            int dbcontype = cursor.getInt(1);
            int dbconsum = cursor.getInt(2);
            // The stored count cycles 1..10. At 10 it is reset to 0 and the default 1 is returned;
            // below 10 it is incremented and the stored type is returned. For example, a row
            // inserted with count 1 yields its stored type on nine calls, then the tenth call
            // resets it.
            if(dbconsum == 10){ //清0
                dbUtil.updateNetMarkSum(did, connetTypeName, 0);
                return startType;
            } else  { //调用库累加。
                dbUtil.updateNetMarkSum(did, connetTypeName, dbconsum + 1);
                startType = dbcontype;
                return startType;
            }
        } else {
            dbUtil.close();
            return startType;
        }
    }

    /**
     * 更新联网方式到数据库。
     */
    private void saveCameraConnectionMode(String did, int connectionMode) {
        if(LANCamera.localCameraset.contains(did)) return; //如果是局域网，不做联网方式更新。
        int NetWorkTypeInterface = NetUtils.getAPNType(mContext);
        String connetTypeName = "";
        if(NetWorkTypeInterface == 1){
            connetTypeName = NetWorkUtil.getWifissid(mContext);
        } else if(NetWorkTypeInterface == 2) {
            connetTypeName = "wap_2";
        } else if(NetWorkTypeInterface == 3) {
            connetTypeName = "net_3";
        } else {
            // An unknown network is stored under "default_net" here, but getStartPPPPIntType
            // returns early on an unknown network and never reads this key.
            connetTypeName = "default_net";
        }
        if(networkMarkNewCamera.contains(did)){ //是新摄像头，就添加到数据库。
            // The stored type is 30 when connectionMode is 2 and 1 otherwise. getStartPPPPIntType
            // reads this value back.
            int dType = connectionMode == 2 ? 30 : 1;
            dbUtil.open();
            dbUtil.addNetWorkMark(did, connetTypeName, dType, 1);
            dbUtil.close();
            // Removing the camera makes the next save for it take the update path.
            networkMarkNewCamera.remove(did);
        } else { //更新到数据库
            int dType = connectionMode == 2 ? 30 : 1;
            dbUtil.open();
            Cursor cursor = dbUtil.queryNetMarkDB(did ,connetTypeName);
            if(cursor != null) {     // 数据库标记的联网方式
                while(cursor.moveToNext()){
                    int dbconsum = cursor.getInt(2);
                    // Only rows with count 0, the state a reset leaves behind, get their stored
                    // type overwritten. So the learned type is refreshed once per cycle and
                    // otherwise kept.
                    if(dbconsum == 0){
                        dbUtil.updateNetMarkType(did, connetTypeName, dType); //更新摄像头对应的联网类型。
                    }
                }
            }
            dbUtil.close();
        }

    }

    private List<OneDev> oneDevs;
    private DevLocationInfo locatInfo;

    @Override
    public void onStart() {
        super.onStart();
        LogTools.d("IHomeMainActivity", "onStart");
        // Intent extras are read and receivers registered only on the first start. Each receiver
        // is also null-checked, so it is registered at most once.
        if (isFristLogin) {
            isFristLogin = false;
            Intent intent = getIntent();
            IsAutoLogin = intent.getIntExtra("login_isauto", -1);
            isThirdLogin = intent.getIntExtra("isThirdLogin", -1);
            // isThirdLogin 0 takes the account name from the intent; any other value uses the
            // globally stored login name, unless that name is "-1".
            if (isThirdLogin == 0) {
                accname = intent.getStringExtra("accname");
                accpwd = intent.getStringExtra("accpwd");
                try {
                    if (accname != null) {
                        TestinAgent.setUserInfo(accname);
                    }
                } catch (Exception e) {
                }
            } else {
                try {
                    if (!LoginData.LOGIN_SUCESS_USERNAME.equals("-1")){
                        TestinAgent.setUserInfo(LoginData.LOGIN_SUCESS_USERNAME);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (alarmreceiver == null) {
                alarmreceiver = new AlarmInfoBroadCastReceiver();
                IntentFilter filter = new IntentFilter("com.intent.ALARM");
                mContext.registerReceiver(alarmreceiver, filter);
            }
            if (receiver == null) {
                receiver = new CameraInfoReceiver();
                mContext.registerReceiver(receiver, new IntentFilter("object.ipcam.client.camerainforeceiver"));
            }
            if (delreceiver == null) {
                delreceiver = new MyDelBroadReciver();
                IntentFilter filterDel = new IntentFilter();
                filterDel.addAction("com.setting.del");
                mContext.registerReceiver(delreceiver, filterDel);
            }
        }
        // The Zigbee callback is set again on every start, not only the first.
        BridgeService.setZigbeeInterface(this);
    }

    private Handler ConnectHandler;
    boolean isFristLogin;
    private boolean isGetPartDate;

    private int IsAutoLogin = -1;

    private void getCameraList() {
        // Database reads run on a separate thread. dbUtil and actDB stay open until both cursors
        // have been read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dbUtil.open();
                actDB.open();
                Cursor nvscameracursor = dbUtil.getAllNVSCameraFromDb();
                if (nvscameracursor != null) {
                    while (nvscameracursor.moveToNext()) {
                        String nvsuid = nvscameracursor.getString(0);
                        String did = nvscameracursor.getString(1);
                        String name = nvscameracursor.getString(2);
                        String user = nvscameracursor.getString(3);
                        String pwd = nvscameracursor.getString(4);
                        String linktype = nvscameracursor.getString(5);
                        nvscameracursor.getString(6);
                        if (linktype == null) {
                            linktype = "0";
                        }
                        // When isNeed is set, each loaded camera's client check value is reset to
                        // 0.
                        if (isNeed) {
                            actDB.saveChangeClientCheck(did, 0);
                        }
                        LogTools.saveLog("camera_add","home ："+"getCameraList for DB LocalCameraData AddCamera name="+name+ ", did="+ did+", status=1");
                        // NVS cameras are added with status "1" and cameras from the main table
                        // with "0". A null linktype is stored as "0".
                        LocalCameraData.AddCamera(name, did, user, pwd, linktype, "1");
                        dbNVSUID.add(nvsuid);
                        tags.add(did);
                    }
                }
                nvscameracursor.close();
                Cursor cursor = dbUtil.fetchAllCameras();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(1);
                        String did = cursor.getString(2);
                        String user = cursor.getString(3);
                        String pwd = cursor.getString(4);
                        String linktype = cursor.getString(5);
                        cursor.getString(6);
                        cursor.getInt(7);
                        // hasDB1 limits initDB1Server to at most one call per activity instance,
                        // triggered by the first camera whose saved model is "DB1".
                        if (!hasDB1) {
                            String model = MySharedPreferenceUtil.getModel(IHomeMainActivity.this, did);
                            if ("DB1".equals(model)) {
                                LogTools.api("it is  db11" + did);
                                initDB1Server();
                                hasDB1 = true;
                            }else{
                                LogTools.api("it is  not db11" + did);
                            }
                        }
                        if (linktype == null) {
                            linktype = "0";
                        }
                        if (isNeed) {
                            actDB.saveChangeClientCheck(did, 0);
                        }
                        LogTools.saveLog("camera_add","home ："+"getCameraList for DB LocalCameraData AddCamera name="+name+ ", did="+ did+", status=0");
                        LocalCameraData.AddCamera(name, did, user, pwd, linktype, "0");
                        dbCameraUID.add(did);
                        tags.add(did);
                    }
                }
                cursor.close();
                dbUtil.close();
                actDB.close();
            }
        }).start();
        BridgeService.setNVSCameraListInterface(this);
        BridgeService.setSensorListInterface(this);
        // This runs right after the loader thread starts, without waiting for it, so the count
        // reflects whatever listItems held at that moment. Status 3 is sent afterwards in every
        // case where a listener is set.
        if (LocalCameraData.listItems != null) {
            if (LocalCameraData.listItems.size() > 0) {
                if (mRefreshDevice != null) {
                    mRefreshDevice.refreshStatus(6);
                }
            } else {
                if (mRefreshDevice != null) {
                    mRefreshDevice.refreshStatus(5);
                }
            }
        }
        if (mRefreshDevice != null) {
            mRefreshDevice.refreshStatus(3);
        }

        LogTools.saveLog("camera_add","home ："+"getCameraList refreshStatus(3)");

    }

    private String ver;

    private boolean getWebDataSucess;



    public void getData() {
        boolean isNA = NetUtils.isNetworkAvailable(mContext);
        // Login and the update check run only with a network. Without one, listeners get status 0.
        if (isNA) {
            autoLogin();
            if (Custom.isAppAutoUpdata) {
                updateNewVersionRunnable unvr = new updateNewVersionRunnable();
                new Thread(unvr).start();
            }
        } else {
            if (mRefreshDevice != null) {
                Log.e("vst", "isNetworkAvailable == null");
                mRefreshDevice.refreshStatus(0);
            }
        }
    }

    private String lastToken;
    private String accname;
    private String accpwd;
    private int isThirdLogin;

    //自动登陆方法
    private void autoLogin() {
        Log.d("IHomeMainActivity", "IsAutoLogin:" + IsAutoLogin);
        // IsAutoLogin 0 reuses the existing auth key and requests the device list directly, with
        // no auto-login call.
        if (IsAutoLogin == 0) {
            LogTools.saveLog("IHomeMainActivity","IHomeMainActivity"+"---autoLogin---"+"第三方登录");
            regisXGpush.sendEmptyMessage(1);
            LogTools.saveLog("IHomeMainActivity","IHomeMainActivity"+"---autoLogin---"+"第三方登录"+"---key---LoginData"+".LOGIN_SUCESS_AUTHKEY_NEW");
            String rParams = ParamsForm.getDeviceListsParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid);
                LogTools.d("api", "获取设备列表");
                OkHttpHelper.getInstance().post("https://api.vendor.example/device/v2/show", rParams, requestCallback2);
            loginDB.open();
            lastToken = loginDB.getLastLoginToken("vstarcam", accname);
            loginDB.close();

            LogTools.saveLog("DEVICE_ADD_MQTT","IHomeMainActivity"+"---autoLogin---"+"initSmartDeviceManager");
            // userid must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            SmartDeviceManager.getInstance().initSmartDeviceManager( Integer.parseInt(userid),LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            MqttService.actionStart(IHomeMainActivity.this);
            PushConsoleManager.getInstance().commitPush(userid);
            final int typePush = getIntent().getIntExtra("pushType", 0);
            final int pushStatus = getIntent().getIntExtra("pushStatus", 0);
            final String customContent = getIntent().getStringExtra("customContent");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A push message is shown only for pushType 1 to 3 with pushStatus 2 and
                    // non-null content; all other combinations show nothing.
                    if (typePush==1&&pushStatus==2&&customContent!=null){
                        ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this,1,2,customContent,"ss");
                    }else if(typePush==2&&pushStatus==2&&customContent!=null){
                        ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this,2,2,customContent,"ss");
                    }else if(typePush==3&&pushStatus==2&&customContent!=null){
                        ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this,3,2,customContent,"ss");
                    }
                }
            }).start();
            getWebDataSucess = true;
            isGetPartDate = true;
        } else {//直接进入
            LogTools.saveLog("IHomeMainActivity","IHomeMainActivity"+"---autoLogin---"+"直接进入");
            loginDB.open();
            lastToken = loginDB.getLastLoginToken("vstarcam", accname);
            LogTools.saveLog("IHomeMainActivity","IHomeMainActivity"+"---autoLogin---"+"直接进入"+"---accname="+accname);
            LogTools.saveLog("IHomeMainActivity","IHomeMainActivity"+"---autoLogin---"+"直接进入"+"---获取最后一次的key");
            loginDB.close();
            LogTools.print("api自动登录 accname:" + accname);
            // A token of exactly two colon-separated parts keeps only the second, so "x:tok"
            // becomes "tok". A token with no colon, or with more than one, is kept whole.
            if (lastToken.split(":").length == 2) {
                lastToken = lastToken.split(":")[1];
            }
            // "0" and "-1" stand for no saved token. In that case the auto-login request is sent
            // only when the saved login type is "vstarcam"; otherwise the method returns here.
            if (lastToken.equals("0") || lastToken.equals("-1")){
                SharedPreferences sp = getSharedPreferences("login_type", 0);
                if(!sp.equals("")){
                    String Logintype =  sp.getString("login_type", "");
                    LogTools.api("getLoginType"+"---第三步获取登录方式：读取本地保存登录状态信息:" + Logintype);
                    if(Logintype.equals("vstarcam")){

                    }else{
                        return;
                    }
                }
            }
            LogTools.saveLog("IHomeMainActivity","IHomeMainActivity"+"---autoLogin---"+"直接进入1"+"---获取保存的key");
            LogTools.api("api自动登录 autoLogin");
            LogTools.saveLog("IHomeMainActivity","IHomeMainActivity"+"---autoLogin---"+"直接进入"+"---key---LoginData"+".LOGIN_SUCESS_AUTHKEY_NEW");
            String client_uuid = LoginData.getDeviceUUID(mContext);
            String rParams = ParamsForm.getAutoLoginParams(userid, client_uuid, lastToken, LanguageUtil.getCurrent());
            LogTools.print("自动登陆参数-- rParams");
            LogTools.saveLog("IHomeMainActivity","IHomeMainActivity"+"---autoLogin---"+"直接进入"+"---requestCallback1");
            okHttpHelper.post("https://api.vendor.example/login/auto", rParams, requestCallback1);

            //非第三方登录上传单品数据
            boolean flag = MySharedPreferenceUtil.getBoolean(mContext, "install_upload", false);
            // The local single-device upload runs only while the "install_upload" preference is
            // false.
            if (!flag) {
                //获取单品数据
                locatInfo = new DevLocationInfo(mContext);
                oneDevs = DevLocationInfo.getAllDev(mContext);
                //获取存储的单品数据
                LogTools.d("api", "获取本地单品数据：" + oneDevs.toString());
                if (oneDevs != null) {
                    for (int i = 0; i < oneDevs.size(); i++) {
                        // This local userid is read from preferences with an empty default and
                        // hides the field of the same name.
                        String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                        String name = oneDevs.get(i).devname;
                        // The byte type is concatenated in decimal. For example, mac "M", type
                        // 0x10 and ver 3 give "M#16#3".
                        String uid = oneDevs.get(i).mac + "#" + oneDevs.get(i).type
                                + "#" + oneDevs.get(i).ver;
                        if (oneDevs.get(i).type == (byte) 0x20) {
                            smartType = "B1";
                        } else if (oneDevs.get(i).type == (byte) 0x10) {
                            smartType = "S1";
                        }else if (oneDevs.get(i).type == (byte) 0x50) {
                            smartType = "C1";
                        } else {
                            // A device whose type maps to none of B1, S1 or C1 ends autoLogin
                            // entirely, so devices after it in the list are not uploaded.
                            return;
                        }

                        String rParamsAddDevice = ParamsForm.getAddDeviceParams(lastToken, userid, name, uid, "abcdef",smartType,"");
                        LogTools.d("api", "添加单品 flag  -- " + "uploadParams");
                        OkHttpHelper.getInstance().post("https://api.vendor.example/device/add", rParamsAddDevice, new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(int code, String json) {
                                LogTools.d("api", "添加单品 flag  -- " + "code:" + code + ",json:" + json);

                            }
                        });
                    }

                }

            }

        }

    }


    private boolean hasDB1;
    private String userid;
    private String smartType;

    private Set<String> tags;
    private Handler regisXGpush;
    private OkHttpHelper okHttpHelper;
    private BaseCallback requestCallback1;

    private BaseCallback requestCallback2;

    public static void initDB1Server() {
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Host resolution can block, so it runs on the pool thread; Android forbids
                    // network calls on the main thread. If resolution fails, the failure is only
                    // logged and neither the IP constant nor the native connect is touched.
                    InetAddress x = InetAddress.getByName("liteos-master.vendor.example");
                    String ip_devdiv = x.getHostAddress();
                    // The resolved address is stored before the native connect so other code can
                    // read the same IP.
                    ConstantString.DB1_NATIVECALLER_IP = ip_devdiv;
                    NativeCaller.MagLowpowerDeviceConnect(ip_devdiv);
                } catch (UnknownHostException e) {
                    Log.d("putoutmsg", "域名解析出错");
                }


            }
        });
    }

}
