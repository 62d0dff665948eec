package vstc.GENIUS.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.hal.UdpCheckNewThread;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.BaseActivity;
import vstc.GENIUS.bean.AddCameraBean;
import vstc.GENIUS.bean.CameraParamsBean;
import vstc.GENIUS.bean.Device;
import vstc.GENIUS.bean.Sensor;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.db.ACTOneByOneDB;
import vstc.GENIUS.db.LoginTokenDB;
import vstc.GENIUS.dialog.CustomProgressDialog;
import vstc.GENIUS.dialog.NotAlarmDialogSOS;
import vstc.GENIUS.fragment.MenuIndexFragment;
import vstc.GENIUS.fragment.MenuWoFragment;
import vstc.GENIUS.mvp.helper.MsgFireareHelper;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.FinalConstants;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.push.configuration.ConfigurationManager;
import vstc.GENIUS.push.configuration.ConfigurationPara;
import vstc.GENIUS.push.console.PushConsoleManager;
import vstc.GENIUS.push.data.ShowPushUtils;
import vstc.GENIUS.receiver.AlarmInfoBroadCastReceiver;
import vstc.GENIUS.service.AutoService;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.service.DoorBellCallBackInterface;
import vstc.GENIUS.service.MqttService;
import vstc.GENIUS.service.NVSCameraListInterface;
import vstc.GENIUS.service.SensorListActivityAllDataInterface;
import vstc.GENIUS.service.UpdateInterface;
import vstc.GENIUS.service.ZigbeeInterface;
import vstc.GENIUS.utils.AppUtils;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utils.ThreadUtils;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.LanguageUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.SystemVer;
import vstc.GENIUS.utilss.UserInfo;
import vstc.GENIUS.widgets.ForcedLogoutDialog;
import vstc.GENIUS.widgets.IndexBottomView;
import vstc.GENIUS.widgets.NoScrollViewPager;
import vstc.GENIUS.widgets.recordsliderview.utils.JSONUtils;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;

/**
 * Home screen that binds the bridge and auto services, keeps the local camera list and database in
 * step with the server and NVS devices, and routes login, push and update results to the UI. Each
 * Handler below is built with no Looper, so it runs its messages on the thread that constructs the
 * activity.
 */
