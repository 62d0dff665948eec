/*
 * Runs the home screen. It binds BridgeService and two AutoService connections, loads cameras from
 * the local database into LocalCameraData, logs in to the cloud, and reconciles the server's
 * camera and smart-device lists with the local rows and the NVS camera lists. Native P2P callbacks
 * reach this class through the service interfaces and are passed to Handlers or a shared thread
 * pool. Those update LocalCameraData and the DatabaseUtil tables, then call the static
 * RefreshDeviceInterface listener with numeric refresh codes. ComparativeData depends on
 * dbCameraUID and tags, which getCameraList fills. Receivers registered at creation handle add,
 * edit, delete and exit requests; onDestroy unregisters them, stops the services and frees the
 * native layer.
 */
package vstc.GENIUS.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import vstc.GENIUS.BaseActivity;
import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.adapter.MenuAdapter;
import vstc.GENIUS.bean.AddCameraBean;
import vstc.GENIUS.bean.results.NewInterFaceResult;
import vstc.GENIUS.content.Custom;
import vstc.GENIUS.db.ACTOneByOneDB;
import vstc.GENIUS.db.LoginTokenDB;
import vstc.GENIUS.db.RecoderDownDBManager;
import vstc.GENIUS.dialog.CustomProgressDialog;
import vstc.GENIUS.dialog.NetWorkErrDialog;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.receiver.AlarmInfoBroadCastReceiver;
import vstc.GENIUS.service.AutoService;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.service.DoorBellCallBackInterface;
import vstc.GENIUS.service.NVSCameraListInterface;
import vstc.GENIUS.service.SensorListActivityAllDataInterface;
import vstc.GENIUS.service.UpdateInterface;
import vstc.GENIUS.service.ZigbeeInterface;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.UserInfo;
import vstc.GENIUS.widgets.IndexBottomView;
import vstc.GENIUS.widgets.NoScrollViewPager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;
import com.mirobex.smartdevice.SmartDeviceManager;
import elle.home.hal.UdpCheckNewThread;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.Executors;
import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import vstc.GENIUS.bean.CameraParamsBean;
import vstc.GENIUS.bean.Device;
import vstc.GENIUS.bean.Sensor;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.dialog.NotAlarmDialogSOS;
import vstc.GENIUS.fragment.MenuIndexFragment;
import vstc.GENIUS.fragment.MenuWoFragment;
import vstc.GENIUS.mvp.helper.MsgFireareHelper;
import vstc.GENIUS.net.okhttp.FinalConstants;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.push.configuration.ConfigurationManager;
import vstc.GENIUS.push.configuration.ConfigurationPara;
import vstc.GENIUS.push.console.PushConsoleManager;
import vstc.GENIUS.push.data.ShowPushUtils;
import vstc.GENIUS.service.MqttService;
import vstc.GENIUS.utils.AppUtils;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utils.ThreadUtils;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.utilss.LanguageUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.SystemVer;
import vstc.GENIUS.widgets.ForcedLogoutDialog;
import vstc.GENIUS.widgets.recordsliderview.utils.JSONUtils;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import com.testin.agent.TestinAgent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import vstc.GENIUS.data.LANCamera;
import vstc.GENIUS.mk.utils.ConstantString;
import vstc.GENIUS.mk.utils.ThreadPoolExecutorFactory;
import vstc.GENIUS.utils.NetUtils;
import vstc.GENIUS.utilss.DisplayStatusUtil;
import vstc.GENIUS.utilss.NetWorkUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import elle.home.database.HelperBenond;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import vstc.GENIUS.mk.utils.CameraToos;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import vstc.GENIUS.net.common.NewApi;
import vstc.GENIUS.utilss.AlarmStartSharedPreferenceUtil;
import vstc.GENIUS.utilss.LoadRemoteLib;
import android.net.Uri;
import elle.home.shake.ShakeService;
import java.io.IOException;
import java.io.InputStream;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import vstc.GENIUS.bean.affair.PushAffair;
import vstc.GENIUS.data.SensorDoorData;
import vstc.GENIUS.data.SharedFlowData;
import vstc.GENIUS.data.UpDataInfo;
import vstc.GENIUS.mk.cameraplay.CameraPlayActivity;
import vstc.GENIUS.mk.utils.CameraForceUpdateTools;
import vstc.GENIUS.mvp.helper.MsgDbHelper;
import vstc.GENIUS.net.WebData;
import vstc.GENIUS.push.DoorBellAlarmActivity;
import vstc.GENIUS.push.LockAlarmActivity;
import vstc.GENIUS.push.TakePicDoorBellPushActivity;
import vstc.GENIUS.utils.LinkCameraSound;
import vstc.GENIUS.utils.MyStringUtils;
import vstc.GENIUS.utils.SmartHomeUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import vstc.GENIUS.bean.db.IsSupportCS;
import vstc.GENIUS.mk.widgts.PopAdvertWindow;
import vstc.GENIUS.utils.WifiUtils;
import vstc.GENIUS.utilss.CharacterUtils;
import vstc.GENIUS.utilss.DuoVstcSharedPreferenceUtil;
import vstc.GENIUS.utilss.NetWorkChangeBroadcastReceiver;
import vstc.GENIUS.widgets.recordsliderview.common.Constants;
import android.content.res.Configuration;
import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import vstc.GENIUS.activity.addcamera.ScanAddInstructionActivity;
import vstc.GENIUS.fragment.MessAgeFragment;
import vstc.GENIUS.fragment.MsgCenterFragment;
import vstc.GENIUS.widgets.FixedSpeedScroller;

/**
 * 项目主界面
 * 主MainActicity是主页面
 * <p>
 * Home screen that binds the bridge and auto services, keeps the local camera list and database in
 * step with the server and NVS devices, and routes login, push and update results to the UI. Each
 * Handler below is built with no Looper, so it runs its messages on the thread that constructs the
 * activity.
 * <p>
 * Home screen that reconciles the server camera list with the local one and reacts to P2P status,
 * snapshot and sensor callbacks from the native layer.
 * <p>
 * This turns off the ValidFragment and Instantiatable lint checks for the whole class, including
 * the inner receiver.
 */
@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener,
        DoorBellCallBackInterface,
        AdapterView.OnItemClickListener, SensorListActivityAllDataInterface,
        NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

    /*
    * 收到退出广播时退出整个应用
    * **/
    class exitAppBroadcast extends BroadcastReceiver {
        /**
         * Registered in onCreate for the exit action. The application-wide exit runs first, then
         * this activity finishes itself explicitly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.getInstance().exit();
            IHomeMainActivity.this.finish();
        }
    }

    private static final String TAG = "IHomeMainActivity";

    // Static, so it holds the bottom bar of the most recently created instance. It is assigned in
    // initViews and used by menuUpdateHandler and the red-point methods.
    public static IndexBottomView ahm_radiogroup;
    // Four-view button. It is visible only when two or more cameras are listed; the same count
    // check is repeated after login, adds and deletes.
    public ImageView ihmtb_rotate_iv;

    // Pager with three pages built in initValues: index 0 messages, 1 camera home, 2 the mine
    // page. menuUpdateHandler switches between them and rewrites its layout rules each time.
    private NoScrollViewPager am_viewpager;
    private ImageView ihmtb_add_iv;

    private static final String STR_MSG_PARAM = "msgparam";
    // Recording-download database manager. onCreate creates and opens it, and it stays open for
    // the activity's lifetime.
    private RecoderDownDBManager dbManager;

    public static NewInterFaceResult mNewInterFaceResult;

    public Dialog dia;

    private TextView detail_info;

    // Server device type string, B1, S1 or C1, chosen from a smart device's type byte just before
    // uploading it. It is shared by autoLogin and requestCallback2.
    private String smartType;
    // Binder from the connection named connection. It supplies the UDP new-device checker and the
    // per-location device lists that the add button reads.
    private AutoService.AutoBinder autoBinder;
    // Binder from sConnection, bound in dpBindService. initValues hands it to MenuIndexFragment
    // and getAutoBinder returns it.
    private AutoService.AutoBinder dpBinder;
    // Set when mConn connects. The service then gets this activity for native callbacks, and
    // getData starts the login.
    private BridgeService mBridgeService;
    private RelativeLayout detail_ll2;
    // Latest authkey from auto or normal login, or the global key copied in when a refresh
    // broadcast arrives. On success it is written to LoginData and the token table.
    private String loginResultNew;

    private static final String UPDATE_SAVENAME = "update.apk";
    private static final String DEL_ACTION = "com.setting.del";
    // Content length of the update download as an int. The download thread sets it and downhandler
    // reads it; it is zero or negative when the server sends no length.
    private int fileLength;
    // Set true only on the third-party path in autoLogin. Together with a valid global key it lets
    // showCamera run ComparativeData.
    private boolean getWebDataSucess;
    private static final int SHOW_PROGRESS = 12;

    private static final String STR_DID = "did";
    private TextView know;

    //view
    public static RelativeLayout ahm_toolbar_linear;

    // Network error dialog field; it is not assigned anywhere in this class.
    private NetWorkErrDialog dialogErrNetWork;
    // Created lazily by startProgressDialog with a 30 second timeout and this activity as the
    // timeout listener. stopProgressDialog dismisses it and clears the field.
    private CustomProgressDialog cProgressDialog;
    public static RefreshDeviceInterface mRefreshDevice;

    public static RefreshProtectInterface mRefreshProtectInterface;
    // Version string from the update JSON. It is shown in the optional-update dialog and stored by
    // saveUpdateVer when the user declines or taps the know button.
    private String ver;

    // Called by regisXGpush without a null check, so a listener must be set before either login
    // path posts to that handler.
    public static RegisPushInterface regisPush;

    // Helper created before every read of smart devices; the static getAllDev call supplies the
    // actual list.
    private DevLocationInfo locatInfo;
    // Local smart devices read from DevLocationInfo. They are re-read before each comparison with
    // a server list, so the value is never reused between responses.
    private List<OneDev> oneDevs;
    // Music stream manager and the volume saved before sensorAlarmSound raises it to maximum. The
    // saved volume is restored when the alarm stops.
    private AudioManager mAudioManager;
    private int currentVolume;
    private MenuAdapter menuAdapter;

    // Last saved login token for accname. The value "0" means no token was stored, which makes the
    // auto-login success branch save a first row instead of updating one.
    private String lastToken;
    private String ali_push_token;
    // Index into the AutoService location list used for the add button's device count. setDataVib
    // sets it to 0.
    private int currentLocatViewId;
    private TextView updatebutton;
    // While true, every camera loaded or added is recorded in the ACT table as needing a push-user
    // sync. threadNotifyPPPMsg sends the sync when the camera comes online; onDestroy resets the
    // flag.
    public static boolean isNeed = false;
    /**
     * 软件更新
     */
    private RelativeLayout update_rl, rlTop;
    // Snapshot arrays built from lists before each uid or mac comparison, so the nested scans
    // index plain arrays.
    private String[] localCameraUid;
    private String[] localSmartMac;
    private String[] serviceSmartMac;
    private String[] localUploadSmartMac;
    private String[] serviceUploadSmartMac;
    private ImageButton show_updateinfo;
    private AlarmInfoBroadCastReceiver alarmreceiver;
    // Read from the login_isauto extra on the first onStart. The value 0 selects the third-party
    // path in autoLogin; any other value selects token auto-login.
    private int IsAutoLogin = -1;

    /*
    *刷新内容
    * **/
    // Each static listener holds one instance, and the latest setter call replaces the previous
    // one.
    public interface RefreshDeviceInterface {
        void refreshStatus(int currentCheckViewId);

    }

    /*
    *刷新保护状态
    * **/
    public interface RefreshProtectInterface {

        /**
         * acc carries the camera did and protectStatus2 the arming value posted by
         * SensorStatusHandler.
         */
        void refreshProtectStatus(String acc, int protectStatus2);

    }

    // Invoked through regisXGpush once a login path has a key, so registration runs on the
    // handler's thread.
    public interface RegisPushInterface {
        void regisPush();
    }

    // Per-account camera and sensor database. getDBName sets its name, so it must run before any
    // open call; onCreate keeps that order.
    private UserInfo userInfo;
    // Table of pending push-user changes per did. Rows are added while isNeed is true and consumed
    // when the camera comes online.
    private ACTOneByOneDB actDB;
    private DatabaseUtil dbUtil;
    @SuppressWarnings("deprecation")


    private LoginTokenDB loginDB;

    // Account id from preferences. It is parsed as an integer for SmartDeviceManager, so it must
    // be numeric on both login paths.
    private String userid;
    private static final String uriUpdate = Custom.apkupdate;
    // Three receivers registered once in onStart; the exit broadcast receiver is registered in
    // onCreate. onDestroy unregisters all four.
    private CameraInfoReceiver receiver;
    private MyDelBroadReciver delreceiver;
    private exitAppBroadcast broadcast;

    // Dialog shown with the TYPE_TOAST window type for AddCameraResult message 5.
    private Dialog mNotAlarmDialogSOS;
    // Token read from loginDB for accountName just before requestCallback2 uploads local smart
    // devices.
    private String authkey;

    // Account name from preferences, read in initValues; it keys the token lookup for smart-device
    // uploads.
    private String accountName;
    private boolean isNewDeviceFound;//是否发现新设备，有就true,没有为flase

    private Context mContext;
    // Set after a login response; it makes showCamera also call getPartDate for sub-device lists.
    private boolean isGetPartDate;
    // Built in the constructor. Binding BridgeService with it in onCreate is what eventually
    // starts getData.
    private ServiceConnection mConn;
    // Dids for which getStartPPPPIntType found no network-mark row under the current network.
    // saveCameraConnectionMode inserts a row at the next mode report and then removes the did.
    private Set<String> networkMarkNewCamera = new HashSet<String>();
    // Insertion-ordered, synchronized set of known camera dids. ComparativeData clears it and
    // refills it from the server list; the add and delete receivers keep it current in between.
    private Set<String> tags = Collections.synchronizedSet(new LinkedHashSet<String>());

    private String accname = "";
    private String accpwd = "";
    private int isThirdLogin = -1;
    // This is a raw Set, as is dbNVSUID. Elements come back as Object and need a cast, and the
    // compiler can't check what gets added.
    // Holds local camera UIDs before ComparativeData runs. Entries matched on the server are
    // removed, so what remains afterwards exists only locally.
    private Set dbCameraUID = Collections.synchronizedSet(new HashSet<Object>());
    // NVS ids seen while getCameraList loads NVS cameras.
    private Set dbNVSUID = new HashSet<>();
    // Toggled by the show_updateinfo button to expand or collapse the update details.
    private boolean isHideInfo = false;
    private int serverStatus = -1;

    private final int DELETE_REFRESH = 91;
    private final int MODIFY_PWD = 92;
    private final int MODIFY_CAMERA_PWD = 94;
    private final int SNAPSHOT = 200;

    // Only builds mConn. Its callback uses mContext and dbUtil, which onCreate sets before it
    // binds the service.
    public IHomeMainActivity() {
        mConn = new ServiceConnection() {

            // Nothing is reset on disconnect, so mBridgeService keeps its last value.
            public void onServiceDisconnected(ComponentName name) {
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast assumes BridgeService's onBind returns its ControllerBinder.
                BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
                mBridgeService = myBinder.getBridgeService();
                // Passes this activity to the service's native-caller setup before login starts,
                // so it is in place when getData's work begins.
                mBridgeService.CamerGridActivityInitNativeCaller(IHomeMainActivity.this);
                getData();
            }
        };
    }

    // Used on the forced-update dialog. Back finishes the activity but returns false, so the
    // dialog still handles the key as usual.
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

    // Triggered by ConnectionServiceSuccess. It starts a P2P connection for every camera listed at
    // the moment the message runs.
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
                // Each camera gets a new three-thread pool that receives one task and is shut down
                // at once. shutdown lets the queued task finish, so every connection runs on its
                // own short-lived thread.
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
    // Switch for list and database changes posted by callbacks and comparisons: 0 refreshes by
    // list emptiness, 1 refreshes, 3 updates a row, 4 inserts a row and connects, 5 deletes, 7
    // syncs NVS cameras, 8 deletes an NVS camera, 11 renames, 12 changes the password and
    // reconnects.
    private Handler upDateDataHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Sends refresh code 90 when cameras exist and 5 when the list is empty;
                    // nothing is sent if the list object is null.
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
                case 3:
                    Bundle b = msg.getData();
                    String name = b.getString("camera_name");
                    String did = b.getString("cameraid");
                    String pwd = b.getString("camera_pwd");
                    String push1 = b.getString("camera_push1");
                    String push2 = b.getString("camera_push2");
                    String doorPush = b.getString("door_push");// 门铃
                    dbUtil.open();
                    // The user is fixed to admin, and did is passed as both the old and the new
                    // id, so the row keeps its id while name, password and push fields change.
                    dbUtil.updateCamera(did, name, did, "admin", pwd, push1, push2, doorPush);// 修改数据库信息
                    dbUtil.close();
                    break;

                case 4:
                    // 写入数据库后重新连接摄像机
                    Bundle newdata = msg.getData();
                    final String newname = newdata.getString("camera_name");
                    final String newdid = newdata.getString("cameraid");
                    final String newpwd = newdata.getString("camera_pwd");
                    final String newpush1 = newdata.getString("camera_push1");
                    final String newpush2 = newdata.getString("camera_push2");
                    final String doorPush1 = newdata.getString("door_push");// 门铃
                    // The insert and the connection run on a new thread. The refresh below can
                    // therefore run before the row is written.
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
                    // The session stops first, then the memory list and the database lose the
                    // camera.
                    NativeCaller.StopPPPP(deleteDid);
                    LocalCameraData.delCamera(deleteDid);
                    dbUtil.open();
                    dbUtil.deleteCamera(deleteDid);
                    dbUtil.close();
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(3);
                    break;

                case 7:
                    // 同步NVS下的摄像机
                    Bundle nvsaddMsg = msg.getData();
                    String camDid = nvsaddMsg.getString("cameraid");
                    String camName = nvsaddMsg.getString("camera_name");
                    String camPwd = nvsaddMsg.getString("camera_pwd");
                    String nvsdid = nvsaddMsg.getString("nvsid");
                    // isEnd 1 marks the last camera of an NVS batch; isEnd 2 means the NVS
                    // reported no cameras.
                    int isEnd = nvsaddMsg.getInt("isEnd", -1);//2为没有摄像机返回

                    // Loads the cameras stored under this NVS only once per batch. isNeedGetData
                    // is reset when a batch ends with isEnd 1 or 2, so the next batch reloads
                    // them.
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
                    // sourceIsFromNVS returns 1 to update the stored row, 2 for a new camera that
                    // must be added and connected, and 0 for an existing one that must reconnect.
                    // Any other value only records the did.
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
                    // Every reported did is recorded, so the end-of-batch sweep keeps it.
                    nvsCallBackCameraMap.add(camDid);
                    // At the end of a batch, local NVS cameras the NVS did not report are stopped
                    // and deleted. Example: local {A, B}, reports A then the end flag 1, so B is
                    // removed and both sets are cleared.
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

                case 11:
                    // 修改名字
                    Bundle bb = msg.getData();
                    String name1 = bb.getString("camera_name");
                    String did1 = bb.getString("cameraid");
                    LogTools.saveLog("camera_add", "home \uff1a"+"upDateDataHandler LocalCameraData upDateCameraName "+"name="+name1+", uid="+did1);
                    LocalCameraData.upDateCameraName(did1, name1);
                    // The memory list is renamed first, then the database row, then the list is
                    // refreshed.
                    updateCamera2name(did1, name1);
                    LogTools.api("-----"+did1 + name1);
                    if (mRefreshDevice!=null)
                        mRefreshDevice.refreshStatus(3);

                    break;

                case 12:
                    // 修改密码后重新连接
                    Bundle bpwd = msg.getData();
                    String campwd = bpwd.getString("camera_pwd");
                    String camdid = bpwd.getString("cameraid");
                    updateCamera2Pwd(camdid, campwd);
                    LogTools.api("-----" + camdid);
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(3);
                    // The session restarts so that the new password is used for the connection.
                    NativeCaller.StopPPPP(camdid);
                    LogTools.saveLog("camera_add", "home-connect-startPPPP ："+"upDateDataHandler(12) did="+camdid+", user=admin");
                    startPPPP(camdid, "admin", campwd);
                    break;

                default:
                    break;
            }
        };
    };

    // Runs RegisPushInterface on the handler's thread. Both login paths post message 1 here.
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

    // Download link from checkUpdateFormJson. It stays null until an update response has been
    // parsed.
    private String downloadurl = null;
    private final int FLOAT_SHOW = 102;
    // Per-batch sets for NVS sync: the dids reported by the NVS and the dids stored locally under
    // it. Both are cleared when the batch ends.
    public Set<String> nvsCallBackCameraMap = new HashSet<String>();
    public Set<String> nvsLocalCameraMap = new HashSet<String>();
    public boolean isNeedGetData = false;//为了不重复获取本地摄像机信息 初始化为false

	// Lets get_params.cgi be sent once per activity instance, to the first camera reported online,
	// because it is set false after that first use.
	private boolean ipcDateTime=true;

    private ServiceConnection sConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only stores the binder; the UDP new-device listener is attached through the other
            // connection.
            dpBinder = (AutoService.AutoBinder) service;
        }
    };
    // Makes the intent parsing and receiver registration in onStart run only on the first start.
    boolean isFristLogin = true;
    // Five-thread pool that onDestroy shuts down with shutdownNow.
    private ExecutorService pool = Executors.newFixedThreadPool(5);

	// 200 shows the message page, 201 the home page and 202 the mine page. Each case sets the
	// add_icon_hide preference and rewrites the pager's layout rules for the toolbar or bottom
	// bar.
	Handler menuUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					ahm_toolbar_linear.setVisibility(View.GONE);
					MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", false);
					am_viewpager.setCurrentItem(0);
					((MenuWoFragment) fragList.get(2)).updateRedMsg();
					// The pager sits below the toolbar; an ABOVE anchor of 0 clears any rule that
					// placed it above the bottom bar.
					RelativeLayout.LayoutParams rlm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					rlm.addRule(RelativeLayout.BELOW, R.id.ahm_toolbar_linear);
					rlm.addRule(RelativeLayout.ABOVE, 0);
					am_viewpager.setLayoutParams(rlm);

					ahm_radiogroup.showAnimation();
					showRedPoint(false, false);
					break;

				case 201:
					ahm_toolbar_linear.setVisibility(View.VISIBLE);
					MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", true);
                    LogTools.d("indexRotate","4938---摄像机数量："+LocalCameraData.listItems.size());
                    // Rotate button visibility follows the camera count every time the home page
                    // is shown.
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
					MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", false);
					MenuIndexFragment.ishowing = false;
					am_viewpager.setCurrentItem(2);
					RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					// On the mine page the toolbar is hidden, so the pager is anchored above the
					// bottom bar instead.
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
    // Ensures initDB1Server runs at most once, for the first stored camera whose saved model is
    // DB1.
    private boolean hasDB1 = false;
    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

    // Handles the token auto-login. 200 stores the authkey and starts MQTT and push, then compares
    // device marks. 401 from another client shows a forced-logout dialog, otherwise it falls
    // through to 601. 601 logs in again with the stored user name and password. 500 shows a toast,
    // and other codes count as failure.
    private  BaseCallback requestCallback1 = new BaseCallback(){

        @Override
        public void onFailure(Request request, Exception e) {
            LogTools.print("===========================================自动登录 --  onFailure");
            rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
        }


        @Override
        public void onResponse(int code, String json) {
            LogTools.print("===========================================自动登录--code:"+code);
            // Checked before the status switch, so any response body with a true
            // Update_System_info flag lights the message red point and broadcasts to the news
            // page.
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
                        // A changed system_mark lights the red point once. The new mark is stored,
                        // so the same mark in a later response is ignored.
                        if (jsonObject.has("system_mark")) {
                            String mark = JSONUtils.getString(jsonObject, "system_mark");
                            String saveStr=MsgFireareHelper.getHelper(mContext).getRedPointString();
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

                        loginResultNew = jsonObject.getString("authkey");
                        // Integer.parseInt throws on a non-numeric userid. The catch below then
                        // logs the error and skips MQTT and push start for this login.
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
                            // A stored mark of "-1" means none was saved yet, so the first login
                            // does not refetch. Any other mismatch refetches the list; for example
                            // stored "5" and server "6" call getDeviceListAgain. The server mark
                            // is saved either way.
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


                    // Success is posted even if parsing failed above, because both blocks catch
                    // their own exceptions.
                    rHandler.sendEmptyMessage(AUTO_LOGIN_SUCCESS);
                    break;
                case 401:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getString throws when client_name or last_time is missing. The catch
                        // then falls through to the 601 relogin.
                        String client_name =jsonObject.getString("client_name");
                        String client_uuid = jsonObject.optString("client_uuid");
                        String last_time= jsonObject.getString("last_time");

                        LogTools.d("api","被迫下线：client_name："+client_name+",client_uuid:"+client_uuid);

                        // The forced logout is shown when the client name differs, or when the
                        // uuid differs and is not the text "null". The same name with the same
                        // uuid falls through to 601.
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
                    // Reached for 601 and for a 401 that came from this same client. A normal
                    // login with the saved password replaces the token, which rHandler does not
                    // see because no success message is posted.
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
                                    // Updates the stored token so the next auto-login uses the
                                    // fresh key.
                                    loginDB.updateLastLoginToken("vstarcam", accname, loginResultNew);
                                    loginDB.close();
                                    // When the active push type is 0, that push service is turned
                                    // on again after the relogin.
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
                case 500:
                    ToastUtils.showToast(mContext, "Cache Server Error");
                    break;

                default:
                    // Codes such as 403 count as an auto-login failure and show the network
                    // failure toast.
                    rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
                    break;
            }
        }
    };

    Handler handlerIpCheck = new Handler();
    Runnable runnableIpCheck = new Runnable() {
        @Override
        public void run() {
            // Once posted, this reschedules itself every 5 seconds and does nothing else.
            handlerIpCheck.postDelayed(this, 5000L);
        }
    };

	// 已添加的摄像机、需要刪除的摄像机
    private ArrayList<String> setviceCameraTempLists = new ArrayList<>();
    private String[] serviceCameraUid = null;
    // deleteCameraLists holds local dids missing on the server and addCameraLists holds server
    // dids missing locally. Both are rebuilt on every getDeviceListAgain response.
    private ArrayList<String> deleteCameraLists = new ArrayList<>();
    private ArrayList<String> addCameraLists = new ArrayList<>();
    // Server camera details by uid, used to build the add broadcasts. Entries are overwritten but
    // never cleared, so a uid keeps its latest details.
    private Map<String, AddCameraBean> addCameraMap = new HashMap<>();

    private ArrayList<String> serviceSmartUidLists = new ArrayList<>();
    private ArrayList<String> deleteSmartMac = new ArrayList<>();

    // Camera option put on the add broadcasts. The start value 0xFFFF, 65535, is replaced by 1,
    // the receiver's add option, before the first use.
    private int option = 0xFFFF;

    // Decimal or upper-case text macs of smart devices reported by the server. This list is
    // appended on each requestCallback2 response and never cleared.
    private ArrayList<String> serviceUploadSmartUidLists = new ArrayList<>();//服务器上的智能设备mac
    private ArrayList<String> uploadSmartMac = new ArrayList<>();//本地有、服务器没有，需要上传的智能设备mac

    private boolean isHaveCameraFromNet = false;

    private boolean isnvs = false;

    // Parses the device list fetched after third-party login. Cameras go into LocalCameraData's
    // server list, smart devices replace their DevLocationInfo rows, and local smart devices
    // missing on the server are uploaded.
    private BaseCallback requestCallback2 = new BaseCallback() {
        @Override
        public void onFailure(Request request, Exception e) {
            LogTools.d("api", "获取设备列表 -- onFailure");
        }

        @Override
        public void onResponse(int code, String json) {
            LogTools.d("api", "获取设备列表：onResponse--code:" + code);
            // Any non-200 code shows the network failure toast and leaves local data untouched.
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
                        // Type IPC or 0 is a camera. An id of -1 or a missing info object skips
                        // the entry.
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
                            // nickname wins over name; name is only used when nickname is empty.
                            if (divice.getName().equals("")) {
                                divice.setName(info.optString("name"));
                            }
                            divice.setDevPwd(info.optString("password"));
                            cameraCount++;
                            divice.setStatus(1);
                            if (info.has("push")) {
                                divice.setPush(info.optString("push"));
                            }
                            if (info.has("activation_time")) {
                                // activation_time is saved first and then overwritten by the outer
                                // time field when that exists.
                                MySharedPreferenceUtil.saveActivationTime(mContext, divice.getId(),
                                        info.optString("activation_time"));
                            }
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
                                // Only fills the server-side list. ComparativeData in showCamera
                                // later merges it with the local rows.
                                LocalCameraData.AddServiceCamera(Devname, id, user, DevPwd, status, push);
                                isHaveCameraFromNet = true;
                            }
                            String insertTimeS = "";
                            // insertTime is preferred over time. The value in
                            // yyyy-MM-dd'T'HH:mm:ss.SSS form is rewritten as yyyy-MM-dd HH:mm:ss;
                            // a parse failure throws and skips the rest of this device.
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
                            // Uids shorter than 32 characters encode a numeric mac with type and
                            // version. Longer ones start with a hex mac text before the first #.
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
                                // Stored as the decimal mac string, the same form that
                                // localUploadSmartMac uses in the comparison below.
                                serviceUploadSmartUidLists.add(mac + "");
                                oneDev.mac = mac;
                                oneDev.type = type;
                                oneDev.ver = ver;
                                oneDev.devname = name;
                                MySharedPreferenceUtil.putString(mContext, uid, from_user);
                                LogTools.print("---------insert-------------");
                                if (obj.optString("dev_type").equals("D1") || obj.optString("dev_type").equals("D2")) {
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
                                    SimpleDateFormat insertTimeDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date timeDate = df.parse(insertTime);
                                    insertTime = insertTimeDf.format(timeDate);
                                    MyDBUtils.getDbUtils(mContext).forInsertTime("" + mac, insertTime);
                                }
                                LogTools.print("---------insert-------------");
                                // Delete and then add replaces any earlier row for the same
                                // device.
                                oneDev.delFromDatabase(mContext);
                                oneDev.addToDatabase(mContext);
                                LogTools.d("takepic", "oneDev:" + oneDev);
                            } else {
                                // The text before the first # is upper-cased. With no # present,
                                // indexOf gives -1, substring throws, and the inner catch skips
                                // the device.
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
                                // mac is zeroed and ismac32 set, so this device is identified by
                                // mac32 instead.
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
                                // did is read as a hexadecimal mac. The type byte is -96, 0xA0,
                                // for WL01 and -112, 0x90, for WS01.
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
            // The rotate button is shown only for two or more cameras.
            if (cameraCount != 0 && cameraCount != 1) {
                ihmtb_rotate_iv.setVisibility(View.VISIBLE);
                LogTools.d("indexRotate", "1481--VISIBLE");
            } else {
                ihmtb_rotate_iv.setVisibility(View.GONE);
                LogTools.d("indexRotate", "1479--GONE");
            }
            // showCamera merges the server and local camera lists before the smart-device
            // comparison below.
            showCamera();
            locatInfo = new DevLocationInfo(mContext);
            oneDevs = DevLocationInfo.getAllDev(mContext);
            if (oneDevs != null && oneDevs.size() >= 0) {
                LogTools.d("upload", "本地oneDevs：" + oneDevs.size());
                serviceUploadSmartMac = new String[serviceUploadSmartUidLists.size()];
                for (int i = 0; i < serviceUploadSmartUidLists.size(); i++) {
                    serviceUploadSmartMac[i] = serviceUploadSmartUidLists.get(i);
                }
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
                    // For each local mac the inner loop adds it as soon as any server entry
                    // differs, then removes it and stops when a match appears. Example: local 7
                    // against server [5, 7] is added at 5 and removed at 7, so it is not uploaded.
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
                        // With an empty server list every local device is queued for upload.
                        uploadSmartMac.add(localUploadSmartMac[i]);
                    }
                }
                for (int j = 0; j < uploadSmartMac.size(); j++) {
                    LogTools.d("upload", "要上传的smart数组：" + uploadSmartMac.size() + "," + uploadSmartMac.get(j));
                }
                if (uploadSmartMac.size() > 0) {
                    loginDB.open();
                    // The token stored for accountName becomes the authkey for the upload
                    // requests.
                    authkey = loginDB.getLastLoginToken("vstarcam", accountName);
                    LogTools.saveLog("IHomeMainActivity", "IHomeMainActivity---autoLogin---第三方登录---获取最后一次的key");
                    loginDB.close();
                    String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                    for (int i = 0; i < uploadSmartMac.size(); i++) {
                        LogTools.d("upload", "要上传的单品数据mac：" + uploadSmartMac.size() + "," + uploadSmartMac.get(i));
                        for (int j = 0; j < oneDevs.size(); j++) {
                            if (uploadSmartMac.get(i).equals("" + oneDevs.get(j).mac)) {
                                String mac = "" + oneDevs.get(j).mac;
                                String name = oneDevs.get(j).devname;
                                byte type = oneDevs.get(j).type;
                                String ver = "" + (int) oneDevs.get(j).ver;
                                // Upload uid is mac#type#ver in decimal. For example mac 12345,
                                // type 32 and version 1 give 12345#32#1.
                                String uidSt = mac + "#" + (int) type + "#" + ver;
                                // Type 32 maps to B1, 16 to S1 and 80 to C1. Any other type
                                // returns from the whole callback, so devices after it are not
                                // uploaded.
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

    // Binding to AutoService for the UDP new-device checker and the location device lists.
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
            // onnewdev and onnonew keep isNewDeviceFound current; onClick hands the value to the
            // scan-add screen.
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
    private final int AUTO_LOGIN_FAILURE=1000 ;
    private final int AUTO_LOGIN_SUCCESS=1001 ;

    // Overrides dispatchMessage rather than handleMessage, so Runnables posted here are not run.
    // It handles 12 for the progress dialog, 13 for the advert popup and the two login codes.
    // Anything else, including the messages with what 0 sent by the edit callbacks, shows the
    // network failure toast.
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
                    // Refresh code 2 is sent before any token handling.
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(2);

                    // Nothing is saved when no key was received.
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
                        // lastToken "0" means no token row existed, so a first row is saved;
                        // otherwise the existing row is updated.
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

                        // Push extras carried by the launching intent. typePush 1, 2 or 3 with
                        // pushStatus 2 and non-null content replays that push message on a
                        // background thread.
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

                        // Push registration, the list merge and the rotate button update follow
                        // the saved token.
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
    // Download percentage from 0 to 100, computed on the download thread and shown by downhandler
    // message 1.
    private int downlaodLength = 0;
    private ProgressDialog progressDialog = null;
    // 0 sets the dialog maximum in megabytes, 1 shows the percentage, 2 closes after success and 3
    // closes after failure.
    Handler downhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {

                    case 0:
                        // Integer division: a 5,242,880-byte file gives 5, and files under 1 MiB
                        // give 0.
                        progressDialog.setMax(fileLength / 1024 / 1024);
                        break;
                    case 1:
                        progressDialog.setMessage(getResources().getText(R.string.alreadydown) + "" + downlaodLength+"%");
                        break;
                    case 2:
                        progressDialog.dismiss();
                        progressDialog = null;
                        Log.d("IHomeMainActivity", "下载完成");
                        break;
                    case 3:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Log.d("IHomeMainActivity", "下载失败");
                        break;
                }
            }
            super.handleMessage(msg);
        }

    };

    // Looping alarm player. It is non-null only between sensorAlarmSound(1) and
    // sensorAlarmSound(2).
    MediaPlayer sensorMediaPlayer = null;
    // msg.what is the sound command: 1 starts the looping alarm and 2 stops it.
    public Handler MediaPlayerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            int what = msg.what;

            sensorAlarmSound(what);
        }
    };
    // msg.obj is a camera did; getCameraPwd looks up its stored password and requests a snapshot.
    private Handler alramHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            String did = (String) msg.obj;
            getCameraPwd(did);
        }
    };

    private HashMap<String, Boolean> isNetAddCamera = new HashMap<String, Boolean>();

    // msg.obj is a did. The password comes from LocalCameraData, so the camera must be listed
    // there.
    private Handler waitHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String did = (String) msg.obj;
            CameraParamsBean bean = LocalCameraData.getCameraParams(did);
            String pwd = bean.getPwd();
            NativeCaller.TransferMessage(did,
                    "get_status.cgi" + "?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);

        }
    };
    // Posted when a camera comes online. The status request goes out at once; after one second, on
    // separate threads, come the sensor status and, for zigbee-capable firmware, the zigbee device
    // list.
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
    // The Bundle carries did and isArming: 1 or 0 from the sensor action, or -1 when the action
    // was neither 5 nor 6. Memory is updated first, then the protect listener is told.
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

    // Hands the decoded snapshot to a new writer thread with its did.
    private Handler saveBmpHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String did = msg.getData().getString("did");
            Bitmap bmp = (Bitmap) msg.obj;
            saveBitmapThread(did, bmp);
        }
    };

    // Applies capability results from CallBackGetStatus: link type and zoom go to memory and the
    // database. A link type of 1 also asks the camera for its sensor list.
    private Handler DeviceTypeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle b = msg.getData();
            String did = b.getString("did");
            String type = b.getString("type_link");
            int type_zoom = b.getInt("type_zoom");
            String mac = b.getString("mac");
            String defense = b.getString("type_denfense");
            // CallBackGetStatus always puts "0" or "1" in type_link, so this parse succeeds for
            // that sender.
            int devicetype = Integer.valueOf(type).intValue();
            int devicetype_denfese = 0;
            // A defense_plan value of "-1" or none keeps 0.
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

    // Stops the P2P session of a deleted camera. MyDelBroadReciver posts it one second after the
    // delete.
    Handler stopppppHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                String backDid = (String) msg.obj;
                NativeCaller.StopPPPP(backDid);
            }

        }

    };

    // Message 1 carries a Bundle with did and pwd and resends the push-user CGI with them.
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

    Handler nvssensorHandler = new Handler() {// nvr  传感器
        @Override
        public void handleMessage(android.os.Message msg) {
            // Writes one sensor reported by CallBackMessage into the sensor table with its three
            // id bytes.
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

    private Handler updateSensorHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Broadcasts camera option 7 for the did. CameraInfoReceiver has no branch for option
            // 7, so nothing changes in this class.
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

    // Online dids collected when the rotate button is pressed.
    private List<String> statusList = new ArrayList<>();

    // Once a camera was added in this session, online reports also clear its new-camera mark in
    // LocalCameraData.
    private boolean isAddNewCamera = false;

	// 0 success, 1 already exists, 2 not supported, 5 the SOS dialog, 6 network failure; any other
	// value shows the generic add failure toast.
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
				mNotAlarmDialogSOS.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				mNotAlarmDialogSOS.show();
			}else if (what == 6) {
				ToastUtils.showToast(mContext, getResources().getString(R.string.net_connetcion_falie));
			} else {
				ToastUtils.showToast(mContext, getResources().getString(R.string.add_camera_fail));
			}
		}

	};

	// Code 1 shows a push failure; code 0 shows another push failure and also offers the logout
	// dialog.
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

    // Code 2 resends the push-user CGI with the old password when the Bundle has one, otherwise
    // with the new one. One second later it posts 5, which reconnects with the new credentials.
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

                // 333 shows a timeout toast and offers the logout dialog.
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
                case 5:

                    // The reconnect uses the did, user and pwd put into the Bundle by the
                    // name-change callback.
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

	/*退出监控系统*/
    private long firstime = 0L;

    // Update prompts: 0 says the app is current, 1 offers an optional update, 2 forces an update
    // or exit, and 3 shows the inline update bar with the tip text.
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
                    // With the lunar setting the spaces around the version numbers are left out.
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
                            // The download starts only when external storage is mounted; otherwise
                            // the click does nothing.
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
                            // Declining stores this version through saveUpdateVer.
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
                    needUpdate.setOnKeyListener(new DialogOnKeyListener());
                    needUpdate.setPositiveButton(getResources().getText(R.string.str_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isSDCardValid()) {
                                try {
                                    progressDialog = new ProgressDialog(mContext);
                                    progressDialog.setTitle(getResources().getText(R.string.downloading));
                                    progressDialog.setCanceledOnTouchOutside(false);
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
    private final int CLICK_SETTING_CALLBACK = 96;

    // Only message 6 acts; it calls switchToMsg.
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

    public static void setRefreshDeviceInterface(RefreshDeviceInterface mrefreshDeviceInterface) {
        mRefreshDevice = mrefreshDeviceInterface;
    }

    public static void setRefreshProtectInterface(RefreshProtectInterface mRefreshProtect) {
        mRefreshProtectInterface = mRefreshProtect;
    }

    public static void setRegisPushInterface(RegisPushInterface regisPushInterface) {
        regisPush = regisPushInterface;
    }

    // Runs the blocking update check off the main thread. getData starts it when automatic updates
    // are enabled.
    class updateNewVersionRunnable implements Runnable {
        @Override
        public void run() {
            checkUpdateFormJson();
        }
    }

    // Posts to ConnectHandler, so every listed camera is connected from the handler's thread.
    public void ConnectionServiceSuccess() {
        ConnectHandler.sendEmptyMessage(0);
    }

    // Non-LAN cameras first call getStartPPPPIntType; only its side effects count here, marking
    // new cameras and advancing the stored counter.
    private void startPPPP(String did, String user, String pwd) {
        if(!LANCamera.localCameraset.contains(did)){ //非局域网设备才做自适应局域网策略。
            getStartPPPPIntType(did);
        }

        // The connection itself goes through DisplayStatusUtil with did and password; user is not
        // passed on.
        DisplayStatusUtil.connectByService(did, pwd,mContext);
    }
    /* *手机联网类型未知时返回1，且不更新数据库。否则根据数据库的内容返回。如果数据库里没有则记为新摄像头且返回1. */
    private int getStartPPPPIntType(String did){
        // APN type 1 keys rows by Wi-Fi SSID and types 2 and 3 by fixed names. Any other type
        // returns 1 without opening the database.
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
        // getCount runs before any null check, so queryNetMarkDB must return a cursor.
        int size = cursor.getCount();
        if(size == 0){ //数据库没有此设备，一律填1。
            networkMarkNewCamera.add(did);
            cursor.close();
            dbUtil.close();
            return startType;
        } else if (cursor != null && cursor.moveToNext()) {// 数据库标记的联网方式
            int dbcontype = cursor.getInt(1);
            int dbconsum = cursor.getInt(2);
            // The counter cycles. At 10 it resets to 0 and 1 is returned; otherwise the stored
            // type is returned and the count grows. Example: stored type 30 with count 3 returns
            // 30 and stores 4.
            if(dbconsum == 10){ //清0
                dbUtil.updateNetMarkSum(did, connetTypeName, 0);
                cursor.close();
                dbUtil.close();
                return startType;
            } else  { //调用库累加。
                dbUtil.updateNetMarkSum(did, connetTypeName, dbconsum + 1);
                startType = dbcontype;
                cursor.close();
                dbUtil.close();
                return startType;
            }
        } else {
            cursor.close();
            dbUtil.close();
            return startType;
        }
    }

    /**
     * 更新联网方式到数据库。
     */
    private void saveCameraConnectionMode(String did, int connectionMode) {
        // Unknown network types are stored under default_net here.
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
            connetTypeName = "default_net";
        }
        if(networkMarkNewCamera.contains(did)){ //是新摄像头，就添加到数据库。
            // Mode 2 is recorded as 30 and any other mode as 1. A new camera gets a row with count
            // 1.
            int dType = connectionMode == 2 ? 30 : 1;
            dbUtil.open();
            dbUtil.addNetWorkMark(did, connetTypeName, dType, 1);
            dbUtil.close();
            networkMarkNewCamera.remove(did);
        } else { //更新到数据库
            int dType = connectionMode == 2 ? 30 : 1;
            dbUtil.open();
            Cursor cursor = dbUtil.queryNetMarkDB(did ,connetTypeName);
            if(cursor != null) {     // 数据库标记的联网方式
                while(cursor.moveToNext()){
                    int dbconsum = cursor.getInt(2);
                    // Existing rows change their type only when the counter is 0, which happens
                    // right after getStartPPPPIntType reset it.
                    if(dbconsum == 0){
                        dbUtil.updateNetMarkType(did, connetTypeName, dType); //更新摄像头对应的联网类型。
                    }
                }
                cursor.close();
            }
            dbUtil.close();
        }

    }

    // The first start reads the login extras and registers the alarm, camera-info and delete
    // receivers. The zigbee callback is set again on every start.
    @Override
    public void onStart() {
        super.onStart();
        LogTools.d("IHomeMainActivity", "onStart");
        if (isFristLogin) {
            isFristLogin = false;
            Intent intent = getIntent();
            IsAutoLogin = intent.getIntExtra("login_isauto", -1);
            isThirdLogin = intent.getIntExtra("isThirdLogin", -1);
            // isThirdLogin 0 brings the account name and password in the intent; otherwise the
            // global user name, when set, is given to the analytics agent.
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
                // Registered on mContext, which is this activity; onDestroy unregisters all three.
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
        BridgeService.setZigbeeInterface(this);
    }

    // Loads NVS cameras with status 1 and normal cameras with status 0 into LocalCameraData on a
    // new thread, filling dbCameraUID and tags. The refresh calls after start() can run before
    // that thread finishes.
    private void getCameraList() {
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
                        if (isNeed) {
                            actDB.saveChangeClientCheck(did, 0);
                        }
                        LogTools.saveLog("camera_add","home ："+"getCameraList for DB LocalCameraData AddCamera name="+name+ ", did="+ did+", status=1");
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
                        // Checked only until the first camera with model DB1 is found.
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
                        // Only normal cameras enter dbCameraUID, so NVS cameras are never deleted
                        // by ComparativeData.
                        dbCameraUID.add(did);
                        tags.add(did);
                    }
                }
                cursor.close();
                dbUtil.close();
                actDB.close();
            }
        }).start();
        // Registers for NVS camera list and sensor callbacks from BridgeService.
        BridgeService.setNVSCameraListInterface(this);
        BridgeService.setSensorListInterface(this);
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

    // Called from mConn once BridgeService connects. Without a network it only sends refresh code
    // 0.
    public void getData() {
        boolean isNA = NetUtils.isNetworkAvailable(mContext);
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

    //自动登陆方法
    private void autoLogin() {
        // IsAutoLogin 0 fetches the device list with the global key and starts smart devices, MQTT
        // and push directly. Any other value posts a token auto-login and, while a flag is unset,
        // uploads local smart devices.
        Log.d("IHomeMainActivity", "IsAutoLogin:" + IsAutoLogin);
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
            SmartDeviceManager.getInstance().initSmartDeviceManager( Integer.parseInt(userid),LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            MqttService.actionStart(IHomeMainActivity.this);
            PushConsoleManager.getInstance().commitPush(userid);
            final int typePush = getIntent().getIntExtra("pushType", 0);
            final int pushStatus = getIntent().getIntExtra("pushStatus", 0);
            final String customContent = getIntent().getStringExtra("customContent");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (typePush==1&&pushStatus==2&&customContent!=null){
                        ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this,1,2,customContent,"ss");
                    }else if(typePush==2&&pushStatus==2&&customContent!=null){
                        ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this,2,2,customContent,"ss");
                    }else if(typePush==3&&pushStatus==2&&customContent!=null){
                        ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this,3,2,customContent,"ss");
                    }
                }
            }).start();
            // Lets showCamera run ComparativeData and getPartDate once requestCallback2 has the
            // list.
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
            // A token saved as prefix:value keeps only the value; for example a:b becomes b.
            if (lastToken.split(":").length == 2) {
                lastToken = lastToken.split(":")[1];
            }
            // Without a usable token, login continues only when the saved login type equals the
            // built-in account type string; otherwise the method returns without any request.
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
            if (!flag) {
                //获取单品数据
                locatInfo = new DevLocationInfo(mContext);
                oneDevs = DevLocationInfo.getAllDev(mContext);
                //获取存储的单品数据
                LogTools.d("api", "获取本地单品数据：" + oneDevs.toString());
                if (oneDevs != null) {
                    for (int i = 0; i < oneDevs.size(); i++) {
                        String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                        String name = oneDevs.get(i).devname;
                        // The uid is mac#type#ver with the signed type byte; for example mac
                        // 12345, type 0x50 and version 1 give 12345#80#1.
                        String uid = oneDevs.get(i).mac + "#" + oneDevs.get(i).type
                                + "#" + oneDevs.get(i).ver;
                        if (oneDevs.get(i).type == (byte) 0x20) {
                            smartType = "B1";
                        } else if (oneDevs.get(i).type == (byte) 0x10) {
                            smartType = "S1";
                        }else if (oneDevs.get(i).type == (byte) 0x50) {
                            smartType = "C1";
                        } else {
                            // An unknown type ends the whole method, so later devices are not
                            // uploaded.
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

    // Resolves the low-power server host on a pool thread, stores the address in ConstantString
    // and connects the native layer to it. A resolve failure is only logged.
    public static void initDB1Server() {
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    InetAddress x = InetAddress.getByName("liteos-master.vendor.example");
                    String ip_devdiv = x.getHostAddress();
                    ConstantString.DB1_NATIVECALLER_IP = ip_devdiv;
                    NativeCaller.MagLowpowerDeviceConnect(ip_devdiv);
                } catch (UnknownHostException e) {
                    Log.d("putoutmsg", "域名解析出错");
                }


            }
        });
    }

	// 获取添加的摄像机信息
	private void getDeviceListAgain(final String loginResultNew,
			final String userid) {
		// Refetches the device list on a new thread and reconciles it. Cameras whose name or
		// password differ update through upDateDataHandler 11 or 12, local-only cameras are
		// deleted, server-only cameras are added through an add broadcast, and local smart devices
		// missing on the server are deleted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rParams = ParamsForm.getDeviceListsParams(loginResultNew,
						userid);
				LogTools.d("mark", "获取设备列表 == rParams");
				OkHttpHelper.getInstance().post("https://api.vendor.example/device/show",
						rParams, new BaseCallback() {
							public void onFailure(Request request, Exception e) {
								LogTools.d("mark", "获取设备列表 -- onFailure");
							}

							public void onResponse(int code, String json) {
								LogTools.d("mark", "获取设备列表：" + "onResponse--"
										+ "code:" + code);
								if (code == 200) {
									// All comparison state lives in fields, so it is reset at the
									// start of each response.
									localCameraUid = null;
									setviceCameraTempLists.clear();
									deleteCameraLists.clear();
									addCameraLists.clear();
									serviceCameraUid = null;
									serviceSmartUidLists.clear();
									deleteSmartMac.clear();
									// 从单品获取摄像机数据
									int count = LocalCameraData.listItems
											.size();
									localCameraUid = new String[count];
									if (count > 0) {
										for (int i = 0; i < count; i++) {
											String did = (String) LocalCameraData.listItems
													.get(i).get("cameraid");
											localCameraUid[i] = did;
										}
									}
									try {
										JSONArray jsonArray = new JSONArray(json);
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject obj = jsonArray
													.getJSONObject(i);
											LogTools.saveLog("smart_add",
													"home ：getDeviceListAgain for server upload device to local name="
															+ obj.optString("nickname")
															+ ", type="
															+ obj.optString("dev_type"));
											// This response uses dev_type for the type and uid for
											// the id, unlike requestCallback2, which reads type
											// and did.
											if (obj.optString(
													"dev_type")
													.equals("IPC")
													|| obj.optString(
															"dev_type").equals(
															"0")) {
												String addCameraUid = obj
														.optString("uid");
												if (!addCameraUid.equals("-1")) {
													setviceCameraTempLists
															.add(addCameraUid);
													AddCameraBean addCameraBean = new AddCameraBean();
													addCameraBean
															.setCameraName(obj
																	.optString("nickname"));
													// With the same name, only a password change posts
													// message 12, which stores it and reconnects. A
													// different name is applied and posted as message
													// 11.
													if (LocalCameraData
															.getCameraName(
																	addCameraUid)
															.equals(
																	obj.optString("nickname"))) {
														if (!LocalCameraData
																.getCameraPwd(
																		addCameraUid)
																.equals(obj.optString("password"))) {
															LogTools.saveLog(
																	"camera_add",
																	"home ：getDeviceListAgain LocalCameraData updateCameraInfo name="
																			+ obj.optString("nickname")
																			+ ", uid="
																			+ addCameraUid);

															LocalCameraData
																	.updateCameraInfo(
																			addCameraUid,
																			obj.optString("nickname"),
																			obj.optString("nickname"));
															Message msg = upDateDataHandler
																	.obtainMessage();
															msg.what = 12;
															Bundle b = new Bundle();
															b.putString(
																	"cameraid",
																	addCameraUid);
															b.putString(
																	"camera_pwd",
																	obj.optString("password"));
															msg.setData(b);
															msg.sendToTarget();
														}
													} else {
														LogTools
																.saveLog(
																		"camera_add",
																		"home ：getDeviceListAgain LocalCameraData upDateCameraName name="
																				+ obj.optString("nickname")
																				+ ", uid="
																				+ addCameraUid);

														LocalCameraData
																.upDateCameraName(
																		addCameraUid,
																		obj.optString("nickname"));
														Message msg = upDateDataHandler
																.obtainMessage();
														msg.what = 11;
														Bundle b = new Bundle();
														b.putString("cameraid",
																addCameraUid);
														b.putString(
																"camera_name",
																obj.optString("nickname"));
														msg.setData(b);
														msg.sendToTarget();
													}

													addCameraBean
															.setCameraPwd(obj
																	.optString("password"));
													addCameraBean
															.setCameraUid(addCameraUid);
													addCameraMap.put(
															addCameraUid,
															addCameraBean);
												}
											} else if (obj.optString("dev_type")
													.equals("WL01")
													|| obj.optString(
															"dev_type").equals(
															"WS01")) {
												String uid = obj
														.optString("uid");
												// A WL01 or WS01 uid is parsed as hex and kept as a
												// decimal string; for example ff becomes 255.
												String mac = ""
														+ Long.parseLong(uid,
																16);
												serviceSmartUidLists.add(mac);
											} else if (obj.optString("dev_type")
													.equals("C1")
													|| obj.optString("dev_type")
															.equals("S1")
													|| obj.optString("dev_type")
															.equals("B1")
													|| obj.optString("dev_type")
															.equals("D1")
													|| obj.optString("dev_type")
															.equals("D2")
													|| obj.optString("dev_type")
													.equals("3")) {
												String uid = obj
														.optString("uid");
												// The same uid split as in requestCallback2: a
												// numeric mac below 32 characters, otherwise the
												// upper-cased text before #.
												if (uid.length() < 32) {
													long mac = StringUtils
															.convertUidMac(uid);
													serviceSmartUidLists
															.add("" + mac);
												} else {
													String mac = uid.substring(
															0,
															uid.indexOf("#"))
															.toUpperCase();
													serviceSmartUidLists
															.add(mac);
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									// 重新提交uid数组
									serviceCameraUid = new String[setviceCameraTempLists
											.size()];
									for (int i = 0; i < setviceCameraTempLists
											.size(); i++) {
										serviceCameraUid[i] = setviceCameraTempLists
												.get(i);
									}

									// 对比uid
									if (localCameraUid.length > 0) {
										for (int i = 0; i < localCameraUid.length; i++) {
											if (serviceCameraUid.length > 0) {
												for (int j = 0; j < serviceCameraUid.length; j++) {
													if (localCameraUid[i]
															.equals(serviceCameraUid[j])) {
														if (deleteCameraLists
																.contains(serviceCameraUid[j])) {
															deleteCameraLists
																	.remove(serviceCameraUid[j]);
														}
														break;
													} else {
														if (!deleteCameraLists
																.contains(localCameraUid[i])) {
															deleteCameraLists
																	.add(localCameraUid[i]);
														}
													}
												}
											} else {
												deleteCameraLists
														.add(localCameraUid[i]);
											}
										}
									}
									// The mirror scan yields server dids missing locally.
									if (serviceCameraUid.length > 0) {
										for (int i = 0; i < serviceCameraUid.length; i++) {
											if (localCameraUid.length > 0) {
												for (int j = 0; j < localCameraUid.length; j++) {
													if (serviceCameraUid[i]
															.equals(localCameraUid[j])) {
														if (addCameraLists
																.contains(localCameraUid[j])) {
															addCameraLists
																	.remove(localCameraUid[j]);
														}
														break;
													} else {
														if (!addCameraLists
																.contains(serviceCameraUid[i])) {
															addCameraLists
																	.add(serviceCameraUid[i]);
														}
													}
												}
											} else {
												addCameraLists
														.add(serviceCameraUid[i]);
											}
										}
									}

									for (int i = 0; i < localCameraUid.length; i++) {
										LogTools.d("mark", "本地摄像机Uid数组："
												+ localCameraUid.length + ","
												+ localCameraUid[i]);
									}

									for (int j = 0; j < serviceCameraUid.length; j++) {
										LogTools.d("mark", "服务器摄像机Uid数组："
												+ serviceCameraUid.length + ","
												+ serviceCameraUid[j]);
									}

									mContext.getSharedPreferences("system_firm",
											0);// 摄像机数据

									for (int i = 0; i < deleteCameraLists
											.size(); i++) {

										// 本地
										if (!MySharedPreferenceUtil
												.isPush2Server(mContext,
														CloudStorageActivity.uid)) {// 通知服务器要删除摄像机推送
											// When isPush2Server is false for
											// CloudStorageActivity.uid, a camera message is posted
											// instead and this did is not deleted locally.
											CameraToos
													.postCameraMessage(mContext);
										} else {
											LogTools.d(
													"mark",
													"要删除的摄像机Uid数组："
															+ deleteCameraLists
																	.size()
															+ ","
															+ deleteCameraLists
																	.get(i));
											String uid = deleteCameraLists
													.get(i);

											// Deletion clears the camera's files, removes the
											// database and check rows, refreshes the upgrade list,
											// tells the camera to update its push users, then
											// broadcasts com.setting.del so MyDelBroadReciver
											// updates memory and stops the session.
											new Thread(
													new MenuIndexFragment.clearFile(
															uid)).start();

											dbUtil.open();
											dbUtil.deleteCamera(uid);
											dbUtil.close();

											loginDB.open();
											loginDB.deleteCheck(uid);
											loginDB.close();

											if (MenuIndexFragment.upgradeListUpInterface != null) {
												MenuIndexFragment.upgradeListUpInterface
														.upgradedata();
											}

											// URL-encoding keeps characters such as & or = in the
											// password from breaking the query.
											String pwd = encodeQueryValue(LocalCameraData
													.getCameraPwd(uid));// 推送
											NativeCaller
													.TransferMessage(
															uid,
															"set_update_push_user.cgi?loginuse=admin&loginpas="
																	+ pwd
																	+ "&user=admin&pwd="
																	+ pwd, 1);

											Intent it = new Intent(
													"com.setting.del");
											it.putExtra("DID", uid);
											mContext.sendBroadcast(it);
										}
									}

									// 摄像机列表添加
									for (int i = 0; i < addCameraLists.size(); i++) {
										LogTools.d("mark", "本地去添加摄像机："
												+ addCameraLists.size() + ","
												+ addCameraLists.get(i));
										Iterator iter = addCameraMap
												.entrySet().iterator();
										while (iter.hasNext()) {
											Map.Entry entry = (Map.Entry) iter
													.next();
											if (addCameraLists.get(i).equals(
													(String) entry.getKey())) {
												AddCameraBean addCameraBean = (AddCameraBean) entry
														.getValue();
												Intent in = new Intent();
												in.setAction("object.ipcam.client.camerainforeceiver");
												in.setPackage(IHomeMainActivity.this
														.getPackageName());
												// The first add turns 65535 into 1, which matches
												// CameraInfoReceiver's add branch.
												if(option == 65535){
													option = 1;
												}
												in.putExtra("camera_option",
														option);
												in.putExtra("camera_name",
														addCameraBean
																.getCameraName());
												in.putExtra("cameraid",
														addCameraBean
																.getCameraUid());
												in.putExtra("camera_user",
														"admin");
												in.putExtra("camera_pwd",
														addCameraBean
																.getCameraPwd());
												IHomeMainActivity.this
														.sendBroadcast(in);
											}
										}
									}

									LogTools
											.d("mark",
													"=======================  华丽丽的分割线 ==============================");

									// 获取单品服务器数据
									locatInfo = new DevLocationInfo(mContext);
									oneDevs = DevLocationInfo.getAllDev(mContext);

									// An empty local smart-device list means nothing can be
									// deleted.
									if (oneDevs != null
											&& oneDevs.size() == 0) {
										return;
									}

									localSmartMac = new String[oneDevs.size()];
									for (int i = 0; i < oneDevs.size(); i++) {
										LogTools.d("mark",
												"本地单品数据:"
														+ oneDevs.get(i).mac
														+ ","
														+ oneDevs.get(i).devname);
										localSmartMac[i] = "" + oneDevs.get(i).mac;
									}

									// 重新提交mac数组
									serviceSmartMac = new String[serviceSmartUidLists
											.size()];
									for (int i = 0; i < serviceSmartUidLists
											.size(); i++) {
										serviceSmartMac[i] = serviceSmartUidLists
												.get(i);
									}

									// 对比mac
									for (int i = 0; i < localSmartMac.length; i++) {
										if (serviceSmartMac.length > 0) {
											for (int j = 0; j < serviceSmartMac.length; j++) {
												if (localSmartMac[i]
														.equals(serviceSmartMac[j])) {
													if (deleteSmartMac
															.contains(serviceSmartMac[j])) {
														deleteSmartMac
																.remove(serviceSmartMac[j]);
													}
													break;
												} else {
													if (!deleteSmartMac
															.contains(localSmartMac[i])) {
														deleteSmartMac
																.add(localSmartMac[i]);
													}
												}
											}
										} else {
											deleteSmartMac
													.add(localSmartMac[i]);
										}
									}

									for (int i = 0; i < localSmartMac.length; i++) {
										LogTools.d("mark", "本地单品数据mac："
												+ localSmartMac[i]);
									}

									for (int i = 0; i < serviceSmartMac.length; i++) {
										LogTools.d("mark", "服务器单品数据mac："
												+ serviceSmartMac[i]);
									}

									// 数据库执行删除操作
									for (int i = 0; i < deleteSmartMac.size(); i++) {
										LogTools.d("mark", "要删除的单品数据mac："
												+ deleteSmartMac.size() + ","
												+ deleteSmartMac.get(i));
										for (int j = 0; j < oneDevs.size(); j++) {
											if (deleteSmartMac.get(i).equals(
													"" + oneDevs.get(j).mac)) {
												String mac = ""+ deleteSmartMac.get(i);
												String name = oneDevs.get(j).devname;
												// Removes the device through HelperBenond and drops
												// the per-device database named after its devname.
												HelperBenond helper = new HelperBenond(
														mContext);
												helper.delDev("" + mac, name);
												DbUtils mDbUtils = DbUtils
														.create(mContext, name);
												try {
													mDbUtils.dropDb();
												} catch (DbException e) {
													e.printStackTrace();
												}
											}
										}
									}

								}
							}
						});
			}
		}).start();
	}

	// Falls back through qq_name and then sina_name to test when no account user name is stored.
	// The password stays the stored userpwd, which may be null.
	public void setUserPwd(OneDev one) {
		if (mContext != null) {
			String cameraUser = LoginData.getUserInfoPwdShare(mContext,
					"username");
			String cameraPwd = LoginData
					.getUserInfoPwdShare(mContext, "userpwd");
			if (cameraUser == null)
				cameraUser = MySharedPreferenceUtil.getString(mContext,
						"qq_name", "qq");

			if (cameraUser.equals("qq"))
				cameraUser = MySharedPreferenceUtil.getString(mContext,
						"sina_name", "sina");

			if (cameraUser.equals("sina")) {
				cameraUser = "test"; // default
			}

			one.setCameraUserName(cameraUser);
			one.setCameraPassWord(cameraPwd);
		}
	}

	// 显示摄像机
	private void showCamera() {
		// ComparativeData needs a successful list fetch and a real key; getPartDate needs only
		// isGetPartDate; getFirstUid always runs.
		if (getWebDataSucess
				&& LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null
				&& !"-1".equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW)) {
			try {
				ComparativeData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isGetPartDate) {
			try {
				getPartDate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getFirstUid();
	}

	// Null stays null. UTF-8 is always supported, so the catch is not expected to run.
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	// Matches locale languages ending in zh.
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

    // Merges LocalCameraData.serviceData into the local list. Server cameras found in dbCameraUID
    // leave the set and get message 3 when the name or password changed; unknown ones are added
    // with message 4; leftovers get message 5.
    public void ComparativeData() {
        int localCount = LocalCameraData.listItems.size();
        int netCount = LocalCameraData.serviceData.size();

        tags.clear();

        // Walks the server list from its last entry to its first.
        for(int i=netCount-1;i>=0;i--) {
            Map<String, Object> map = LocalCameraData.serviceData.get(i);
            String uid = (String) map.get("cameraid");
            String name = (String) map.get("camera_name");
            String pwd = (String) map.get("camera_pwd");
            String push = (String) map.get("camera_push");

            tags.add(uid);

            if (dbCameraUID.contains(uid)) {
                dbCameraUID.remove(uid);

                CameraParamsBean bean = LocalCameraData.getCameraParams(uid);
                String oName = bean.getName();
                String oPwd = bean.getPwd();
                // Entries with no stored name or password are left unchanged.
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
                        // Message 1 refreshes the list after the queued row change.
                        upDateDataHandler.sendEmptyMessage(1);
                    }
                }
            } else {

                LogTools.saveLog("camera_add", "home ：ComparativeData LocalCameraData AddCamera name=" + name + ", uid=" + uid);
                LocalCameraData.AddCamera(name, uid, "admin", pwd, "0", "0");

                // New cameras are marked as not yet inspected in the token database.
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

        if (dbCameraUID.size() != 0) {
            // Iterating a synchronized set needs a lock on the set itself.
            synchronized (dbCameraUID) {
            Iterator iter = dbCameraUID.iterator();
            while (iter.hasNext()) {

                String didObj = (String) iter.next();

                    Message msg = upDateDataHandler.obtainMessage();
                    msg.obj = didObj;
                    msg.what = 5;
                    msg.sendToTarget();

            }
            }
        }

        // Final refresh picks code 90 or 5 by list size.
        upDateDataHandler.sendEmptyMessage(0);

    }

    /**
     * 记录本地设备中是否有包含 vst 的 UID
     */
    private void getFirstUid() {

        // The flag is true if any stored camera uid contains the checked substring,
        // case-insensitively, and false otherwise.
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

        // Uses commit, so each write blocks until stored.
        SharedPreferences shared = mContext.getSharedPreferences("login_type", Context.MODE_PRIVATE);
        shared.edit().putString("login_type", loginType).commit();

        SharedPreferences sharedsina = mContext.getSharedPreferences("sinaInfo", Context.MODE_PRIVATE);
        sharedsina.edit().clear().commit();

        SharedPreferences sharedqq = mContext.getSharedPreferences("qq_username", Context.MODE_PRIVATE);
        sharedqq.edit().clear().commit();

        SharedPreferences sp = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        sp.edit().putString("userpwd", "").commit();

    }

    // Returns the database's own success flag. CameraInfoReceiver uses it to decide whether to
    // update memory and reconnect.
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

    // Arguments pass in order to createCamera with -1 as its last field. CameraInfoReceiver passes
    // the user and the password in the two pwd positions.
    private void addCamera2db(String name, String uid,
                              String first_pwd, final String second_pwd, String linktype,
                              String pushtime1, String pushtime2, String doorPush){
            dbUtil.open();
            dbUtil.createCamera(name, uid, first_pwd, second_pwd, linktype, pushtime1, pushtime2, doorPush, "-1");
            dbUtil.close();
    }

    // Opens and closes the database around a single name update.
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

    // Sends the current Unix seconds and the negated raw UTC offset in seconds, with NTP enabled
    // and a fixed server name. Example: UTC+8 has a raw offset of 28800, sent as -28800.
    private void setCameraTimeZoneByPhoneTime(String did) {

        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset() / 1000;
        int myTimeZone =  -offset;
        String timeServer = "time.windows.com";

        Calendar calendar = Calendar.getInstance();
        long miliseconds = calendar.getTimeInMillis();
        int myTime = (int) (miliseconds / 1000);
        NativeCaller.PPPPDatetimeSetting(did, myTime, myTimeZone, 1, timeServer);
    }

    // Sends only when isSet; the online path passes false.
    public void upCameraUserList(String did, String pwd, boolean isSet) {

        if (isSet) {
            NativeCaller.TransferMessage(did, "set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
        }
    }

    // Firmware string stored per did in system_firm, or "0" when unknown. The cast needs mContext
    // to be an Activity.
    private String getSystemVer(String did) {

        SharedPreferences systemVer = ((Activity) mContext).getSharedPreferences("system_firm",Context.MODE_PRIVATE);
        return systemVer.getString(did,"0");

    }

    // For each camera whose firmware supports these sub-devices, fetches the server list on a new
    // thread and rebuilds the local rows. mum -1 with a libid stores m and downloads through
    // downLibMy; libid -1 with a mum stores p and downloads through downLib.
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

                                if (ret == 1 && errcode == 0) {

                                    JSONArray arraylist = jsonObj.getJSONArray("list");

                                    int size = arraylist.length();
                                    Log.e("vst", "size" + size);
                                    if (size != 0) {
                                        dbUtil.open();
                                        // Removes every sub-device except names starting with stu
                                        // before the rows are reinserted.
                                        removeLocalRziDeviceData(did);
                                        for (int i = 0; i < size; i++) {
                                            JSONObject json = arraylist.getJSONObject(i);
                                            String RZIName = json.optString("name");
                                            String RZIType = json.optString("type");
                                            String RZIID = json.optString("uid");
                                            String RZIMac = json.optString("mac");
                                            String mum = json.optString("mum");
                                            String libid = json.optString("libid");

                                            if (mum.equals("-1") && !libid.equals("null") && !libid.equals("-1")) {
                                                arraylistdata = new String[]{RZIID, RZIName, RZIType, "null", "m"};
                                                dbUtil.insertRZIData(arraylistdata);

                                                // The name is colon-separated and the second-to-last
                                                // part goes to the download. Example: a:b:c gives b.
                                                // A name without a colon throws, which ends this
                                                // camera's update.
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
                                        dbUtil.close();
                                    }

                                    // The refresh runs only when ret is 1 and errcode is 0.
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

    // When the did is in personUidLists, the param becomes 20 before dispatch.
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
      // The arguments cross over: type becomes msgParam_, the switch key, and param becomes
      // msgType_, the status value.
      threadNotifyPPPMsg(did,type,msgParam);

    }

    /**
     * 拍照返回数据
     */
    public void setPPPPSnapshotNotify(String did, byte[] bImage, int len) {


        // Invalid image bytes decode to null and are dropped.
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

    private void saveBitmapThread(final String did, final Bitmap bmp) {
        new Thread() {
            public void run() {

                saveBmpToSDcard(did, bmp);

            }
        }.start();
    }

    // Writes to eye4/epitome/<did>.jpg on external storage, replacing that device's previous
    // image. The bitmap is recycled afterwards, so callers must not use it again. Errors are
    // only logged.
    private void saveBmpToSDcard(String did, Bitmap bitmap) {

        // Missing folders are created first; mkdirs failure shows up as an exception from the
        // stream below.
        File div = new File(Environment.getExternalStorageDirectory(), "eye4/epitome");
        if (!div.exists()) {
            div.mkdirs();
        }

        try {

            File file = new File(div, did + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
            String path = file.getAbsolutePath();
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
                fos.flush();
            }
            } finally {
                // The stream closes even if compression throws.
                fos.close();
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Asks for sensor status only when firmware is known, meaning not "0", and supports the sensor
    // CGI.
    public void getSensorParam(String did) {
        CameraParamsBean bean = LocalCameraData.getCameraParams(did);
        String pwd = bean.getPwd();
        String systemver = MySharedPreferenceUtil.getSystemVer(mContext, did);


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

    // Runs on the common pool. Key 0 handles connection status, 1 the connection mode and 200 a
    // snapshot refresh. The list status update and the alarm-start check below run for every key.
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
                            // Status 2 counts as online: the camera joins the online set,
                            // parameter requests are scheduled and the database status becomes 2.
                            if (msgType == 2) {
                                LogTools.saveLog("camera_add", "home ：PPPPMsgHandler LocalCameraData addOnlineCamera did=" + did);
                                LocalCameraData.addOnlineCamera(did);

                                Message msgs = new Message();
                                msgs.obj = did;

                                // The parameter and sensor requests are posted through the
                                // handler's thread.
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
                                // Pending push-user changes recorded while isNeed was true are
                                // sent now, then cleared.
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

                                // get_params.cgi goes only to the first camera that comes online
                                // in this activity instance.
                                if (ipcDateTime) {
                                    NativeCaller.TransferMessage(did, "get_params.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                                    ipcDateTime = false;
                                }

                                // Per-camera one-shot snapshot flag in preferences, cleared after
                                // the request.
                                if (MySharedPreferenceUtil.getBoolean(mContext, did + "_getsnapshot", false)) {
                                    NativeCaller.TransferMessage(did, "snapshot.cgi?&res=1&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                                    MySharedPreferenceUtil.putBoolean(mContext, did + "_getsnapshot", false);
                                }

                                // For this firmware one thread per listed camera sends the command
                                // to this did with that camera's user. Each thread then sleeps 20
                                // s and ends.
                                if (SystemVer.isBaByVer(did, getSystemVer(did))) {
                                    int localCount = LocalCameraData.listItems.size();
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
                                // Status 5 is stored as 5; statuses 3, 6 and 7 are stored as 6.
                                if (msgType == 5) {
                                    dbStatus = "5";
                                }

                                dbUtil.open();
                                dbUtil.updateCameraStatus(did, dbStatus);
                                dbUtil.close();

                            }
                            // Status 7 reconnects with the stored password.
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
                        // Case 200 falls through into default after the refresh.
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
                // Low-power or DB1 cameras ignore values 0 and 1 here; other cameras store every
                // value. For key 1 the value is the connection mode, which is stored as status
                // too.
                if (SystemVer.supportLowPower(getSystemVer(did)) || "DB1".equals(MySharedPreferenceUtil.getModel(IHomeMainActivity.this, did))) {

                    if(msgType != 0 && msgType != 1) {
                        LocalCameraData.upDateCameraStatus(did, msgType);
                        if (mRefreshDevice != null)
                            mRefreshDevice.refreshStatus(3);
                    }
                }else {

                    LocalCameraData.upDateCameraStatus(did, msgType);
                    if (mRefreshDevice != null)
                        mRefreshDevice.refreshStatus(3);
                }

                // Alarm start: the camera saved as the alarm did opens the player once its status
                // is 2, and the saved did resets to "0" so it opens only once.
                for (int index = 0; index < LocalCameraData.listItems.size(); index += 1) {
                    Map<String, Object> mapItem = LocalCameraData.listItems.get(index);
                    String mydid = (String) mapItem.get("cameraid");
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

    // Offers to log out again; both buttons only close the dialog.
    private void showExitLoginDialog() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getResources().getString(R.string.exitlogin_again));
        builder.setPositiveButton(getResources().getString(R.string.str_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    // Message 13 half a second after attach shows the advert window once the root view exists.
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Message msg = rHandler.obtainMessage();
        msg.what = 13;
        rHandler.sendMessageDelayed(msg, 500);
    }

    // Refreshes the list. If the launching intent carries a push affair, a doorbell or an alarm
    // object, the matching screen opens; the first one found in that order wins. The same intent
    // is read on every resume.
    @Override
    public void onResume() {
        LogTools.print("生命周期：onResume");
        super.onResume();
        upDateDataHandler.sendEmptyMessage(1);
        if (getIntent().getSerializableExtra("affair")!=null) {
            LogTools.print("do have affair here");
            PushAffair affair = (PushAffair) getIntent().getSerializableExtra("affair");
            Intent i = new Intent(this, TakePicDoorBellPushActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("time", affair.getTime());
            i.putExtra("imgurl", affair.getImgurl());
            i.putExtra("uid", affair.getUid());
            startActivity(i);
        }else if (getIntent().getSerializableExtra("doorbell")!=null) {
            Intent i = new Intent(this, DoorBellAlarmActivity.class);
            i.putExtra("doorbell", getIntent().getSerializableExtra("doorbell"));
            startActivity(i);
        }else if (getIntent().getSerializableExtra("alarm")!=null) {
            Intent i = new Intent(this, LockAlarmActivity.class);
            i.putExtra("alarm", getIntent().getSerializableExtra("alarm"));
            startActivity(i);
        }
    }

    // Tear-down order: services and pool, static data and key, receivers and bindings, bridge
    // service, native layer, cache and flow counters. Unregistering a receiver that was never
    // registered throws.
    @Override
    public void onDestroy() {
        LogTools.print("生命周期：onDestroy");
        SmartHomeUtils.getInstance().destroy();
        mContext.unbindService(sConnection);
        Log.e("vst", " CameraGridActivity onDestroy() 1");
        isNeed = false;
        if (pool != null) {
            pool.shutdownNow();
        }
        LogTools.e("IHomeMainActivity", "onDestroy");
        SensorDoorData.sensordoorItems.clear();
        // Clearing the global key makes showCamera skip ComparativeData afterwards.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = null;

        if (mContext != null) {
            mContext.unregisterReceiver(delreceiver);
            mContext.unregisterReceiver(alarmreceiver);
            mContext.unregisterReceiver(receiver);
            mContext.unbindService(mConn);
        }
        if (mBridgeService != null) {
            mBridgeService.setUnBindDownloadService();
        }
        if (mBridgeService != null)
            mBridgeService.unbindSetNull("IHomeMainActivity");
        if (broadcast != null) {
            this.unregisterReceiver(broadcast);
        }
        Log.e("vst", " CameraGridActivity onDestroy() 1");
        Intent it = new Intent();
        it.setClass(this, BridgeService.class);
        stopService(it);
        stopService(new Intent(mContext, AutoService.class));
        stopService(new Intent(mContext, ShakeService.class));
        FreeJNI();
        MySharedPreferenceUtil.putBoolean(this, "isexit", false);
        cleanExternalCache(this);
        SharedFlowData.setSharedPreference3gFlowData(0, getApplicationContext());
        SharedFlowData.setSharedPreferencewifiFlowData(0, getApplicationContext());
        userUnbindService();
        super.onDestroy();
    }

    // Runs only when external storage is mounted.
    private void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    // Deletes only direct children. File.delete fails on non-empty folders, so subfolders with
    // content remain.
    private void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    // Memory lists are cleared before native resources are freed.
    private void FreeJNI() {
        LocalCameraData.clearAllData();
        NativeCaller.Free();
    }

    // Reads the list entry at pos and starts the player with request code 2; the whole list is
    // passed as listobj. Unboxing fails if the entry lacks pppp_status, camera_type or
    // camera_type_zoom.
    public void goPlayActivity(int pos, int isAlarm) {
        Map<String, Object> mapItem = LocalCameraData.listItems.get(pos);
        if (mapItem == null)
            return;
        int status = (Integer) mapItem.get("pppp_status");
        String name = (String) mapItem.get("camera_name");
        String did = (String) mapItem.get("cameraid");
        String user = (String) mapItem.get("camera_user");
        String pwd = (String) mapItem.get("camera_pwd");
        int p2pMode = (Integer) mapItem.get("camera_type");
        int type_zoom = (Integer) mapItem.get("camera_type_zoom");
        Intent in = new Intent(mContext, CameraPlayActivity.class);
        in.putExtra("camera_name", name);
        in.putExtra("cameraid", did);
        in.putExtra("camera_user", user);
        in.putExtra("camera_pwd", pwd);
        in.putExtra("isAlarm", isAlarm);
        in.putExtra("camera_type", p2pMode);
        in.putExtra("enterFlag", "play");
        in.putExtra("type_zoom", type_zoom);
        in.putExtra("position", "" + pos);
        in.putExtra("pppp_status", status);
        in.putExtra("listobj", LocalCameraData.listItems);
        startActivityForResult(in, 2);
    }

    // Only request 200 with a DID extra removes a camera; when the last one goes, all message data
    // is dropped.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && data.hasExtra("DID")) {
            String backDid = data.getStringExtra("DID");
            LocalCameraData.delCamera(backDid);
            NativeCaller.StopPPPP(backDid);
            if (LocalCameraData.LowerPowerDevices.containsKey(backDid))
                LocalCameraData.LowerPowerDevices.remove(backDid);
            if (mRefreshDevice != null)
                mRefreshDevice.refreshStatus(3);
            if (LocalCameraData.listItems.size() == 0) {
                new MsgDbHelper(this).drapAllData();
            }
        }
    }

    // Stores in Localver the version the user dismissed.
    private void saveUpdateVer(String ver) {
        SharedPreferences sp = mContext.getSharedPreferences("Localver",
                Context.MODE_PRIVATE);
        sp.edit().putString("ver", ver).commit();
    }

    // Returns "0" when no dismissed version was saved.
    private String getUpdateVer() {
        SharedPreferences sp = mContext.getSharedPreferences("Localver",
                Context.MODE_PRIVATE);
        String ver = sp.getString("ver", "0");
        return ver;
    }

    // Fetches the update JSON on the calling thread and records it in UpDataInfo. Type 0 shows the
    // optional dialog; type 1 sends refresh code 4 when
    // CameraForceUpdateTools.judgeAppVersionUpdate reports true.
    private void checkUpdateFormJson() {
        String path = WebData.update(Custom.apkupdate);
        if (null == path) {
            return;
        }

        String type = null;
        String download = null;
        String ms_cn = null;
        String ms_en = null;
        try {
            JSONObject jsonobj = new JSONObject(path);
            // 更新版本号
            ver = jsonobj.optString("version");
            // 新增的日期
            String date = jsonobj.optString("date");
            // 是否强制更新
            type = jsonobj.optString("type");
            // 下载的资源地址
            download = jsonobj.optString("Download");
            String hash = jsonobj.optString("hash");
            int versionCode = jsonobj.optInt("version_code");
            // 更新内容
            ms_cn = jsonobj.optString("ms_cn");
            ms_cn = StringUtils.decodeUnicode(ms_cn);

            // 更新内容
            if (LanguageUtil.isKRLanguage()) {
                ms_en = jsonobj.optString("ms_ko");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else if (LanguageUtil.isRueeLanguage()) {
                ms_en = jsonobj.optString("ms_ru");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else if (Locale.getDefault().getLanguage().equals("fr")) {
                ms_en = jsonobj.optString("ms_fr");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else if (LanguageUtil.isDeLanguage()) {
                ms_en = jsonobj.optString("ms_de");
            } else if (LanguageUtil.isEsLanguage()) {
                ms_en = jsonobj.optString("ms_es");
            } else if (LanguageUtil.isHkLanguage()) {
                ms_en = jsonobj.optString("ms_hk");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else if (LanguageUtil.isItLanguage()) {
                ms_en = jsonobj.optString("ms_it");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else if (LanguageUtil.isJaLanguage()) {
                ms_en = jsonobj.optString("ms_ja");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else if (LanguageUtil.isTWLanguage()) {
                ms_en = jsonobj.optString("ms_tw");
                ms_en = StringUtils.decodeUnicode(ms_en);
            } else {
                ms_en = jsonobj.optString("ms_en");
            }
            // 加入bean
            UpDataInfo.AddDate(ver, date, type, download, hash, ms_cn, ms_en, versionCode);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }

        if (type != null && type.equals("0")) // 非强制更新
        {
            downloadurl = download;
            Message msg = new Message();
            msg.what = 1;
            Bundle b = new Bundle();
            // The tip is the Chinese notes under the lunar setting and the localized notes
            // otherwise; getHandler case 1 builds its message from ver instead.
            if (LanguageUtil.isLunarSetting()) {
                b.putString("tip", ms_cn);
            } else {
                b.putString("tip", ms_en);
            }
            msg.setData(b);
            getHandler.sendMessage(msg);

        } else if (type != null && type.equals("1")) // 强制更新
        {
            downloadurl = download;
            if (CameraForceUpdateTools.judgeAppVersionUpdate(ver,
                    AppUtils.getVersionName(mContext))) {
                if (mRefreshDevice != null)
                    mRefreshDevice.refreshStatus(4);
            }

        }
    }

    // True only for the MEDIA_MOUNTED state.
    private boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    // Shows the dialog on the caller's thread, then downloads on a new thread into update.apk at
    // the external storage root with a 1 MiB buffer. Progress is posted through send, and down is
    // called when the file is complete.
    private void downLoad(final String url) {
        progressDialog.show();
        new Thread() {
            public void run() {
                HttpClient http = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                try {
                    HttpResponse response = http.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    fileLength = (int) entity.getContentLength();
                    InputStream is = entity.getContent();
                    // Continues when the length is positive or a stream exists, so unknown lengths
                    // still download with the percentage left at 0.
                    if (fileLength > 0 || is != null) {
                        File file = new File(Environment
                                .getExternalStorageDirectory().getPath(),
                                "update.apk");
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buf = new byte[1024 * 1024];
                        int ch = -1;
                        long count = 0;
                        downlaodLength = 0;
                        send(0);
                        while ((ch = is.read(buf)) != -1) {
                            fos.write(buf, 0, ch);
                            count += ch;
                            if (fileLength > 0) {
                                // Long arithmetic: 2,621,440 of 5,242,880 bytes gives
                                // 2621440*100/5242880 = 50.
                                downlaodLength = (int) ((count * 100) / fileLength);
                            }
                            send(1);
                            if (length > 0) {
                            }
                        }
                        fos.flush();
                        if (fos != null) {
                            fos.close();
                        }
                        down();
                    } else {
                        send(3);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    send(3);
                } catch (IOException e) {
                    e.printStackTrace();
                    send(3);
                }
            }
        }.start();
    }

    // Runs on downhandler's thread: closes the dialog, shows the install notice, then calls
    // update.
    void down() {
        downhandler.post(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    Toast.makeText(mContext,
                            getResources().getText(R.string.downloadinstall), 1)
                            .show();
                }
                update();
            }
        });
    }

    // Opens the package installer for a non-empty file through a file URI, then finishes the
    // activity either way.
    void update() {
        Log.d("IHomeMainActivity", "------------下载完之后安装");
        File file = new File(Environment.getExternalStorageDirectory()
                .getPath(), "update.apk");
        if (file.exists() && file.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            Toast.makeText(mContext,
                    getResources().getText(R.string.install_fail), 1).show();
        }
        finish();
    }

    // A new Message with what i goes to downhandler, using its codes 0 to 3.
    private void send(int i) {
        Message msg = new Message();
        msg.what = i;
        downhandler.sendMessage(msg);
    }

    // armsetstatus is parsed with Integer.valueOf, so a missing or non-numeric value throws here.
    public void setSensorStatus(String did, String resultPbuf) {
        Log.i("IHomeMainActivity", "CameraGridActivity 传感器状态返回:"
                + resultPbuf + "--did======" + did);
        String armsetstatus = MyStringUtils.spitValue(resultPbuf,
                "armsetstatus=");
        int isArming = Integer.valueOf(armsetstatus);
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("did", did);
        b.putInt("isArming", isArming);
        msg.setData(b);
        SensorStatusHandler.sendMessage(msg);
    }

    // Action 5 maps to 1, action 6 to 0 and others to -1. With isPlay a sound is requested and
    // message 2 stops any looping alarm.
    public void changeCameraSensorStatus(String did, int sensoraction,
                                         boolean isPlay) {
        int isArming = -1;
        if (sensoraction == 5) {
            isArming = 1;
            if (isPlay) {
                PlaySound(1, 0);
                MediaPlayerHandler.sendEmptyMessage(2);
            }
        } else if (sensoraction == 6) {
            isArming = 0;
            if (isPlay) {
                PlaySound(0, 0);
                MediaPlayerHandler.sendEmptyMessage(2);
            }
        }
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("did", did);
        b.putInt("isArming", isArming);
        msg.setData(b);
        SensorStatusHandler.sendMessage(msg);
    }

    // Only id 2 sets a resource; ids 0 and 1 leave -1, so nothing plays for them.
    private void PlaySound(int id, int count) {
        int resId = -1;
        switch (id) {
            case 0:
                isZh();
                break;
            case 1:
                isZh();
                break;
            case 2:
                resId = R.raw.sensor_alarm;
                break;

            default:

                break;
        }

        if (resId == -1) {
            return;
        }
        LinkCameraSound.getInstance().playSound(resId, count, mContext);
    }

    // Id 1 starts a looping alarm at maximum music volume when none is playing. Id 2 restores the
    // saved volume and releases the player.
    public void sensorAlarmSound(int id) {
        if (id == 1 && sensorMediaPlayer == null) {
            mAudioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // FLAG_REMOVE_SOUND_AND_VIBRATE keeps the volume change silent.
            mAudioManager
                    .setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            mAudioManager
                                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

            sensorMediaPlayer = MediaPlayer.create(mContext,
                    R.raw.sensor_alarm);
            sensorMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
            sensorMediaPlayer.setLooping(true);
            sensorMediaPlayer.start();
        }
        try {
            // Exceptions while stopping are swallowed; the field is nulled only if release
            // completes.
            if (id == 2 && sensorMediaPlayer != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                sensorMediaPlayer.stop();
                sensorMediaPlayer.prepareAsync();
                sensorMediaPlayer.release();
                sensorMediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    public void changetCameraLowbatStatus(String did, String name, int headcmd, int selfcmd, int linkpreset, int sensortype, int sensoraction, int channel, int sensorid1, int sensorid2, int sensorid3, boolean isPlay) {

    }

    // Scans every stored did for this one and sends snapshot.cgi with its password.
    private void getCameraPwd(String did) {
        dbUtil.open();
        Cursor cursor = dbUtil.getPwdCamera();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String strDID = cursor.getString(0);
                String pwd = cursor.getString(1);

                if (did.equals(strDID)) {
                    NativeCaller.TransferMessage(did, "snapshot.cgi?&res=1&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
                }
            }
        }
        cursor.close();
        dbUtil.close();
    }

    // Writes the alarm picture on a new thread.
    private void takePicture(final Bitmap bmp, final String did) {
        new Thread() {
            public void run() {
                savePicToSDcard(bmp, did);
            }
        }.start();
    }
	/* 保存图片　*/
	private synchronized void savePicToSDcard(Bitmap bmp, String did) {
		// Synchronized on the activity, so pictures are written one at a time. Names use minute
		// precision, so a second picture for the same did in the same minute replaces the first.
		String strDate = getStrDate();
		FileOutputStream fos = null;
		try {
			File div = new File(Environment.getExternalStorageDirectory(),  "eye4/sensorDoor_pic");
			if (!div.exists()) {
				div.mkdirs();

			}
			File file = new File(div, strDate + "_" + did + ".jpg");
			fos = new FileOutputStream(file);
			boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 参数一为图片类型，参数二为画质，100为清晰度最高
			if (ok) {
				fos.flush();
				dbUtil.open();
				// A database row is written only after successful compression.
				dbUtil.createSensorPic(did, file.getAbsolutePath(), "picture", strDate);
				dbUtil.close();
			}
		} catch (Exception e) {
			Log.d("IHomeMainActivity", "exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* 时间相关 */
	private String getStrDate() {

		// Example pattern output: year-month-day, then hour and minute joined by underscores.
		Date d = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
		String strDate = f.format(d);

		return strDate;

	}

	/**
	 * 获取报警抓图
	 */
	@Override
	public void getDoorBellData(String did, byte[] pic, int len) {
		// The doorbell callback is cleared before decoding.
		BridgeService.setDoorBellToNull();

		Bitmap bmp = BitmapFactory.decodeByteArray(pic, 0, len);

		if (bmp == null) {
			Log.e("IHomeMainActivity", "报警抓图失败!");
		} else {
			takePicture(bmp, did);
		}
	}

	/** 监听设备信息获取状态 */
	public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
		// Only command 24577 is handled; its reply is a key=value text parsed with spitValue.
		if (cmd == 24577) {

			CameraParamsBean cp = LocalCameraData.getCameraParams(did);// 查找本地摄像机参数

			cp.getPwd();
			MyStringUtils.spitValue(resultPbuf, "upnp_status=");
			String cameraSysver = MyStringUtils.spitValue(resultPbuf, "sys_ver=");// 系统版本
			MySharedPreferenceUtil.saveSystemVer(mContext, did, cameraSysver);
			String cameramac = MyStringUtils.spitValue(resultPbuf, "mac=");
			String cameraDefense = MyStringUtils.spitValue(resultPbuf, "defense_plan=");
			String pwd_change_realtime = MyStringUtils.spitValue(resultPbuf,"pwd_change_realtime=");
			// 得到设备是否支持回音消除
			String cameraEchoCancel = MyStringUtils.spitValue(resultPbuf,"EchoCancellationVer");
			MySharedPreferenceUtil.saveDeviceInformation(mContext, did,"camera_echocancel_lationVer", cameraEchoCancel);
			// 得到设备是否支持马达
			String cameraHaveMotor = MyStringUtils.spitValue(resultPbuf,"haveMotor");
			MySharedPreferenceUtil.saveDeviceInformation(mContext, did,"camera_havemotor", cameraHaveMotor);
			// 得到设备是否支持wifi配置
			String cameraHaveWifi = MyStringUtils.spitValue(resultPbuf,"haveWifi");
			MySharedPreferenceUtil.saveDeviceInformation(mContext, did,"camera_havewifi", cameraHaveWifi);
			// 得到设备是否支持麦克风
			String cameraHaveMic = MyStringUtils.spitValue(resultPbuf,"haveMic");
			MySharedPreferenceUtil.saveDeviceInformation(mContext, did,"camera_havemic", cameraHaveMic);
			// 得到设备是否支持喇叭
			String cameraHaveHorn = MyStringUtils.spitValue(resultPbuf,"haveHorn");
			MySharedPreferenceUtil.saveDeviceInformation(mContext, did,"camera_havehorn", cameraHaveHorn);
			MySharedPreferenceUtil.saveReboot(mContext, did, pwd_change_realtime);
			// 更新系统版本
			LocalCameraData.upDateCameraSystemFrim(did, cameraSysver);
			// A quoted mac longer than two characters loses its first and last characters.
			if (cameramac.length() > 2) {
				if (cameramac.startsWith("\"")) {
					cameramac = cameramac.substring(1, cameramac.length() - 1);
				}
			}
			if (cameraSysver != null) {
				StringUtils.getIsH264(mContext, did, cameraSysver);
			}

			String type_link;
			// 判断是否支持移动侦测
			if (SystemVer.supportAlarm(did, cameraSysver)) {
				type_link = "1";
			} else {
				type_link = "0";
			}
			
			int type_zoom;
			// 判断是否支持数字变焦
			if (SystemVer.isSupportFocus(did, cameraSysver)) {
				type_zoom = 1;
			} else {
				type_zoom = 0;
			}

			Message msg = new Message();

			Bundle b = new Bundle();
			b.putString("did", did);
			b.putString("type_link", type_link);
			b.putInt("type_zoom", type_zoom);
			b.putString("type_denfense", cameraDefense);
			b.putString("mac", cameramac);
			msg.setData(b);
			DeviceTypeHandler.sendMessage(msg);

		}

	}

	public void CallBackGetCameraPam(String did, String sretPbuf, int cmd) {
		LogTools.d("CallBackGetCameraPam", "CallBackGetCameraPam -- did:"+did+",resultPbuf:"+sretPbuf+",cmd:"+cmd);
		MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
		
		if(sretPbuf.contains("support_cloud_storage=")){
			// The single digit after support_cloud_storage= is the level. Values above 1 other
			// than 8 add an IsSupportCS row when missing; 0, 1 and 8 remove one. Example:
			// support_cloud_storage=3 saves a row.
			int num = Integer.valueOf(sretPbuf.split("support_cloud_storage=")[1].substring(0,1));
			LogTools.print("含有检测设备是否支持云存储信息"+num);
			IsSupportCS supporbean = dbUtils.findSingleBean(IsSupportCS.class, "uid", did);
			LogTools.print("获取语言:"+LanguageUtil.getCurrent());
			LanguageUtil.getCurrent().toLowerCase().contains("zh");
			if(num>1  && num != 8){
				if(supporbean==null){
					dbUtils.save(new IsSupportCS(did));
				}
			}else{
				if(supporbean!=null){
					try {
						dbUtils.getDb().delete(supporbean);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			LogTools.print("设备不存在云存储信息字段support_cloud_storage");
		}
		
		
		// Every reply clears the inspection check row for this did.
		loginDB.open();
		loginDB.deleteCheck(did) ;
		loginDB.close();

		String suport_alarmcenter = MyStringUtils.spitValue(sretPbuf,"alarmcenter_conf");
		MySharedPreferenceUtil.saveAlarmSupport(mContext, did, suport_alarmcenter);

		if (sretPbuf.contains("support_pigeon_push=")) {
			// One character after support_pigeon_push= is stored as push1, and the camera's alarm
			// server is then set to Custom.pushservice.
			String pushV = sretPbuf.substring(sretPbuf.indexOf("support_pigeon_push=")+ ("support_pigeon_push=").length(),
					sretPbuf.indexOf("support_pigeon_push=")+ ("support_pigeon_push=").length() + 1);
			dbUtil.open();
			dbUtil.updateCameraPush1(did, pushV);
			dbUtil.fetchAllCamerasPush(did);
			
			dbUtil.close();
			
			CameraParamsBean bean = LocalCameraData.getCameraParams(did) ;
			bean.getName() ;
			String pwd = bean.getPwd() ;
			String pushServer = Custom.pushservice ;
			String pushUrl = "set_factory_param.cgi?alarm_server="+pushServer+"&loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
			NativeCaller.TransferMessage(did,pushUrl, 1) ;
			
		} else {
			dbUtil.open();
			dbUtil.updateCameraPush1(did, "0");
			dbUtil.close();
		}
		// doorBell接口是否支持
		dbUtil.open();
		// Doorbell support is stored as 1, 0, or -1 when the key is absent; other values leave the
		// row unchanged.
		if (sretPbuf.contains("support_doorbell_push=1")) {
			dbUtil.updateCameraDoorPush(did, "1");
		} else if (sretPbuf.contains("support_doorbell_push=0")) {
			dbUtil.updateCameraDoorPush(did, "0");
		} else if (!sretPbuf.contains("support_doorbell_push")) {
			dbUtil.updateCameraDoorPush(did, "-1");
		}
		dbUtil.close();
		
		
		if (sretPbuf.contains("support_pigeon_push=")) {
			String wx = sretPbuf.substring(sretPbuf.indexOf("support_pigeon_push=")+ ("support_pigeon_push=").length(),
					sretPbuf.indexOf("support_pigeon_push=")+ ("support_pigeon_push=").length() + 1);
			if (wx != null) {
				dbUtil.open();
				// A pigeon value above 1 sets WX push to 1 and anything else to 0; a non-digit
				// throws NumberFormatException.
				if (Integer.parseInt(wx) > 1) {
					dbUtil.updateCameraPushWX(did, "1");
				} else {
					dbUtil.updateCameraPushWX(did, "0");
				}
				dbUtil.close();
			}
		}
		
		//添加 installType
		if(sretPbuf.contains("installType=")){
			// Only the single character after installType= is stored.
			int index = sretPbuf.indexOf("installType=")+("installType=").length() ;
			String installType = sretPbuf.substring(index,(index+1));
			MySharedPreferenceUtil.saveDeviceInformation(this, did, "device_install_type", installType);
		}
		
		//correctModel
		if(sretPbuf.contains("correctModel=")){
			int index = sretPbuf.indexOf("correctModel=")+("correctModel=").length() ;
			String  correctModel= sretPbuf.substring(index,(index+1));
			MySharedPreferenceUtil.saveDeviceInformation(this, did, "device_model_type", correctModel);
		}
		
		
	}

	// Opens the player in non-alarm mode for the tapped position.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Log.i("IHomeMainActivity", "onItemClick:" + position);
		goPlayActivity(position, 0);

	}

	// id 0 with cmd 32 clears the camera's sensors; id 31 schedules the option-7 broadcast one
	// second later. Sensors with all-zero or all-255 ids are ignored; others are stored through
	// nvssensorHandler.
	@Override
	public void CallBackMessage(String did, String resultPbuf, int cmd,int sensorid1, int sensorid2, int sensorid3, int sensortype,int sensorstatus, int presetid, int id) {
		if ((id == 0) && cmd == 32) {
			dbUtil.open();
			dbUtil.deleteSensorByUID(did);

			dbUtil.close();
		}
		
		if(id == 31){
			Message msg = new Message();
			msg.obj = did ;
			updateSensorHandler.sendMessageDelayed(msg, 1000);
		}
		
		

		// cmd 0 carries no sensor data.
		if (cmd == 0) {
			return;
		}
		// 读取当前nvr的名字,收到传感器返回的值,信息
		if ((sensorid1 == 0 && sensorid2 == 0 && sensorid3 == 0) || (sensorid1 == 255 && sensorid2 == 255 && sensorid3 == 255)) {
			return;
		} else {
			Message msg1 = new Message();
			Sensor sensor = new Sensor();
			sensor.setId(id);
			sensor.setBinddevice(did);
			sensor.setName(resultPbuf);
			sensor.setStatus(sensorstatus);
			sensor.setPresetid(presetid);
			sensor.setType(sensortype);
			sensor.setSensorid1(sensorid1);
			sensor.setSensorid2(sensorid2);
			sensor.setSensorid3(sensorid3);
			msg1.obj = sensor;
			nvssensorHandler.sendMessage(msg1);
		}

	}

	public void CallBackDoorStatusMessage(String did, String name, int headcmd, int selfcmd, int linkpreset, int sensortype, int sensoraction, int channel, int sensorid1, int sensorid2, int sensorid3) {

	}

	/**
	 * nvr
	 */

	@Override
	public void nvsCameraListback(String did, String camName, int camNum,
			String camDid, String camUser, String camPwd, int bEnd) {

		// Forwards each NVS camera as message 7, so batching and deletion run on
		// upDateDataHandler's thread in arrival order.
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("nvsid", did);
		b.putString("cameraid", camDid);
		b.putString("camera_name", camName);
		b.putString("camera_pwd", camPwd);
		b.putInt("isEnd", bEnd);
		msg.setData(b);
		msg.what = 7;
		upDateDataHandler.sendMessage(msg);

	}
	// The first Back shows a toast; a second press within 3000 ms exits, and the key still reaches
	// super. Example: presses at 0 s and 2 s exit; presses at 0 s and 4 s show the toast twice.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			long secondtime = System.currentTimeMillis();
			if (secondtime - firstime > 3000) {
				ToastUtils.showToast(this, R.string.alert_toast);
				firstime = System.currentTimeMillis();
				return true;
			} else {
				ToastUtils.clearToast();

				MySharedPreferenceUtil.putBoolean(this, "isexit", false);
				BaseApplication.getInstance().exit();
				finish();

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}

	// Picks the per-account database name for dbUtil and actDB: the saved mapping, otherwise an
	// older preference value moved into the mapping, otherwise a new random name saved for the
	// account.
	private void getDBName(){
		
		Context con = getApplicationContext();
		String accountname = MySharedPreferenceUtil.getString(con, "accountname", "vstarcam");
		String myAccName = DuoVstcSharedPreferenceUtil.getAccName(con,accountname, null);

		loginDB.open();
		String loginDB_dbname = loginDB.getDBNameByLoginUser(accountname);
		if (loginDB_dbname != null) { // 1.数据库列表中有该用户信息
			dbUtil.setDbName(loginDB_dbname);
			actDB.setDbName(loginDB_dbname);
		} else if (myAccName != null) { // 原登陆记录，没保存到数据库列表
			loginDB.saveDBNameByLoginUser(accountname, myAccName);
			dbUtil.setDbName(myAccName);
			actDB.setDbName(myAccName);

			DuoVstcSharedPreferenceUtil.saveAccName(con, accountname, null);// 清空原保存信息
		} else {// 第一次登陆，未保存到数据库列表
			String randomStr = CharacterUtils.getRandomString();
			dbUtil.setDbName(randomStr);
			actDB.setDbName(randomStr);
			loginDB.saveDBNameByLoginUser(accountname, randomStr);
		}
		loginDB.close();
	}

	// Order matters: mContext and userid come first, then the database helpers and getDBName
	// before getCameraList reads them. The bridge binding later starts login, and views come
	// before values and listeners.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogTools.print("生命周期：onCreate");
		if(Custom.jniLog){
			LogTools.jniLog(true);
		}

		WindowManager wm = this.getWindowManager();	
		// Screen size in pixels, stored globally.
		Constants.SCREENWIDTH =wm.getDefaultDisplay().getWidth();
		Constants.SCREENHIGHT =wm.getDefaultDisplay().getHeight();
		
		setContentView(R.layout.activity_homemain);
		mContext = this;

		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		LogTools.saveLog("IHomeMainActivity", "onCreate---userid=" + userid);
		LogTools.saveLog("IHomeMainActivity", "onCreate---LoginData.LOGIN_SUCESS_AUTHKEY_NEW ="+ LoginData.LOGIN_SUCESS_AUTHKEY_NEW);

		if (dbManager == null) {
			dbManager = new RecoderDownDBManager(this);
		}
		if (dbManager != null) {
			dbManager.open();
		}
		dpBindService();
		BaseApplication.getInstance().addActivity(this);
		// isexit stays true while the activity lives; onDestroy and the exit key set it false.
		MySharedPreferenceUtil.putBoolean(this, "isexit", true);

		dbUtil = new DatabaseUtil(getApplicationContext());
		actDB = new ACTOneByOneDB(getApplicationContext());
		loginDB = new LoginTokenDB(getApplicationContext());
		
		MenuIndexFragment.setupdateInterface(this);
		getDBName() ;

		if (broadcast == null) {
			broadcast = new exitAppBroadcast();
			registerReceiver(broadcast, new IntentFilter("com.eye4.exit"));
		}

		// 开启摄像机列表获取服务
		Intent intent = new Intent();
		intent.setClass(mContext, BridgeService.class);
		mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
		getCameraList();
		// 开启智能家居服务
		userBindService();
		setDataVib();
		LogTools.e("IHomeMainActivity", "onCreate") ;
		
		initViews() ;
		initValues();
		initListener();

		SmartHomeUtils.getInstance().reInit(this);
		
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
		if(activeInfo !=null && activeInfo.isConnected()){
			if(activeInfo.getType()==ConnectivityManager.TYPE_WIFI){
				//wifi 
				String ssidName = WifiUtils.getCurrentSSIDName(this).replace("\"", "");
				// An SSID with the matched prefix marks the network unusable; any other connection
				// marks it usable.
				if(ssidName.startsWith("IPC")){
					//摄像机的ssid 
					NetWorkChangeBroadcastReceiver.setNetAble(false);
				}else{
					//wifi ok !!!
					NetWorkChangeBroadcastReceiver.setNetAble(true);
				}
			}else{
				NetWorkChangeBroadcastReceiver.setNetAble(true);
			}
		}else{
			// no network !
			NetWorkChangeBroadcastReceiver.setNetAble(false);
		}
	}

	// Shows the advert when the saved start~end range (yyyy-MM-dd HH:mm:ss) contains now, or when
	// no range is saved. A malformed range throws, is swallowed, and no advert is shown.
	private void initPopAdvertView(){
		 try {
				String advertisementDisplatTimeS = MySharedPreferenceUtil.getMqttPushInformation(this,"mqtt_push_pop_img_display_time");// 查询广告显示时间
				boolean isDispayTime = true ; //当前时间是不是在显示时间内
				if(advertisementDisplatTimeS!=null&&!advertisementDisplatTimeS.equals("")){
					String advertisementDisplatTimeUpS =advertisementDisplatTimeS.substring(0,advertisementDisplatTimeS.indexOf("~")).trim();
					String advertisementDisplatTimeDownS =advertisementDisplatTimeS.substring(advertisementDisplatTimeS.indexOf("~")+1).trim();			
					SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date advertisementDisplatTimeUpD=sp.parse(advertisementDisplatTimeUpS);//开始显示的时间
					Date advertisementDisplatTimeDownD=sp.parse( advertisementDisplatTimeDownS);//结束显示的时间
					Date nowD= new Date(System.currentTimeMillis());//当期时间
					isDispayTime = nowD.after(advertisementDisplatTimeUpD)&&nowD.before(advertisementDisplatTimeDownD);
					
				}
			
				if(isDispayTime){
					new PopAdvertWindow(this, findViewById(R.id.root_view)) ;
				}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}

    // UpdateInterface callback that starts the download the same way as the update button.
    @Override
    public void ation() {
        if (isSDCardValid()) {

            if (progressDialog != null) {
                progressDialog.show();
            } else {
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

    }
    // Always returns false and leaves dbUtil open for the caller to close.
    private synchronized boolean removeLocalRziDeviceData(String strDID) {
        dbUtil.open();
        Cursor cursor = dbUtil.findRZIDev(strDID);
        while (cursor.moveToNext()) {
            String mName = cursor.getString(cursor.getColumnIndex("name"));
            if (!mName.startsWith("stu")) {
                dbUtil.deleteRZIDataForDidAndName(strDID, mName);
            }
        }
        cursor.close();
        return false;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // The bottom bar and toolbar go into static fields, so other classes see this instance's
        // views.
        ihmtb_add_iv = (ImageView) findViewById(R.id.ihmtb_add_iv);
        ihmtb_rotate_iv = (ImageView) findViewById(R.id.ihmtb_rotate_iv);
        ahm_toolbar_linear = (RelativeLayout) findViewById(R.id.ahm_toolbar_linear);
        am_viewpager = (NoScrollViewPager) findViewById(R.id.am_viewpager);
        ahm_radiogroup = (IndexBottomView) findViewById(R.id.ahm_radiogroup);

    }

    /**
     * 初始化数据
     */
    private void initValues() {
        // The message page opens first when the openMsg extra is true; otherwise home is checked.
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        fragList.clear();
        fragList.add(new MessAgeFragment());
        fragList.add(new MenuIndexFragment(dpBinder, IHomeMainActivity.this));
        fragList.add(new MenuWoFragment());
        ((MenuWoFragment) fragList.get(2)).setMenuWoRedTipCallBack(new menuWoRedTipCallBack());
        menuAdapter = new MenuAdapter(getSupportFragmentManager(), fragList);
        am_viewpager.setAdapter(menuAdapter);
//        设置页面缓存数量
        am_viewpager.setOffscreenPageLimit(2);
        //根据 openMsg 参数判断是否直接打开消息页
        if(getIntent().getBooleanExtra("openMsg",false)){
            LogTools.print("openMsgopenMsgopenMsgopenMsgopenMsgopenMsg");
            ahm_toolbar_linear.setVisibility(View.GONE);
            am_viewpager.setCurrentItem(0);
            ahm_radiogroup.setMessageChecked();
            menuUpdateHandler.sendEmptyMessage(200);
            // The refresh broadcast is delayed by 2 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBroadcast(new Intent().setAction(MsgCenterFragment.MSGREFRESH_ACTION));
                }
            },2000);
        }else{
            ahm_radiogroup.setHomeChecked();
            am_viewpager.setCurrentItem(1);
        }
        //加速底部滑动,滑动加速度
        FixedSpeedScroller scroller = new FixedSpeedScroller(mContext);
        // A zero duration makes page switches instant.
        scroller.setScrollDuration(0);
        scroller.initViewPagerScroll(am_viewpager);
        MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
    }

    /**
     * 初始化 监听器
     */
    private void initListener() {
        // Page changes go through menuUpdateHandler codes 200, 201 and 202.
        ihmtb_add_iv.setOnClickListener(this);
        ihmtb_rotate_iv.setOnClickListener(this);
        ahm_radiogroup.setmOnSelectListenner(new IndexBottomView.OnSelectListenner() {
            @Override
            public void onMessageClick() {
                //进入message碎片时候先发送200值给 handler,然后再发送广播
                menuUpdateHandler.sendEmptyMessage(200);
                sendBroadcast(new Intent().setAction(MsgCenterFragment.MSGREFRESH_ACTION));
                MsgCenterFragment.isCanShowToast = true;
            }

            @Override
            public void onHomeClick() {
                menuUpdateHandler.sendEmptyMessage(201);

            }

            @Override
            public void onMineClick() {
                menuUpdateHandler.sendEmptyMessage(202);
            }
        });

    }

    /**
     * @param isShow 是否显示红点
     */
    public void showRedPoint(boolean isShow, boolean isforNews) {
        // isforNews also broadcasts, so the message page updates its own red point.
        if (isforNews) {
            sendBroadcast(new Intent(MessAgeFragment.REDPOINT_RECIVER_ACTION));
        }
        ahm_radiogroup.shwoMessageRedPoint(isShow);
    }

    private void setAddOrLayoutButton(int cameraCount) {
        // Zero or one camera hides the rotate button.
        if (cameraCount == 0 || cameraCount == 1) {
            ihmtb_rotate_iv.setVisibility(View.GONE);
            LogTools.d("indexRotate", "4829--GONE");
        } else {
            ihmtb_rotate_iv.setVisibility(View.VISIBLE);
            LogTools.d("indexRotate", "4832--VISIBLE");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ihmtb_add_iv:
                Intent in = new Intent(mContext, ScanAddInstructionActivity.class);
                in.putExtra("isNewDeviceFound", isNewDeviceFound);
                // Uses autoBinder, which is set only after AutoService connects, so this needs
                // that binding to be complete.
                in.putExtra("shownum", autoBinder.getAllInfo().allinfo.get(currentLocatViewId).devLocationList.size());
                startActivity(in);
                break;
            case R.id.ihmtb_rotate_iv:
                statusList.clear();
                int count = LocalCameraData.listItems.size();
                if (count == 0) {
                    ToastUtils.showToast(mContext,R.string.main_camera_fristadd);
                    return;
                }
                for (int i = 0; i < count; i++) {
                    Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
                    int status = (Integer) mapItem.get("pppp_status");
                    String did = (String) mapItem.get("cameraid");
                    // 2 表示在线
                    if (status == 2) {
                        statusList.add(did);
                    }
                }
                LogTools.d("IHomeMainActivity", "statusList.size():" + statusList.size());
                // Without any camera at status 2, a toast is shown instead of opening the
                // four-view screen.
                if (statusList.size() == 0) {
                    ToastUtils.showToast(mContext,R.string.no_conntect_carema);
                } else {
                    Intent i_four_play = new Intent(mContext, IFourPlayActivity.class);
                    i_four_play.putExtra("enteractivity", "maintofour");
                    startActivity(i_four_play);
                }
                break;
            case R.id.know:
                // Saves the current version so the inline bar is dismissed for it.
                saveUpdateVer(ver);
                update_rl.setVisibility(View.GONE);
                break;
            case R.id.show_updateinfo:
                if (isHideInfo) {
                    isHideInfo = false;
                    detail_ll2.setVisibility(View.GONE);
                    show_updateinfo.setBackgroundResource(R.drawable.show_updateinfo);
                } else {
                    isHideInfo = true;
                    detail_ll2.setVisibility(View.VISIBLE);
                    show_updateinfo.setBackgroundResource(R.drawable.hide_updateinfo);
                }
                break;
            case R.id.updatebutton:
                if (isSDCardValid()) {

                    if (progressDialog != null) {
                        progressDialog.show();
                    } else {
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
                break;
        }
    }

    public void switchToMsg() {
        MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", false);
    }

    // Strips surrounding quotes. When Wi-Fi is off it turns Wi-Fi on and returns an empty string.
    public String getCurrentSSID() {
        WifiAdmin wifiadmin = new WifiAdmin(mContext);
        String conssid = "";
        if (PublicDefine.isWiFiConnect(mContext)) {
            conssid = wifiadmin.getWifiInfo().getSSID();
            if (conssid != null && conssid.contains("\"")) {
                conssid = conssid.substring(1, conssid.length() - 1);
            }
        } else {
            Log.e("vst", "wifi not connect,auto enable wifi");
            PublicDefine.toggleWiFi(mContext, true);
        }
        return conssid;
    }

    // Binds AutoService through connection; the boolean result is discarded.
    private void userBindService() {
        Intent bindIntent = new Intent(mContext, AutoService.class);
        Boolean.valueOf(bindService(bindIntent, connection, BIND_AUTO_CREATE));
    }

    // Unbind errors, such as when the service was never bound, are ignored.
    private void userUnbindService() {
        try {
            unbindService(connection);
        } catch (Exception e) {
        }
    }

    private void setDataVib() {
        currentLocatViewId = 0;
    }

    /**
     * 获取主页传感器等信息
     */
    public AutoService.AutoBinder getAutoBinder() {
        return dpBinder;
    }

    // Second binding to AutoService, this time through sConnection.
    private void dpBindService() {
        Intent bindIntent = new Intent(mContext, AutoService.class);
        mContext.bindService(bindIntent, sConnection, Context.BIND_AUTO_CREATE);
    }
    @Override
    public void ZigbeeCallback(String uid, String type, String command, String status, String json) {
        // Type 2 lists zigbee devices. cmd is space-separated: the first eight tokens join into
        // the mac and tokens nine and ten form the type. Example: 01 02 03 04 05 06 07 08 0A 0B
        // gives mac 0102030405060708 and type 0A 0B.
        if (type.equals("2")) {
            try {
                JSONArray jArray = new JSONArray(json);
                Cursor cursor = dbUtil.findRZIZIGBEEDev(uid);
                int sumCursor = cursor.getCount();
                cursor.close();
                //长度一样说明，一样不要再添加了
                if (jArray.length() != sumCursor) {
                    // Rows are rewritten only when the count differs from what is stored; old rows
                    // are deleted first only for command 7 with status 0.
                    if (command.equals("7") && status.equals("0")) {
                        dbUtil.deleteRZIZIGBEEDataForDid(uid);
                    }
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject j = jArray.getJSONObject(i);
                        String[] param = j.getString("cmd").split(" ");
                        String mac = param[0] + param[1] + param[2] + param[3] + param[4] + param[5] + param[6] + param[7];
                        dbUtil.insertRZIZIGBEEData(uid, type, mac, param[8] + " " + param[9], j.getString("name"), "admin");
                    }

                    // The fragment update runs on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MenuIndexFragment) fragList.get(1)).updateListViewMode();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // The dialog is not shown while the activity is finishing.
    private void startProgressDialog() {
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(mContext, 30000L, this);
        }
        if (!isFinishing()) {
            cProgressDialog.show();
        }
    }

    // The field is cleared on dismiss, so the next start builds a new dialog.
    private void stopProgressDialog() {
        if (cProgressDialog != null && cProgressDialog.isShowing()) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }

    @Override
    public void onTimeOut(Dialog dialog) {
    }
    // Ignores the camera's values and sets its time from the phone. In DST zones a positive raw
    // offset sends -(offset+3600), except Sydney; a negative offset during DST sends
    // |offset|-3600. Example: UTC+1 with DST sends -7200.
    public void CallBack_DatetimeParams(String did, int now, int tz, int ntp_enable, String ntp_svr) {
        TimeZone tz111 = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance();
        final int unix = (int) (calendar.getTimeInMillis() / 1000);
        if (tz111.useDaylightTime()) {
            LogTools.d("time111", "send timezonelight date " + tz111.getRawOffset() / 1000);
            //调整时区
            if (tz111.getRawOffset() / 1000 > 0) {//0 ，+ 的区域直接用调整好的时间就可以
                if (tz111.getID().equals("Australia/Sydney")) {
                    //悉尼地区比较特殊，需要查看实际时间和当前时区时间差,根据时间差来设置，而不是 上面的方式 （正确方法）
                    setCameraTimeZoneByPhoneTime(did);
                } else {
                    NativeCaller.PPPPDatetimeSetting(did, unix, -(tz111.getRawOffset() / 1000 + 3600), 1, "time.windows.com");
                }
            } else if (Calendar.getInstance().get(Calendar.DST_OFFSET) > 0) {//通过当前时间判断当前是否夏令时
                //-- ，这些地区摄像头把冬令时间当夏令时间,也就是说此处本身时间已经调整好了。要自行减去1小时时区修正价
                NativeCaller.PPPPDatetimeSetting(did, unix, Math.abs(tz111.getRawOffset() / 1000) - 3600, 1, "time.windows.com");
            } else {
                //实时获取不到，可能此时为夏令时，但是此地区为负数，已经有1小时时区修正.
                //正确应该是：t-1 +1，此处可能为夏令时时间，所以传入当前标注时间
                //此处处理方式和 T+0 时候一样
                setCameraTimeZoneByPhoneTime(did);
            }
        }else {
            setCameraTimeZoneByPhoneTime(did);
        }
    }

    /**
     * 显示“我的”红点
     * @param isShow true：显示，false:不显示
     */
    private void showMenuWoRedPoint(boolean isShow) {

        // Shows or hides the mine tab's red point on the bottom bar.
        ahm_radiogroup.shwoMineRedPoint(isShow);
    }

    /**
     * 我的 fragment 红点回调方法
     */
    private class menuWoRedTipCallBack implements MenuWoFragment.MenuWoRedTipCallBack {
        /**
         * The mine red point changes only while the mine page is not showing; a count of zero or
         * less hides it.
         */
        @Override
        public void showMenuWoRedNum(int num) {
            if (am_viewpager.getCurrentItem() != 2) {
                if (num <= 0) {
                    showMenuWoRedPoint(false);
                } else {
                    showMenuWoRedPoint(true);
                }
            }
        }

        @Override
        public void upteListViewmode() {
            ((MenuIndexFragment) fragList.get(1)).updateListViewMode();
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        LogTools.saveLog("land_port", "IHomeMainActivity---onRestart");

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogTools.saveLog("land_port", "IHomeMainActivity---onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogTools.saveLog("land_port", "IHomeMainActivity---onStop");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT ){
            LogTools.saveLog("land_port", "IHomeMainActivity---onConfigurationChanged---port");
        }else{
            LogTools.saveLog("land_port", "IHomeMainActivity---onConfigurationChanged---land");
        }

    }

    // 当摄像机信息发送修改时，接收该广播
    class CameraInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Option 10 refetches everything; 2 edits the name and possibly the id, 5 changes the
            // password, 1 adds with a server upload, and -1 adds without one. A missing option is
            // ignored.
            int option = intent.getIntExtra("camera_option", 0xffff);
            if (option != 0xffff) {
                if (option == 10) {//刷新
                    loginResultNew = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
                    LogTools.api("refresh all device key" + loginResultNew);
                    getDeviceListAgain(loginResultNew, userid);
                    return;
                }

                String name = intent.getStringExtra("camera_name");
                String did = intent.getStringExtra("cameraid");
                String pwd = intent.getStringExtra("camera_pwd");
                String user = "admin";
                if (did != null) {
                    if (option == 2) {
                        String push2 = intent.getStringExtra("camera_push2");
                        String strOldDID = intent.getStringExtra("camera_old_id");

                        // oldpwd is read only when isPwdSuessce is set; the later push-user update
                        // then uses it.
                        String strIsPwdSuessce = null;
                        boolean isPwdSuessce = intent.getBooleanExtra("isPwdSuessce", false);
                        if (isPwdSuessce) {
                            strIsPwdSuessce = intent.getStringExtra("oldpwd");
                        }

                        final String oldPwd = strIsPwdSuessce;

                        // Stored with push1 "0" and doorbell "-1".
                        boolean isUpdataSuccess2DB = UpdataCamera2db(strOldDID, name, did, user, pwd, "0", push2, "-1");
                        if (isUpdataSuccess2DB) {

                            boolean isUpdata = true;
                            LogTools.saveLog("camera_add", "home ：CameraInfoReceiver(修改设备名称) LocalCameraData UpdateCamera did=" + did + ", name=" + name);
                            isUpdata = LocalCameraData.UpdateCamera(strOldDID, name, did, user, pwd);
                            if (isUpdata) {
                                if (mRefreshDevice != null) {
                                    mRefreshDevice.refreshStatus(92);
                                }
                                NativeCaller.StopPPPP(did);
                                LogTools.saveLog("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(修改设备名称) did=" + did + ", user=" + user);
                                startPPPP(did, "admin", pwd);
                                loginDB.open();
                                loginDB.insertNoInspectDid(did, 0);
                                loginDB.close();
                                LogTools.saveLog("camera_add", "home ：CameraInfoReceiver(修改设备名称) LocalCameraData updateCameraInfo did=" + did + ", name=" + name);
                                LocalCameraData.updateCameraInfo(did, name, pwd);
                                int modifyType = intent.getIntExtra("modify_device_type", 0);
                                LogTools.d("api", "IHomeMainActivity -- 修改设备类型：" + modifyType);
                                // modify_device_type 1 skips the server name update.
                                if (modifyType != 1) {
                                    final String pwd1 = pwd;
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                            String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did, "name", name);
                                            OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update", rParams, new BaseCallback() {
                                                @Override
                                                public void onFailure(Request request, Exception e) {
                                                    LogTools.d("api", "修改设备名称 -- onFailure");
                                                    AddCameraResult.sendEmptyMessage(6);
                                                }

                                                @Override
                                                public void onResponse(int code, String json) {
                                                    LogTools.d("api", "修改设备名称 -- onResponse -- code:" + code + ",json:" + json);
                                                    if (code != 200) {
                                                        // A failure shows AddCameraResult 6 and also sends
                                                        // rHandler a message with what 0, which falls to its
                                                        // default toast.
                                                        AddCameraResult.sendEmptyMessage(6);
                                                        Message ms = rHandler.obtainMessage();
                                                        Bundle b = new Bundle();
                                                        b.putInt("code", code);
                                                        b.putString("json", json);
                                                        ms.setData(b);
                                                        ms.sendToTarget();
                                                    } else {
                                                        Message msg = TextHandler.obtainMessage();
                                                        Bundle bunde = new Bundle();
                                                        bunde.putString("did", did);
                                                        bunde.putString("pwd", pwd1);
                                                        bunde.putString("user", "admin");
                                                        if (isPwdSuessce) {
                                                            bunde.putString("oldPwd", oldPwd);
                                                        }
                                                        msg.obj = bunde;
                                                        msg.what = 2;
                                                        msg.sendToTarget();
                                                    }
                                                }
                                            });
                                        }
                                    }.start(); //修改设备名称
                                }
                            }
                        }
                    } else if (option == 5) {
                        // Password change keeps the did and stores push fields "0" and "2".
                        UpdataCamera2db(did, name, did, user, pwd, "0", "2", "-1");

                        LogTools.saveLog("camera_add", "home ：CameraInfoReceiver(修改密码) LocalCameraData UpdateCamera and updateCameraInfo did=" + did + ", name=" + name);
                        LocalCameraData.UpdateCamera(did, name, did, user, pwd);
                        LocalCameraData.updateCameraInfo(did, name, pwd);
                        if (mRefreshDevice != null) {
                            mRefreshDevice.refreshStatus(94);
                        }
                        NativeCaller.StopPPPP(did);
                        LogTools.saveLog("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(修改密码) did=" + did + ", user=" + user);
                        startPPPP(did, "admin", pwd);
                        loginDB.open();
                        loginDB.insertNoInspectDid(did, 0);
                        loginDB.close();
                        final String pwd1 = pwd;
                        new Thread() {
                            @Override
                            public void run() {
                                userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did, "DevPwd", pwd1);
                                LogTools.d("api", "修改设备密码 -- rParams");
                                OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update", rParams, new BaseCallback() {

                                    @Override
                                    public void onFailure(Request request, Exception e) {

                                    }

                                    @Override
                                    public void onResponse(int code, String json) {
                                        LogTools.d("api", "修改设备密码 -- rParams" + code + json);
                                        if (code != 200) {
                                            Message msg = rHandler.obtainMessage();
                                            Bundle b = new Bundle();
                                            b.putInt("code", code);
                                            b.putString("json", json);
                                            msg.setData(b);
                                            msg.sendToTarget();
                                        }
                                    }
                                });
                            }
                        }.start();//修改设备密码
                    } else if (option == 1) {

                        final String did2 = did;
                        final String pwd1 = pwd;
                        final String name2 = name;
                        // The insert time uses the China locale with yyyy-MM-dd HH:mm:ss.
                        SimpleDateFormat formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        String currentTime = formatInsertTime.format(System.currentTimeMillis());
                        MyDBUtils.getDbUtils(mContext).forInsertTime(did2, currentTime);

                        LogTools.d("wireless", "回到IHomeMainActivity--ADD_CAMERA" + currentTime + did2);
                        isAddNewCamera = true;
                        LogTools.saveLog("camera_add", "home ：CameraInfoReceiver(add) LocalCameraData newAddCamera did=" + did + ", name=" + name);
                        LocalCameraData.newAddCamera(did2);
                        LocalCameraData.newAddCamera(name, did, user, pwd);
                        if (mRefreshDevice != null) {
                            // Refresh codes 91 and then 96 follow an add.
                            mRefreshDevice.refreshStatus(91);
                            mRefreshDevice.refreshStatus(96);
                        }


                        addCamera2db(name, did, user, pwd, "0", "0", "0", "-1");
                        LogTools.saveLog("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(add) did=" + did + ", user=" + user);
                        startPPPP(did, "admin", pwd);
                        loginDB.open();
                        loginDB.insertNoInspectDid(did, 0);
                        loginDB.close();
                        tags.add(did);// did的集合
                        LocalCameraData.listItems.size();
                        boolean isAlarmCamera = SystemVer.isAlarmCamera(did, MySharedPreferenceUtil.getSystemVer(context, did));
                        if (isAlarmCamera) {
                            // Alarm cameras get a second insert with push2 "1".
                            addCamera2db(name2, did2, user, pwd1, "0", "0", "1", "-1");
                        }
                        boolean supportAlarm = SystemVer.supportAlarm(did2, getSystemVer(did2));
                        if (supportAlarm) {
                            if (mRefreshDevice != null) {
                                mRefreshDevice.refreshStatus(102);
                            }
                            LocalCameraData.getCurrentLinkCamera(did2);
                        }
                        MyDBUtils.getDbUtils(mContext).addUid(mContext, did2);
                        new Thread() {
                            @Override
                            public void run() {
                                userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                String model = MySharedPreferenceUtil.getModel(mContext, did2);
                                // Uploads with camera type "0" and the saved model.
                                String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, name2, did2, pwd1, "0", model);
                                LogTools.d("api", "添加摄像机：rParams");
                                OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/add", rParams, new BaseCallback() {
                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        LogTools.d("api", "添加摄像机 -- onFailure");
                                        AddCameraResult.sendEmptyMessage(6);
                                    }

                                    @Override
                                    public void onResponse(int code, String json) {
                                        LogTools.d("api", "添加摄像机 :code:" + code + ",json:" + json);
                                        Log.e("addccc", "*****" + json);
                                        switch (code) {
                                            // 200 stores the new device_mark, so the next
                                            // auto-login sees a matching mark.
                                            case 200:
                                                AddCameraResult.sendEmptyMessage(0);
                                                try {
                                                    JSONObject obj = new JSONObject(json);
                                                    String mark = obj.optString("device_mark");
                                                    String time = obj.optString("activation_time");
                                                    MySharedPreferenceUtil.saveActivationTime(mContext, did2, time);
                                                    userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                                                    MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userid, mark);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            // 403 is ignored without a message.
                                            case 403:
                                                break;
                                            case 401://401 强制下线
                                                try {
                                                    JSONObject jsonObject = new JSONObject(json);
                                                    String client_name = jsonObject.getString("client_name");
                                                    String last_time = jsonObject.getString("last_time");
                                                    LogTools.d("force", "last_time:" + last_time);
                                                    ForcedLogoutDialog fd = new ForcedLogoutDialog(mContext);
                                                    fd.showDialog(last_time, client_name);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            default:
                                                //添加摄像机失败
                                                AddCameraResult.sendEmptyMessage(6);
                                                break;
                                        }
                                    }
                                });
                            }
                        }.start();//添加摄像机到后台
                        int count2 = LocalCameraData.listItems.size();
                        LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + count2);
                        if (count2 != 0 && count2 != 1) {
                            ihmtb_rotate_iv.setVisibility(View.VISIBLE);
                            LogTools.d("indexRotate", "2902--VISIBLE");
                        } else {
                            ihmtb_rotate_iv.setVisibility(View.GONE);
                            LogTools.d("indexRotate", "2902--GONE");
                        }
                        for (int i = 0; i < count2; i++) {
                            // Requests system parameters with code 13 for every listed camera
                            // after the add.
                            NativeCaller.PPPPGetSystemParams((String) LocalCameraData.listItems.get(i).get("cameraid"), 13);
                        }
                    } else if (option == -1) {
                        // Same as add but without a server upload. The row gets push2 "1" for
                        // alarm cameras and "0" otherwise, and after 3 s the home fragment
                        // refreshes its status view.
                        final String did2 = did;
                        final String pwd1 = pwd;
                        final String name2 = name;
                        SimpleDateFormat formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        String currentTime = formatInsertTime.format(System.currentTimeMillis());
                        MyDBUtils.getDbUtils(mContext).forInsertTime(did2, currentTime);

                        LogTools.d("wireless", "回到IHomeMainActivity--ADD_CAMERA" + currentTime + did2);
                        LogTools.saveLog("camera_add", "home ：CameraInfoReceiver(add and update) LocalCameraData newAddCamera time=" + currentTime + ", did=" + did);
                        isAddNewCamera = true;
                        LocalCameraData.newAddCamera(did2);
                        LocalCameraData.newAddCamera(name, did, user, pwd);
                        if (mRefreshDevice != null) {
                            mRefreshDevice.refreshStatus(91);
                            mRefreshDevice.refreshStatus(96);
                        }
                        LogTools.saveLog("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(add and update) did=" + did + ", user=" + user);
                        startPPPP(did, "admin", pwd);
                        loginDB.open();
                        loginDB.insertNoInspectDid(did, 0);
                        loginDB.close();
                        tags.add(did);

                        boolean isAlarmCamera = SystemVer.isAlarmCamera(did, MySharedPreferenceUtil.getSystemVer(context, did));
                        if (isAlarmCamera) {
                            addCamera2db(name2, did2, user, pwd1, "0", "0", "1", "-1");
                        } else {
                            addCamera2db(name, did, user, pwd, "0", "0", "0", "-1");
                        }
                        boolean supportAlarm = SystemVer.supportAlarm(did2, getSystemVer(did2));
                        if (supportAlarm) {
                            if (mRefreshDevice != null) {
                                mRefreshDevice.refreshStatus(102);
                            }
                            LocalCameraData.getCurrentLinkCamera(did2);
                        }

                        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //延迟3S 在查一次状态 查下告警状态
                                    Thread.sleep(3000);
                                    ((MenuIndexFragment) fragList.get(1)).updateListStatusView(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    // 删除设备时，接收该广播
    public class MyDelBroadReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.setting.del")) {
                final String backDid = intent.getStringExtra("DID");
                // Tells the camera to refresh its push users and forgets the did; its session
                // stops one second later through stopppppHandler.
                CameraParamsBean bean = LocalCameraData.getCameraParams(backDid);
                String pwd = bean.getPwd();
                String cmd = "set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd;
                NativeCaller.TransferMessage(backDid, cmd, 1);
                if (tags.contains(backDid)) {
                    tags.remove(backDid);
                }
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = stopppppHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = backDid;
                        msg.sendToTarget();
                    }
                }.start();//停止设备
                LocalCameraData.delCamera(backDid);
                int count = LocalCameraData.listItems.size();
                LogTools.d("IHomeMainActivity", "onActivityResult -- count:" + count);

                // Removes the did's MyDBUtils records.
                MyDBUtils.getDbUtils(mContext).deleteFromUid(backDid);

                if (count != 0 && count != 1) {
                    ihmtb_rotate_iv.setVisibility(View.VISIBLE);
                    LogTools.d("indexRotate", "2232--VISIBLE");
                } else {
                    ihmtb_rotate_iv.setVisibility(View.GONE);
                    LogTools.d("indexRotate", "2229--GONE");
                }
                if (mRefreshDevice != null) {
                    // Refresh codes 91 and then 100 follow a delete.
                    mRefreshDevice.refreshStatus(91);
                    mRefreshDevice.refreshStatus(100);
                }
                for (int i = 0; i < count; i++) {
                    NativeCaller.PPPPGetSystemParams((String) LocalCameraData.listItems
                            .get(i).get("cameraid"), 13);
                }
                // Recomputes the stored uid flag from the database.
                getFirstUid();
            }
        }
    }

}