@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity
        implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface,
        NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

    // These fields are static, so they are shared across instances and point at the views of
    // whichever instance set them last.
    public static IndexBottomView ahm_radiogroup;
    public static RelativeLayout ahm_toolbar_linear;
    public ImageView ihmtb_rotate_iv;
    private TextView detail_info;
    private RelativeLayout update_rl;

    // Static callbacks set from outside this class. Every use except regisPush checks for null
    // first, so those events are simply dropped while no listener is set.
    public static RegisPushInterface regisPush;
    public static RefreshDeviceInterface mRefreshDevice;
    public static RefreshProtectInterface mRefreshProtectInterface;

    private BridgeService mBridgeService;
    private NoScrollViewPager am_viewpager;

    private String accountName;

    private DatabaseUtil dbUtil;
    private ACTOneByOneDB actDB;
    private AlarmInfoBroadCastReceiver alarmreceiver;
    private Set<String> networkMarkNewCamera = new HashSet<String>();


    private IHomeMainActivity.exitAppBroadcast broadcast;


    // Created in the constructor rather than as a field initializer. The native caller is pointed
    // at this activity before getData() runs, so camera data is only loaded once the bridge
    // service is bound.
    private ServiceConnection mConn;
    private Context mContext;
    private boolean isGetPartDate;
    private boolean getWebDataSucess;
	private IHomeMainActivity.MyDelBroadReciver delreceiver ;
    private Set<String> tags = new LinkedHashSet<String>();

    private String accname = "";
    private String accpwd = "";
    private int isThirdLogin = -1;
    private Set dbCameraUID = new HashSet<>();
    private Set dbNVSUID = new HashSet<>();
    private boolean isHideInfo = false;
    private UserInfo userInfo;
    private int serverStatus = -1;

    private final int DELETE_REFRESH = 91;
    private final int MODIFY_PWD = 92;
    private final int MODIFY_CAMERA_PWD = 94;
    private final int SNAPSHOT = 200;

    public IHomeMainActivity() {
        mConn = new ServiceConnection() {

            public void onServiceDisconnected(ComponentName name) {
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
                mBridgeService = myBinder.getBridgeService();
                mBridgeService.CamerGridActivityInitNativeCaller(IHomeMainActivity.this);
                getData();
            }
        };
    }

    // Reacts to both the down and the up event of the back key. It calls finish() and returns
    // false, so the dialog still handles the key as well.
    public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下返回键
                Log.e("vst", "back");
                finish();
                return false;
            } else { // 按下其他键
                Log.e("vst", "back not");
                return false;
            }
        }
    }

    // Starts a PPPP connection for every camera in LocalCameraData. Each camera gets its own new
    // pool that is shut down right after its single task is queued. shutdown() still lets that
    // task run, so the loop returns without waiting for any connection.
    private Handler ConnectHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int count = LocalCameraData.listItems.size();
            LogTools.saveLog("camera_add", "home-connect-startPPPP ："+"ConnectHandler LocalCameraData size="+count);
            for (int i = 0; i < count; i++) {
                Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
                String cameradid = (String) mapItem.get("cameraid");
                String camerauser = (String) mapItem.get("camera_user");
                String camerapwd = (String) mapItem.get("camera_pwd");
                LogTools.saveLog("camera_add", "home-connect-startPPPP ："+"ConnectHandler did="+cameradid+", user="+camerauser);
                ExecutorService pool = Executors.newFixedThreadPool(3);
                Runnable run = new Runnable() {

                    @Override
                    public void run() {
                        startPPPP(cameradid, camerauser, camerapwd);
                    }
                };
                pool.execute(run);
                pool.shutdown();
            }

        };
    };
    private Handler upDateDataHandler = new Handler() {

        // Keeps the camera database, LocalCameraData and the native connections in step, then asks
        // the list to redraw.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Case 0 reports status 90 when cameras exist and 5 when the list is empty.
                    // Nothing is reported when listItems is null.
                    if (LocalCameraData.listItems != null) {
                        if (LocalCameraData.listItems.size() > 0) {
                            if (mRefreshDevice != null)
                                mRefreshDevice.refreshStatus(90);
                        } else {
                            if (mRefreshDevice != null)
                                mRefreshDevice.refreshStatus(5);
                        }
                    }
                    break;
                case 1:
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(3);
                    break;
                case 2:
                    ToastUtils.showInThread(mContext, getResources().getString(R.string.login_faile_wrongpwd));
                    break;
                // Case 3 only rewrites the stored row and does not reconnect. The user is always
                // stored as "admin".
                case 3:
                    Bundle b = msg.getData();
                    String name = b.getString("camera_name");
                    String did = b.getString("cameraid");
                    String pwd = b.getString("camera_pwd");
                    String push1 = b.getString("camera_push1");
                    String push2 = b.getString("camera_push2");
                    String doorPush = b.getString("door_push");// 门铃
                    dbUtil.open();
                    dbUtil.updateCamera(did, name, did, "admin", pwd, push1, push2, doorPush);// 修改数据库信息
                    dbUtil.close();
                    break;

                case 4:
                    // 写入数据库后重新连接摄像机
                    Bundle newdata = msg.getData();
                    // The values are final so the worker thread can read them. The row is written
                    // before startPPPP, which runs on that thread. The refresh below fires at
                    // once, without waiting for the insert to finish.
                    final String newname = newdata.getString("camera_name");
                    final String newdid = newdata.getString("cameraid");
                    final String newpwd = newdata.getString("camera_pwd");
                    final String newpush1 = newdata.getString("camera_push1");
                    final String newpush2 = newdata.getString("camera_push2");
                    final String doorPush1 = newdata.getString("door_push");// 门铃
                    Thread o = new Thread() {
                        public void run() {
                            dbUtil.open();
                            dbUtil.createCamera(newname, newdid, "admin", newpwd, "0", newpush1, newpush2, doorPush1,
                                    "-1");
                            dbUtil.close();
                            LogTools.saveLog("camera_add", "home-connect-startPPPP ："+"upDateDataHandler(4) did="+newdid+", user=admin");
                            startPPPP(newdid, "admin", newpwd);
                        }
                    };
                    o.start();
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(3);
                    break;
                case 5:
                    // 删除摄像机
                    String deleteDid = (String) msg.obj;
                    NativeCaller.StopPPPP(deleteDid);
                    LocalCameraData.delCamera(deleteDid);
                    dbUtil.open();
                    dbUtil.deleteCamera(deleteDid);
                    dbUtil.close();
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(3);
                    break;

                // Case 7 receives one message per camera that an NVS reports. The first message of
                // a round loads the cameras stored under that NVS into nvsLocalCameraMap;
                // isNeedGetData keeps later messages from loading them again. isEnd 1 marks the
                // last camera of the round. isEnd 2 means the NVS reported none.
                case 7:
                    // 同步NVS下的摄像机
                    Bundle nvsaddMsg = msg.getData();
                    String camDid = nvsaddMsg.getString("cameraid");
                    String camName = nvsaddMsg.getString("camera_name");
                    String camPwd = nvsaddMsg.getString("camera_pwd");
                    String nvsdid = nvsaddMsg.getString("nvsid");
                    int isEnd = nvsaddMsg.getInt("isEnd", -1);//2为没有摄像机返回

                    if (!isNeedGetData) {
                        isNeedGetData = true;
                        // 获取本地摄像机列表
                        dbUtil.open();
                        Cursor nvscameradid = dbUtil.getCameraByNVSUID(nvsdid);
                        if (nvscameradid != null) {
                            while (nvscameradid.moveToNext()) {
                                String nvsBinddid = nvscameradid.getString(0);
                                if (nvsBinddid != null) {
                                    nvsLocalCameraMap.add(nvsBinddid);
                                }
                            }
                        }
                        nvscameradid.close();
                        dbUtil.close();
                    }
                    // With no cameras reported, every stored camera of this NVS is disconnected
                    // and deleted, and the round state is reset. The early return skips the
                    // refresh and bookkeeping further down, which is why this branch refreshes on
                    // its own.
                    if (isEnd == 2) {
                        // 没有一个摄像机 返回，清掉本地的摄像机
                        Iterator<String> it = nvsLocalCameraMap.iterator();
                        while (it.hasNext()) {
                            String s1 = it.next();
                            System.out.println("nvs没有摄像机返回删除本地:" + s1);
                            NativeCaller.StopPPPP(s1);
                            dbUtil.open();
                            dbUtil.deleteNVSCamera(s1);
                            dbUtil.close();
                            LocalCameraData.delCamera(s1);
                        }
                        if (mRefreshDevice != null)
                            mRefreshDevice.refreshStatus(3);
                        nvsCallBackCameraMap.clear();
                        nvsLocalCameraMap.clear();
                        isNeedGetData = false;
                        return;
                    }
                    // Result 1 only updates the stored row. Result 2 is a new camera: it is added
                    // to memory, connected and then inserted into the NVS table. Result 0 is an
                    // existing camera: it is reconnected with the reported password and its row is
                    // updated.
                    int result = LocalCameraData.sourceIsFromNVS(camDid, camName, camPwd);
                    if (result == 1) {
                        // 修改本地数据库 摄像机信息
                        dbUtil.open();
                        dbUtil.updateNVSDBCamera(camName, camDid, "admin", camPwd);
                        dbUtil.close();
                    } else if (result == 2) {
                        // 添加摄像机 到本地数据库
                        LogTools.saveLog("camera_add", "home \uff1a"+"upDateDataHandler LocalCameraData AddCamera "+"name="+camName+", uid="+camDid);
                        LocalCameraData.AddCamera(camName, camDid, "admin", camPwd, "0", "1");
                        LogTools.saveLog("camera_add", "home-connect-startPPPP ："+"upDateDataHandler(7) did="+camDid+", user=admin");
                        startPPPP(camDid, "admin", camPwd);
                        // 添加nvs摄像机到摄像机表
                        dbUtil.open();
                        dbUtil.addNVSCameraToDb(nvsdid, camDid, camName, "admin", camPwd);
                        dbUtil.close();
                    } else if (result == 0) {
                        // 摄像机已存在，重新连接
                        NativeCaller.StopPPPP(camDid);
                        LogTools.saveLog("camera_add", "home-connect-startPPPP ："+"upDateDataHandler(7) did="+camDid+", user=admin");
                        startPPPP(camDid, "admin", camPwd);
                        dbUtil.open();
                        dbUtil.updateNVSDBCamera(camName, camDid, "admin", camPwd);
                        dbUtil.close();

                    }
                    // Each reported uid is recorded before the end check, so the last camera of
                    // the round counts as reported.
                    nvsCallBackCameraMap.add(camDid);
                    // On the last message, stored cameras of this NVS that the round did not
                    // report are disconnected and deleted. Example: stored {A, B, C}, reported {A,
                    // C} removes B. Both sets and the load flag are then reset for the next round.
                    if (isEnd == 1) {
                        Iterator<String> it = nvsLocalCameraMap.iterator();
                        while (it.hasNext()) {
                            String s1 = it.next();
                            System.out.println("s1:" + s1);
                            if (!nvsCallBackCameraMap.contains(s1)) {
                                // 删除本地的
                                System.out.println("删除本地多余:" + s1);
                                NativeCaller.StopPPPP(s1);
                                dbUtil.open();
                                dbUtil.deleteNVSCamera(s1);
                                dbUtil.close();
                                LocalCameraData.delCamera(s1);
                            }
                        }
                        nvsCallBackCameraMap.clear();
                        nvsLocalCameraMap.clear();
                        isNeedGetData = false;
                    }
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(3);
                    break;
                case 8:
                    // 删除NVS下的摄像机
                    String deletenvsDid = (String) msg.obj;
                    NativeCaller.StopPPPP(deletenvsDid);
                    LocalCameraData.delCamera(deletenvsDid);
                    dbUtil.open();
                    dbUtil.deleteNVSCamera(deletenvsDid);
                    dbUtil.close();
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(3);
                    break;

                // Case 11 renames the camera in memory and in storage. The connection is left
                // alone.
                case 11:
                    // 修改名字
                    Bundle bb = msg.getData();
                    String name1 = bb.getString("camera_name");
                    String did1 = bb.getString("cameraid");
                    LogTools.saveLog("camera_add", "home \uff1a"+"upDateDataHandler LocalCameraData upDateCameraName "+"name="+name1+", uid="+did1);
                    LocalCameraData.upDateCameraName(did1, name1);
                    updateCamera2name(did1, name1);
                    LogTools.api("-----"+did1 + name1);
                    if (mRefreshDevice!=null)
                        mRefreshDevice.refreshStatus(3);

                    break;

                // Case 12 stores the new password first. It then stops and restarts the
                // connection, because a live session keeps the old credentials.
                case 12:
                    // 修改密码后重新连接
                    Bundle bpwd = msg.getData();
                    String campwd = bpwd.getString("camera_pwd");
                    String camdid = bpwd.getString("cameraid");
                    updateCamera2Pwd(camdid, campwd);
                    LogTools.api("-----" + camdid);
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(3);
                    NativeCaller.StopPPPP(camdid);
                    LogTools.saveLog("camera_add", "home-connect-startPPPP ："+"upDateDataHandler(12) did="+camdid+", user=admin");
                    startPPPP(camdid, "admin", campwd);
                    break;

                default:
                    break;
            }
        };
    };

    // regisPush is static and is not null-checked here, so it must be set before
    // AUTO_LOGIN_SUCCESS sends this message.
    private Handler regisXGpush = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            regisPush.regisPush();
        }
    };

    /**
     * 用来存放fragment的集合
     */
    private ArrayList<Fragment> fragList = new ArrayList<Fragment>();

    private String downloadurl = null;
    private final int FLOAT_SHOW = 102;
    // Round state for case 7 of upDateDataHandler. Both sets are cleared and isNeedGetData is
    // reset when a round ends.
    public Set<String> nvsCallBackCameraMap = new HashSet<String>();
    public Set<String> nvsLocalCameraMap = new HashSet<String>();
    public boolean isNeedGetData = false;//为了不重复获取本地摄像机信息 初始化为false
    private AutoService.AutoBinder dpBinder;

    private Dialog mNotAlarmDialogSOS;

	private boolean ipcDateTime=true;

    private ServiceConnection sConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            dpBinder = (AutoService.AutoBinder) service;
        }
    };
    boolean isFristLogin = true;
    private ExecutorService pool = Executors.newFixedThreadPool(5);

	// Switches the three pages. 200 shows page 0 and 201 shows page 1, each below the toolbar,
	// while 202 shows page 2 above the bottom bar. fragList index 2 must hold a MenuWoFragment, or
	// the casts in 200 and 201 fail.
	Handler menuUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					ahm_toolbar_linear.setVisibility(View.GONE);
					MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", (boolean) false);
					am_viewpager.setCurrentItem(0);
					((MenuWoFragment) fragList.get(2)).updateRedMsg();
					RelativeLayout.LayoutParams rlm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					rlm.addRule(RelativeLayout.BELOW, R.id.ahm_toolbar_linear);
					// An anchor id of 0 leaves ABOVE unset, so the pager reaches down to the
					// parent's bottom.
					rlm.addRule(RelativeLayout.ABOVE, 0);
					am_viewpager.setLayoutParams(rlm);

					ahm_radiogroup.showAnimation();
					showRedPoint(false, false);
					break;

				case 201:
					ahm_toolbar_linear.setVisibility(View.VISIBLE);
					// The toolbar and the add icon are visible only on page 1; the "add_icon_hide"
					// preference records that state.
					MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", (boolean) true);
                    LogTools.d("indexRotate","4938---摄像机数量："+LocalCameraData.listItems.size());
                    IHomeMainActivity.this.setAddOrLayoutButton(LocalCameraData.listItems.size());
					MenuIndexFragment.ishowing = true;
					am_viewpager.setCurrentItem(1);
					RelativeLayout.LayoutParams rla = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					rla.addRule(RelativeLayout.BELOW, R.id.ahm_toolbar_linear);
					rla.addRule(RelativeLayout.ABOVE, 0);
					am_viewpager.setLayoutParams(rla);

					((MenuWoFragment) fragList.get(2)).updateRedMsg();
					ahm_radiogroup.showAnimation();
					break;

				case 202:
					ahm_toolbar_linear.setVisibility(View.GONE);
					MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", (boolean) false);
					MenuIndexFragment.ishowing = false;
					am_viewpager.setCurrentItem(2);
					RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					rl.addRule(RelativeLayout.ABOVE, R.id.ahm_radiogroup);
					am_viewpager.setLayoutParams(rl);

					LogTools.d("scrollR", "" + FinalConstants.radiogroupFlag);
					ahm_radiogroup.showAnimation();
					showMenuWoRedPoint(false);
					break;

				default:
					break;
				}
		}
	};

    private AutoService.AutoBinder autoBinder;
    private String authkey;
    private String lastToken;
    private LoginTokenDB loginDB;
	private CameraInfoReceiver receiver;
    private boolean hasDB1 = false;
    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
    private String userid;
    private String loginResultNew;

    // Result of the automatic login. The Update_System_info check runs for every response code
    // before the switch. A body without that text skips it.
    private  BaseCallback requestCallback1 = new BaseCallback(){

        @Override
        public void onFailure(Request request, Exception e) {
            LogTools.print("===========================================自动登录 --  onFailure");
            rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
        }


        @Override
        public void onResponse(int code, String json) {
            LogTools.print("===========================================自动登录--code:"+code);
            if (json.contains("Update_System_info")) {
                try {
                    JSONObject jsonObj = new JSONObject(json);

                    if (JSONUtils.getBool(jsonObj, "Update_System_info")) {
                        showRedPoint(true,true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            switch (code){
                case 200:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("system_mark")) {
                            String mark = JSONUtils.getString(jsonObject, "system_mark");
                            String saveStr=MsgFireareHelper.getHelper(mContext).getRedPointString();
                            // The red point is redrawn only when the stored system_mark differs
                            // from the server's; the new mark is saved first.
                            if (!mark.equals(saveStr)) {
                                MsgFireareHelper.getHelper(mContext).setRedPointString(mark);
                                ThreadUtils.getIns().runSingleThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRedPoint(true,false);
                                    }
                                });
                            }
                        }

                        // loginResultNew is set before userid is parsed. A userid that is not a
                        // decimal int makes parseInt throw, and the catch then skips the global
                        // authkey, MQTT start and push commit, while loginResultNew keeps the new
                        // key.
                        loginResultNew = jsonObject.getString("authkey");
                        SmartDeviceManager.getInstance().initSmartDeviceManager(Integer.parseInt(userid), loginResultNew);
                        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;

                        MqttService.actionStart(IHomeMainActivity.this);
                        if (jsonObject.has("device_mark")) {
                            jsonObject.getString("device_mark");
                        }
                        if (jsonObject.has("pushTokenState")) {
                            jsonObject.getBoolean("pushTokenState");
                        }
                        PushConsoleManager.getInstance().commitPush(userid);
                    }catch(Exception e){
                        LogTools.saveLog("push_debug","home auto login fail!!!!!!:" + e.getMessage());
                        e.printStackTrace();
                    }

                    /**
                     * 直接登录，对比设备标记，不一致时重新获取设备列表
                     */
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String deviceMark = MySharedPreferenceUtil.getDeviceMark(mContext , userid);
                        if(jsonObject.has("device_mark")){
                            // A stored mark of "-1" is treated as no previous mark, so nothing is
                            // refetched. The list is fetched again only when a real stored mark
                            // differs from the server's. The server mark is saved either way.
                            if (!deviceMark.equals("-1") && !deviceMark.equals(jsonObject.getString("device_mark"))) {
                                LogTools.d("mark", "更新------------------------------------");
                                getDeviceListAgain(loginResultNew, userid);
                            } else {
                                LogTools.d("mark", "不更新=====================================");
                            }
                            MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this,userid,jsonObject.getString("device_mark"));
                        }
                        isGetPartDate = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Both parse blocks catch their own exceptions, so a 200 response always
                    // reaches AUTO_LOGIN_SUCCESS, even when its body did not parse.
                    rHandler.sendEmptyMessage(AUTO_LOGIN_SUCCESS);
                    break;
                case 401:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String client_name =jsonObject.getString("client_name");
                        String client_uuid = jsonObject.optString("client_uuid");
                        String last_time= jsonObject.getString("last_time");

                        LogTools.d("api","被迫下线：client_name："+client_name+",client_uuid:"+client_uuid);

                        // && binds tighter than ||. A different client_name alone shows the
                        // forced-logout dialog; a uuid mismatch counts only when the server uuid
                        // is not the text "null". When neither holds, or parsing throws, control
                        // falls through into the 601 re-login.
                        if (!client_name.equals(LoginData.getDeviceInfo(mContext))||
                             (!client_uuid.equals(LoginData.getDeviceUUID(mContext)))&&!client_uuid.equals("null")) {
                            ForcedLogoutDialog fld=new ForcedLogoutDialog(mContext);
                            fld.showDialog(last_time,client_name);
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 不是被其他设备登录时，与601一样重新普通登录

                case 601:
                    // This login uses the stored userid and the saved password. The new key is
                    // written under accname, and push is switched on only for push type 0. This
                    // path sends no AUTO_LOGIN_SUCCESS or AUTO_LOGIN_FAILURE message.
                    userid= MySharedPreferenceUtil.getString(mContext,"userid","");
                    String userName = LoginData.getUserInfoPwdShare(mContext, "username");
                    String password = LoginData.getUserInfoPwdShare(mContext, "userpwd");

                    LogTools.api("userName"+userName);

                    String client_uuid=LoginData.getDeviceUUID(mContext);
                    String client_name=LoginData.getDeviceInfo(mContext);
                    String client_model=LoginData.getDeviceModel(mContext);

                String rParams = ParamsForm.getNormalLoginParams(userid, password,
                        client_uuid,client_model,client_name,LanguageUtil.getCurrent());

                    LogTools.d("api","601普通登录");
                    okHttpHelper.post("https://api.cloud.example/login/common", rParams, new BaseCallback() {
                        @Override
                        public void onFailure(Request request, Exception e) {
                            LogTools.d("api","601普通登录 -- onFailure");
                        }
                        @Override
                        public void onResponse(int code, String json) {
                            LogTools.d("api","601普通登录："+"code:"+code);
                            if (code == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);

                                    loginResultNew = jsonObject.getString("authkey");
                                    LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
                                    loginDB.open();
                                    loginDB.updateLastLoginToken("vstarcam", accname, loginResultNew);
                                    loginDB.close();
                                    if (PushConsoleManager.getInstance().mCommonPush.getPushType() == 0) {
                                        ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
                                        ConfigurationManager.getInstance().mGeConfig.turnOnPush(IHomeMainActivity.this, mConfigurationPara);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    break;
                // 500 only shows a toast; codes not listed fall to default and post
                // AUTO_LOGIN_FAILURE.
                case 500:
                    ToastUtils.showToast(mContext, "Cache Server Error");
                    break;

                default:
                    rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
                    break;
            }
        }
    };

    Handler handlerIpCheck = new Handler();
    // Once posted, this reschedules itself every 5000 ms and does nothing else. It stops only when
    // removed from handlerIpCheck.
    Runnable runnableIpCheck = new Runnable() {
        @Override
        public void run() {
            handlerIpCheck.postDelayed(this, 5000L);
        }
    };

    private ArrayList<String> setviceCameraTempLists = new ArrayList<>();
    private String[] serviceCameraUid = null;
    private ArrayList<String> deleteCameraLists = new ArrayList<>();
    private ArrayList<String> addCameraLists = new ArrayList<>();
    private Map<String, AddCameraBean> addCameraMap = new HashMap<>();

    private ArrayList<String> serviceSmartUidLists = new ArrayList<>();
    private ArrayList<String> deleteSmartMac = new ArrayList<>();

    private int option = 0xFFFF;

    private ArrayList<String> serviceUploadSmartUidLists = new ArrayList<>();//服务器上的智能设备mac
    private ArrayList<String> uploadSmartMac = new ArrayList<>();//本地有、服务器没有，需要上传的智能设备mac
    private String[] serviceUploadSmartMac;
    private String[] localUploadSmartMac;
    private DevLocationInfo locatInfo;
    private List<OneDev> oneDevs;

    private boolean isHaveCameraFromNet = false;
    private String smartType;

    private boolean isnvs = false;

    // Result of the device list request. Cameras go into LocalCameraData. Smart devices are
    // rewritten into the local device store. Local smart devices missing from the server are then
    // uploaded.
    private BaseCallback requestCallback2 = new BaseCallback() {
        @Override
        public void onFailure(Request request, Exception e) {
            LogTools.d("api", "获取设备列表 -- onFailure");
        }

        @Override
        public void onResponse(int code, String json) {
            LogTools.d("api", "获取设备列表：onResponse--code:" + code);
            // Any code other than 200 is reported as a failed login, and nothing local changes.
            if (code != 200) {
                rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
                return;
            }
            int cameraCount = 0;
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // 单个设备解析失败时跳过该设备
                    try {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String devType = obj.optString("type");
                        LogTools.saveLog("smart_add", "home ：requestCallback2 for server upload device to local name="
                                + obj.optString("nickname") + ", type=" + devType);
                        // "IPC" and "0" both mean a camera. A did of "-1" and an entry without an
                        // info object are skipped.
                        if (devType.equals("IPC") || devType.equals("0")) {
                            // 摄像机
                            Device divice = new Device();
                            divice.setId(obj.optString("did"));
                            if (divice.getId().equals("-1")) {
                                continue;
                            }
                            JSONObject info = obj.optJSONObject("info");
                            if (info == null) {
                                continue;
                            }
                            divice.setName(info.optString("nickname"));
                            // An empty nickname falls back to "name"; a missing key reads as ""
                            // through optString.
                            if (divice.getName().equals("")) {
                                divice.setName(info.optString("name"));
                            }
                            divice.setDevPwd(info.optString("password"));
                            // Counted before the id check below, so an entry with an empty did
                            // still counts toward cameraCount but is never added to
                            // LocalCameraData.
                            cameraCount++;
                            divice.setStatus(1);
                            if (info.has("push")) {
                                divice.setPush(info.optString("push"));
                            }
                            if (info.has("activation_time")) {
                                MySharedPreferenceUtil.saveActivationTime(mContext, divice.getId(),
                                        info.optString("activation_time"));
                            }
                            // A top-level "time" is written after info.activation_time, so it wins
                            // when both exist.
                            if (obj.has("time")) {
                                MySharedPreferenceUtil.saveActivationTime(mContext, divice.getId(), obj.optString("time"));
                            }
                            if (info.has("model")) {
                                MySharedPreferenceUtil.saveModel(mContext, obj.optString("did"), info.optString("model"));
                            }
                            String Devname = divice.getName().trim();
                            String DevPwd = divice.getDevPwd().trim();
                            String id = divice.getId().trim();
                            String user = "admin";
                            int status = divice.getStatus();
                            String push = divice.getPush();
                            if (id != null && !id.equals("")) {
                                LogTools.saveLog("camera_add", "home ：requestCallback2 LocalCameraData AddServiceCamera name="
                                        + Devname + ", uid=" + id);
                                LocalCameraData.AddServiceCamera(Devname, id, user, DevPwd, status, push);
                                isHaveCameraFromNet = true;
                            }
                            // "insertTime" is preferred over "time". The value is read as
                            // yyyy-MM-dd'T'HH:mm:ss.SSS and stored as yyyy-MM-dd HH:mm:ss, which
                            // drops the 'T' and the milliseconds. Both formats use the default
                            // time zone, so the clock value is unchanged.
                            String insertTimeS = "";
                            if (obj.has("insertTime")) {
                                insertTimeS = "insertTime";
                            } else if (obj.has("time")) {
                                insertTimeS = "time";
                            }
                            if (!insertTimeS.equals("") && obj.has(insertTimeS)) {
                                String insertTime = obj.optString(insertTimeS);
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
                                SimpleDateFormat insertTimeDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date timeDate = df.parse(insertTime);
                                insertTime = insertTimeDf.format(timeDate);
                                MyDBUtils.getDbUtils(mContext).forInsertTime(id, insertTime);
                            }
                        } else if (devType.equals("C1") || devType.equals("S1") || devType.equals("B1")
                                || devType.equals("D1") || devType.equals("D2") || devType.equals("3")) {
                            // 智能单品
                            OneDev oneDev = new OneDev();
                            String uid = obj.optString("did");
                            // A uid shorter than 32 chars is turned into a numeric mac. A longer
                            // one keeps the text before '#' as mac32, in upper case, with mac set
                            // to 0.
                            if (uid.length() < 32) {
                                long mac = StringUtils.convertUidMac(uid);
                                byte type = (byte) StringUtils.convertUidType(uid);
                                byte ver = (byte) StringUtils.convertUidVer(uid);
                                JSONObject info = obj.optJSONObject("info");
                                if (info == null) {
                                    continue;
                                }
                                String name = info.optString("name");
                                if (name == null || name.equals("")) {
                                    name = info.optString("nickname");
                                }
                                String from_user = info.optString("from");
                                String insertTime = obj.optString("time");
                                serviceUploadSmartUidLists.add(mac + "");
                                oneDev.mac = mac;
                                oneDev.type = type;
                                oneDev.ver = ver;
                                oneDev.devname = name;
                                MySharedPreferenceUtil.putString(mContext, uid, from_user);
                                LogTools.print("---------insert-------------");
                                // This branch tests the separate "dev_type" field, while the
                                // long-uid branch below tests "type".
                                if (obj.optString("dev_type").equals("D1") || obj.optString("dev_type").equals("D2")) {
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
                                    SimpleDateFormat insertTimeDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date timeDate = df.parse(insertTime);
                                    insertTime = insertTimeDf.format(timeDate);
                                    MyDBUtils.getDbUtils(mContext).forInsertTime("" + mac, insertTime);
                                }
                                LogTools.print("---------insert-------------");
                                // Remove and then add, so the local record is rewritten from the
                                // server data each time the list is fetched.
                                oneDev.delFromDatabase(mContext);
                                oneDev.addToDatabase(mContext);
                                LogTools.d("takepic", "oneDev:" + oneDev);
                            } else {
                                // A long uid with no '#' makes substring throw, and the entry is
                                // skipped by the per-entry catch.
                                String mac32 = uid.substring(0, uid.indexOf("#")).toUpperCase();
                                byte type1 = (byte) StringUtils.convertUidType(uid);
                                byte ver1 = (byte) StringUtils.convertUidVer(uid);
                                LogTools.d("gridDevItems", "mac:" + mac32 + ",type:" + (int) type1 + ",ver:" + (int) ver1);
                                JSONObject info1 = obj.optJSONObject("info");
                                if (info1 == null) {
                                    continue;
                                }
                                String name1 = info1.optString("name");
                                if (name1 == null || name1.equals("")) {
                                    name1 = info1.optString("nickname");
                                }
                                String from_user = info1.optString("from");
                                String insertTime = obj.optString("time");
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
                                SimpleDateFormat insertTimeDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date timeDate = df.parse(insertTime);
                                insertTime = insertTimeDf.format(timeDate);
                                serviceUploadSmartUidLists.add(mac32);
                                oneDev.mac = 0L;
                                oneDev.type = type1;
                                oneDev.ver = ver1;
                                oneDev.devname = name1;
                                oneDev.ismac32 = true;
                                oneDev.mac32 = mac32;
                                MySharedPreferenceUtil.putString(mContext, uid, from_user);
                                if (devType.equals("D1") || devType.equals("D2")) {
                                    MyDBUtils.getDbUtils(mContext).forInsertTime(mac32, insertTime);
                                }
                                LogTools.print("---------insert-------------");
                                oneDev.delFromDatabase(mContext);
                                oneDev.addToDatabase(mContext);
                                LogTools.d("takepic", "oneDev:" + oneDev);
                            }
                        } else if (devType.equals("WL01") || devType.equals("WS01")) {
                            OneDev oneDev = new OneDev();
                            String did = obj.optString("did");
                            JSONObject info = obj.optJSONObject("info");
                            if (info != null) {
                                String name = info.optString("nickname");
                                // The did is read as hexadecimal. A value that is not hex throws,
                                // and the entry is skipped. WL01 and WS01 each map to a fixed type
                                // code, with ver 0.
                                oneDev.mac = Long.parseLong(did, 16);
                                oneDev.type = devType.equals("WL01") ? (byte) -96 : (byte) -112;
                                oneDev.ver = 0;
                                oneDev.devname = name;
                                oneDev.delFromDatabase(mContext);
                                oneDev.addToDatabase(mContext);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogTools.d("api", "直接登录进入后的摄像机个数：" + cameraCount);
            // The rotate icon needs two or more cameras counted from the server response; zero or
            // one hides it.
            if (cameraCount != 0 && cameraCount != 1) {
                ihmtb_rotate_iv.setVisibility(View.VISIBLE);
                LogTools.d("indexRotate", "1481--VISIBLE");
            } else {
                ihmtb_rotate_iv.setVisibility(View.GONE);
                LogTools.d("indexRotate", "1479--GONE");
            }
            showCamera();
            locatInfo = new DevLocationInfo(mContext);
            oneDevs = DevLocationInfo.getAllDev(mContext);
            // A size is never negative, so only the null check can skip this block.
            if (oneDevs != null && oneDevs.size() >= 0) {
                LogTools.d("upload", "本地oneDevs：" + oneDevs.size());
                serviceUploadSmartMac = new String[serviceUploadSmartUidLists.size()];
                for (int i = 0; i < serviceUploadSmartUidLists.size(); i++) {
                    serviceUploadSmartMac[i] = serviceUploadSmartUidLists.get(i);
                }
                // Local macs are compared as decimal strings of the long field. A mac32 device
                // stores 0 there, so it takes part as "0".
                localUploadSmartMac = new String[oneDevs.size()];
                for (int i = 0; i < oneDevs.size(); i++) {
                    localUploadSmartMac[i] = "" + oneDevs.get(i).mac;
                }
                for (int i = 0; i < localUploadSmartMac.length; i++) {
                    LogTools.d("upload", "本地smart数组：" + localUploadSmartMac.length + "," + localUploadSmartMac[i]);
                }
                for (int j = 0; j < serviceUploadSmartMac.length; j++) {
                    LogTools.d("upload", "服务器smart数组：" + serviceUploadSmartMac.length + "," + serviceUploadSmartMac[j]);
                }
                // 找出本地有、服务器没有的智能设备
                for (int i = 0; i < localUploadSmartMac.length; i++) {
                    // For each local mac, the inner loop adds it on every server entry that does
                    // not match and removes it again once a match is found, so the list ends up
                    // holding the local macs absent on the server. Example: local [A, B] and
                    // server [B] give [A]. An empty server list sends every local mac to the else
                    // branch.
                    if (serviceUploadSmartMac.length > 0) {
                        for (int j = 0; j < serviceUploadSmartMac.length; j++) {
                            if (localUploadSmartMac[i].equals(serviceUploadSmartMac[j])) {
                                if (uploadSmartMac.contains(serviceUploadSmartMac[j])) {
                                    uploadSmartMac.remove(serviceUploadSmartMac[j]);
                                }
                                break;
                            }
                            if (!uploadSmartMac.contains(localUploadSmartMac[i])) {
                                uploadSmartMac.add(localUploadSmartMac[i]);
                            }
                        }
                    } else {
                        uploadSmartMac.add(localUploadSmartMac[i]);
                    }
                }
                for (int j = 0; j < uploadSmartMac.size(); j++) {
                    LogTools.d("upload", "要上传的smart数组：" + uploadSmartMac.size() + "," + uploadSmartMac.get(j));
                }
                if (uploadSmartMac.size() > 0) {
                    loginDB.open();
                    // The upload uses the last token stored for accountName, not the key from the
                    // current response.
                    authkey = loginDB.getLastLoginToken("vstarcam", accountName);
                    LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---第三方登录---获取最后一次的key");
                    loginDB.close();
                    String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                    for (int i = 0; i < uploadSmartMac.size(); i++) {
                        LogTools.d("upload", "要上传的单品数据mac：" + uploadSmartMac.size() + "," + uploadSmartMac.get(i));
                        for (int j = 0; j < oneDevs.size(); j++) {
                            if (uploadSmartMac.get(i).equals("" + oneDevs.get(j).mac)) {
                                String mac = "" + String.valueOf((Object) oneDevs.get(j));
                                String name = oneDevs.get(j).devname;
                                byte type = oneDevs.get(j).type;
                                String ver = "" + (int) oneDevs.get(j).ver;
                                // The uploaded uid has the form mac#type#ver, with type and ver
                                // written as signed decimal ints. For example, type 32 and ver 1
                                // end in "#32#1".
                                String uidSt = mac + "#" + (int) type + "#" + ver;
                                // Type 32 uploads as B1, 16 as S1 and 80 as C1. Any other type
                                // returns from onResponse itself, so no later entry of
                                // uploadSmartMac is uploaded in this call.
                                if (type == 32) {
                                    smartType = "B1";
                                } else if (oneDevs.get(j).type == 16) {
                                    smartType = "S1";
                                } else {
                                    if (oneDevs.get(j).type != 80) {
                                        LogTools.d("upload", "门铃 - return了");
                                        return;
                                    }
                                    smartType = "C1";
                                }
                                String uploadParams = ParamsForm.getAddDeviceParams(authkey, userid, name, uidSt, "abcdef",
                                        smartType, "");
                                LogTools.d("upload", "添加单品  -- type:" + smartType);
                                OkHttpHelper.getInstance().post("https://api.cloud.example/device/add", uploadParams,
                                        new BaseCallback() {
                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        LogTools.d("upload", "onFailure");
                                    }

                                    @Override
                                    public void onResponse(int code, String json) {
                                        LogTools.d("upload", "添加单品 flag  -- code:" + code + ",json:" + json);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    LogTools.d("upload", "没有要上传的");
                }
            }
        }
    };

    // Keeps the auto service binder. Its UDP listener records in isNewDeviceFound whether the last
    // check saw a new device.
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            autoBinder = (AutoService.AutoBinder) service;
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
            autoBinder.getUdpCheckNew().setListener(new UdpCheckNewThread.OnNewDevNow() {
                @Override
                public void onnonew() {
                    isNewDeviceFound = false;
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onnewdev() {
                    isNewDeviceFound = true;
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            });
        }
    };
    private String ver;
    private final int AUTO_LOGIN_FAILURE=1000 ;
    private final int AUTO_LOGIN_SUCCESS=1001 ;

    // This overrides dispatchMessage rather than handleMessage. A Runnable posted here therefore
    // never runs; it reaches the switch with what 0 and shows the failure toast.
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 12:
                    startProgressDialog();
                    break;
                case 13:
                    initPopAdvertView();
                    break;
                case AUTO_LOGIN_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    break;

                case AUTO_LOGIN_SUCCESS:
                    LogTools.saveLog("IHomeMainActivity","IHomeMainActivity---rHandler---AUTO_LOGIN_SUCCESS");
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(2);

                    // The success steps run only with a non-empty authkey. lastToken "0" means no
                    // token is stored yet, so a first row is saved; otherwise the existing row is
                    // updated.
                    if (loginResultNew != null && loginResultNew.length() > 0) {
                        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
                        if (mContext!=null) {
                            LogTools.saveLog("IHomeMainActivity","IHomeMainActivity---rHandler---AUTO_LOGIN_SUCCESS---accname="+accname);
							LogTools.saveLog("IHomeMainActivity","IHomeMainActivity---rHandler---AUTO_LOGIN_SUCCESS---userid="+userid);
                            MySharedPreferenceUtil.putString(mContext,"accountname",accname);
                            MySharedPreferenceUtil.putString(mContext,"userid",userid);
                        }
                        LoginData.LOGIN_SUCESS_USERNAME = accname;
                        loginDB.open();
                        LogTools.saveLog("IHomeMainActivity","IHomeMainActivity---rHandler---AUTO_LOGIN_SUCCESS---lastToken");
                        if (lastToken.equals("0")) {
                            loginDB.saveFristLoginToken("vstarcam", accname, loginResultNew);
                            LogTools.saveLog("IHomeMainActivity","IHomeMainActivity---rHandler---AUTO_LOGIN_SUCCESS---自动登录成功后 保存authkey");
                            LogTools.d("IHomeMainActivity","自动登录成功后 保存authkey");
                        } else {
                            loginDB.updateLastLoginToken("vstarcam", accname, loginResultNew);
                            LogTools.saveLog("IHomeMainActivity","IHomeMainActivity---rHandler---AUTO_LOGIN_SUCCESS---自动登录成功后 更新authkey");
                            LogTools.d("IHomeMainActivity","自动登录成功后 更新authkey");
                        }
                        loginDB.close();

                        // A push that opened the activity is shown only when pushStatus is 2 and
                        // there is content. typePush must be 1, 2 or 3. The extras are read on
                        // this thread and handed to a worker.
                        final int typePush = getIntent().getIntExtra("pushType", 0);
                        final int pushStatus = getIntent().getIntExtra("pushStatus", 0);
                        final String customContent = getIntent().getStringExtra("customContent");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (typePush == 1 && pushStatus == 2 && customContent != null) {
                                    LogTools.saveLog("MIPUSH","IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
                                    ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 1, 2, customContent, "ss");
                                } else if (typePush == 2 && pushStatus == 2 && customContent != null) {
                                    LogTools.saveLog("HUAPUSH","IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
                                    ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 2, 2, customContent, "ss");
                                } else if (typePush == 3 && pushStatus == 2 && customContent != null) {
                                    LogTools.saveLog("HUAPUSH","IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
                                    ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 3, 2, customContent, "ss");
                                }
                            }
                        }).start();

                        regisXGpush.sendEmptyMessage(1);
                        showCamera();
                        LogTools.d("indexRotate","1685---摄像机数量："+LocalCameraData.listItems.size());

                        setAddOrLayoutButton(LocalCameraData.listItems.size());
                    }
                    break;
                default:
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    break;
            }
        }
    };

    private boolean personContain = false;

    private int fileLength;
    private int downlaodLength = 0;
    private ProgressDialog progressDialog = null;
    // Progress of the update download. The max is set in whole megabytes by integer division:
    // 5,767,168 bytes gives 5, and a file under 1 MB gives 0. downlaodLength is shown as a
    // percent.
    Handler downhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {

                    case 0:
                        progressDialog.setMax(fileLength / 1024 / 1024);
                        break;
                    case 1:
                        progressDialog.setMessage(getResources().getText(R.string.alreadydown) + "" + downlaodLength+"%");
                        break;
                    case 2:
                        progressDialog.dismiss();
                        // Cleared after dismiss. Each download creates its own dialog in
                        // getHandler before downLoad is called.
                        progressDialog = null;
                        Log.d("IHomeMainActivity", "下载完成");
                        break;
                    case 3:

                        Log.d("IHomeMainActivity", "下载失败");
                        break;
                }
            }
            super.handleMessage(msg);
        }

    };

    MediaPlayer sensorMediaPlayer = null;
    public Handler MediaPlayerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            int what = msg.what;

            sensorAlarmSound(what);
        }
    };
    private Handler alramHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            String did = (String) msg.obj;
            getCameraPwd(did);
        }
    };

    private HashMap<String, Boolean> isNetAddCamera = new HashMap<String, Boolean>();

    // Asks the camera for its status as admin with the password held in LocalCameraData. The
    // camera must already be in that list, or bean is null.
    private Handler waitHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String did = (String) msg.obj;
            CameraParamsBean bean = LocalCameraData.getCameraParams(did);
            String pwd = bean.getPwd();
            NativeCaller.TransferMessage(did,
                    "get_status.cgi" + "?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);

        }
    };
    // The status request is sent at once. The sensor parameters and, on zigbee-capable firmware,
    // the zigbee device list follow about 1 s later on two separate threads.
    private Handler getSensorParamHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            final String did = (String) msg.obj;
            Message msgs = new Message();
            msgs.obj = did;
            waitHandler.sendMessage(msgs);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);

                        getSensorParam(did);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);

                        CameraParamsBean bean = LocalCameraData.getCameraParams(did);
                        String pwd = bean.getPwd();

                        if (SystemVer.isSupportRzi_zigbee(did,getSystemVer(did))) {
                            Native_CGI.getZigbeeDevList(did, pwd, "0");
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    };
    private Handler SensorStatusHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle b = msg.getData();
            String did = b.getString("did");
            int isArming = b.getInt("isArming");
            LocalCameraData.UpdataSensorStatus(did, isArming);
            Log.d("bufang", "执行了 - " + "HomeMainActivity");
            if (mRefreshProtectInterface != null) {
                mRefreshProtectInterface.refreshProtectStatus(did, isArming);
            }
        };
    };


    private Handler saveBmpHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String did = msg.getData().getString("did");
            Bitmap bmp = (Bitmap) msg.obj;
            saveBitmapThread(did, bmp);
        }
    };

    // type_link must be a decimal string, or valueOf throws. A null or "-1" defense value is
    // stored as 0. Link type 1 also triggers a sensor list request.
    private Handler DeviceTypeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle b = msg.getData();
            String did = b.getString("did");
            String type = b.getString("type_link");
            int type_zoom = b.getInt("type_zoom");
            String mac = b.getString("mac");
            String defense = b.getString("type_denfense");
            int devicetype = Integer.valueOf(type).intValue();
            int devicetype_denfese = 0;
            if (defense != null && !defense.equals("-1")) {
                devicetype_denfese = Integer.valueOf(defense).intValue();
            }
            LocalCameraData.upDateCameraDeviceTypeLink(did, type);
            LocalCameraData.UpdataCameraDeviceType(did, type, type_zoom);
            dbUtil.open();
            dbUtil.updateCameraInfo(did, type, mac, devicetype_denfese, type_zoom);
            dbUtil.close();
            if (devicetype == 1) {
                CameraParamsBean bean = LocalCameraData.getCameraParams(did);
                String pwd = bean.getPwd();
                String mg = "get_sensorlist.cgi" + "?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd;
                NativeCaller.TransferMessage(did, mg, 1);
            }
        }
    };

    // Only what 1 stops a connection; the did comes in msg.obj.
    Handler stopppppHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                String backDid = (String) msg.obj;
                NativeCaller.StopPPPP(backDid);
            }

        }

    };

    // msg.obj must be a Bundle with "did" and "pwd"; the same password is sent as both login and
    // user password.
    Handler changePushHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = (Bundle) msg.obj;
                    NativeCaller.TransferMessage(bundle.getString("did"),
                            "set_update_push_user.cgi" + "?loginuse=admin&loginpas=" + bundle.getString("pwd")
                                    + "&user=admin&pwd=" + bundle.getString("pwd"),
                            1);
                    break;

                default:
                    break;
            }
        }
    };

    Handler nvssensorHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Sensor sensor = (Sensor) msg.obj;
            String uid = sensor.getBinddevice();
            int sensorid = sensor.getId();
            String sensorname = sensor.getName();
            int sensortype = sensor.getType();
            int sensorid1 = sensor.getSensorid1();
            int sensorid2 = sensor.getSensorid2();
            int sensorid3 = sensor.getSensorid3();
            dbUtil.open();
            dbUtil.addSensorToDb(uid, sensorid, sensorname, sensortype, sensorid1, sensorid2, sensorid3);
            dbUtil.close();
        }
    };

    // Tells camera info receivers, with option 7, that the sensors of this uid changed. Nothing is
    // sent while mContext is null.
    private Handler updateSensorHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String uid = (String) msg.obj;
            Intent in = new Intent();
            in.setAction("object.ipcam.client.camerainforeceiver");
            in.putExtra("camera_option", 7);
            in.putExtra("cameraid", uid);
            if (mContext != null) {
                mContext.sendBroadcast(in);
            }
        }
    };

    private List<String> statusList = new ArrayList<>();

    private boolean isAddNewCamera = false;

	// 0, 1, 2 and 6 show toasts and 5 shows the SOS dialog; any other code shows the generic add
	// failure.
	private Handler AddCameraResult = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (what == 0) {
				ToastUtils.showToast(mContext, getResources().getString(R.string.add_netcamer_sucess));
			} else if (what == 1) {
				ToastUtils.showToast(mContext, getResources().getString(R.string.add_netcamera_isexists));
			} else if (what == 2) {
				ToastUtils.showToast(mContext, getResources().getString(R.string.add_netcamera_notsupported));
			} else if(what == 5){
				mNotAlarmDialogSOS = new NotAlarmDialogSOS(IHomeMainActivity.this,R.style.ResultErrDialog);
				// The dialog uses the TYPE_TOAST window type rather than the activity's own
				// window.
				mNotAlarmDialogSOS.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				mNotAlarmDialogSOS.show();
			}else if (what == 6) {
				ToastUtils.showToast(mContext, getResources().getString(R.string.net_connetcion_falie));
			} else {
				ToastUtils.showToast(mContext, getResources().getString(R.string.add_camera_fail));
			}
		}

	};

	// 0 also offers to log out; 1 only shows a toast.
	private Handler TextPushHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    ToastUtils.showInThread(mContext, getResources().getString(R.string.push_fail1));
                    break;
                case 0:
                    ToastUtils.showInThread(mContext, getResources().getString(R.string.push_fail));
                    showExitLoginDialog();
                    break;
            }
        }
    };

    private Handler TextHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    Toast.makeText(mContext, getResources().getText(R.string.edit_userinfo_false), Toast.LENGTH_SHORT)
                            .show();
                    break;

                case 0:

                    Toast.makeText(mContext, getResources().getText(R.string.edit_userinfo_ok), Toast.LENGTH_SHORT)
                            .show();

                    break;
                case 2:
                    final Bundle bundle = (Bundle) msg.obj;

                    // When a previous password is present, the push user is updated with it;
                    // otherwise the new one is used. One second later, case 5 reconnects with the
                    // bundle's user and pwd.
                    if (bundle.getString("oldPwd") == null) {
                        NativeCaller.TransferMessage(bundle.getString("did"),
                                "set_update_push_user.cgi" + "?loginuse=admin&loginpas=" + bundle.getString("pwd")
                                        + "&user=admin&pwd=" + bundle.getString("pwd"),
                                1);
                    } else {
                        NativeCaller.TransferMessage(bundle.getString("did"),
                                "set_update_push_user.cgi" + "?loginuse=admin&loginpas=" + bundle.getString("oldPwd")
                                        + "&user=admin&pwd=" + bundle.getString("oldPwd"),
                                1);
                    }
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message msg = TextHandler.obtainMessage();
                            msg.obj = bundle;
                            msg.what = 5;
                            msg.sendToTarget();
                        }
                    }).start();

                    break;

                case 333:
                    Toast.makeText(mContext, getResources().getString(R.string.netoperation_timeout), Toast.LENGTH_LONG)
                            .show();
                    showExitLoginDialog();
                    break;

                case 4:
                    // 传感器设置失败
                    Toast.makeText(mContext, getResources().getString(R.string.sensor_edit_falie), Toast.LENGTH_LONG)
                            .show();
                    break;
                // The connection is stopped before it is started again, so the new session uses
                // the bundle's credentials.
                case 5:

                    final Bundle bundle1 = (Bundle) msg.obj;
                    NativeCaller.StopPPPP(bundle1.getString("did"));
                    LogTools.saveLog("camera_add", "home-connect-startPPPP ："+"TextHandler(5) did="+bundle1.getString("did")+", user=admin");
                    startPPPP(bundle1.getString("did"), bundle1.getString("user"), bundle1.getString("pwd"));

                    break;

                default:
                    break;
            }

        }

    };

    private long firstime = 0L;

    // 0 says the app is current. 1 offers an optional update. 2 forces an update or exit. 3 shows
    // the update notes in the banner.
    private Handler getHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    dialog.setTitle(getResources().getText(R.string.update_result));
                    dialog.setMessage(getResources().getText(R.string.updateversion));
                    dialog.setPositiveButton(getResources().getText(R.string.str_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                    break;
                }
                case 1: {
                    // 有新版本，可选择是否更新
                    AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
                    adb.setTitle(getResources().getText(R.string.update_result));
                    String message;
                    // With the lunar setting the version text is joined without spaces; otherwise
                    // a space goes before each version.
                    if (LanguageUtil.isLunarSetting()) {
                        message = getResources().getText(R.string.updates) + AppUtils.getVersionName(mContext) + ","
                                + getText(R.string.updatess) + ver;
                    } else {
                        message = getResources().getText(R.string.updates) + " " + AppUtils.getVersionName(mContext) + ","
                                + getText(R.string.updatess) + " " + ver;
                    }
                    adb.setMessage(message);
                    adb.setPositiveButton(getResources().getText(R.string.str_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Without valid external storage, a tap on update does nothing and the
                            // dialog just closes.
                            if (isSDCardValid()) {
                                try {
                                    progressDialog = new ProgressDialog(mContext);
                                    progressDialog.setTitle(getResources().getText(R.string.downloading));
                                    progressDialog.setMessage(getResources().getText(R.string.downwait));
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    downLoad(downloadurl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    adb.setNegativeButton(getResources().getText(R.string.str_noupdate), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining saves this version through saveUpdateVer.
                            saveUpdateVer(ver);
                        }
                    });
                    adb.create().show();
                    break;
                }
                case 2: {
                    // 必须更新，否则退出
                    String info = msg.getData().getString("tip");
                    AlertDialog.Builder needUpdate = new AlertDialog.Builder(mContext);
                    needUpdate.setTitle("您需要升级新版本才能正常使用，新版本更新内容如下");
                    needUpdate.setMessage(info);
                    // Back on this dialog finishes the activity, so the app cannot be used without
                    // updating.
                    needUpdate.setOnKeyListener(new DialogOnKeyListener());
                    needUpdate.setPositiveButton(getResources().getText(R.string.str_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isSDCardValid()) {
                                try {
                                    progressDialog = new ProgressDialog(mContext);
                                    progressDialog.setTitle(getResources().getText(R.string.downloading));
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    // Back is consumed during a forced download, so the download
                                    // cannot be dismissed.
                                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            // 下载中屏蔽返回键
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                return true;
                                            }
                                            return false;
                                        }
                                    });
                                    progressDialog.setMessage(getResources().getText(R.string.downwait));
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    downLoad(downloadurl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    needUpdate.setNegativeButton(getResources().getText(R.string.exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    needUpdate.create().show();
                    break;
                }
                case 3: {
                    update_rl.setVisibility(View.VISIBLE);
                    String info1 = msg.getData().getString("tip");
                    detail_info.setText(info1);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private boolean isNewDeviceFound;
    private final int CLICK_SETTING_CALLBACK = 96;

    // Only message 6 does anything here; it switches to the message page.
    Handler handler =new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 6:
                    switchToMsg();
                    break;

                default:
                    break;
            }

        };
    };
}
