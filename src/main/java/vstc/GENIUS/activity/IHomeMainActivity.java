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

/**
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
        @Override
        public void onReceive(Context context, Intent intent) {
            // The application-wide exit() runs first, and then this activity is finished as well.
            // Because the receiver is an inner class, it reaches the activity through
            // IHomeMainActivity.this, so it can only be created from an activity instance.
            BaseApplication.getInstance().exit();
            IHomeMainActivity.this.finish();
        }
    }

    private static final String TAG = "IHomeMainActivity";

    public static IndexBottomView ahm_radiogroup;
    private ArrayList<Fragment> fragList = new ArrayList<Fragment>();
    public ImageView ihmtb_rotate_iv;

    private NoScrollViewPager am_viewpager;
    private ImageView ihmtb_add_iv;

    private static final String STR_MSG_PARAM = "msgparam";
    private RecoderDownDBManager dbManager;


    public static NewInterFaceResult mNewInterFaceResult;

    public Dialog dia;

    private TextView detail_info;

    private String smartType;
    private AutoService.AutoBinder autoBinder;
    private AutoService.AutoBinder dpBinder;
    private BridgeService mBridgeService;
    private RelativeLayout detail_ll2;
    private String loginResultNew;

    private static final String UPDATE_SAVENAME = "update.apk";
    private static final String DEL_ACTION = "com.setting.del";

    private int downlaodLength;
    private int fileLength;
    private boolean isHaveCameraFromNet = false;
    private boolean isnvs, getWebDataSucess;
    private static final int SHOW_PROGRESS = 12;

    private static final String STR_DID = "did";
    private TextView know;

    //view
    public static RelativeLayout ahm_toolbar_linear;

    private NetWorkErrDialog dialogErrNetWork;
    private CustomProgressDialog cProgressDialog;
    // This is a single static slot shared by all instances, as are mRefreshProtectInterface and
    // regisPush. Assigning a new listener replaces the previous one, and the slot stays null until
    // something sets it.
    public static RefreshDeviceInterface mRefreshDevice;

    public static RefreshProtectInterface mRefreshProtectInterface;
    private String ver;

    public static RegisPushInterface regisPush;


    private DevLocationInfo locatInfo;
    private List<OneDev> oneDevs;
    private AudioManager mAudioManager;
    private int currentVolume;
    private MenuAdapter menuAdapter;

    private String lastToken;
    private String ali_push_token;
    private int currentLocatViewId;
    private TextView updatebutton;
    public static boolean isNeed = false;
    private RelativeLayout update_rl, rlTop;
    private String[] localCameraUid;
    private String[] serviceCameraUid;
    private String[] localSmartMac;
    private String[] serviceSmartMac;
    private String[] localUploadSmartMac;
    private String[] serviceUploadSmartMac;
    private ImageButton show_updateinfo;
    private AlarmInfoBroadCastReceiver alarmreceiver;
    private int IsAutoLogin = -1;


    /*
    *刷新内容
    * **/
    public interface RefreshDeviceInterface {
        void refreshStatus(int currentCheckViewId);

    }

    /*
    *刷新保护状态
    * **/
    public interface RefreshProtectInterface {

        void refreshProtectStatus(String acc, int protectStatus2);

    }

    // The callback is reached through the static regisPush field.
    public interface RegisPushInterface {
        void regisPush();
    }


    private UserInfo userInfo;
    private ACTOneByOneDB actDB;
    private DatabaseUtil dbUtil;
    // These are blank finals, as are AUTO_LOGIN_FAILURE, AUTO_LOGIN_SUCCESS and SNAPSHOT. Every
    // constructor must assign each of them exactly once, and they can't be reassigned afterwards.
    private final int FLOAT_SHOW;
    private final int DELETE_REFRESH;
    private final int MODIFY_PWD;
    private final int MODIFY_CAMERA_PWD;
    private final int CLICK_SETTING_CALLBACK;
    // This annotation applies to the loginDB field declared below it; the blank lines in between
    // don't end its scope.
    @SuppressWarnings("deprecation")


    private LoginTokenDB loginDB;


    private final int AUTO_LOGIN_FAILURE;
    private final int AUTO_LOGIN_SUCCESS;

    private String userid;
    private String downloadurl = null;
    // The value is read from Custom.apkupdate once, when this class is initialized.
    private static final String uriUpdate = Custom.apkupdate;
    private CameraInfoReceiver receiver;
    private MyDelBroadReciver delreceiver;
    private exitAppBroadcast broadcast;

    private Dialog mNotAlarmDialogSOS;
    private String authkey;
    protected Handler rHandler;

    // This is a raw Set, as is dbNVSUID. Elements come back as Object and need a cast, and the
    // compiler can't check what gets added.
    private Set dbCameraUID ;


    private String accountName;
    private boolean isNewDeviceFound;

    private Context mContext;
    private final int SNAPSHOT;
    private ProgressDialog progressDialog;
    private String accname;
    private String accpwd;
    private int isThirdLogin;
    private Set<String> tags;
    private boolean isAddNewCamera;
    // get() returns null for a key that isn't present. Unboxing that null into a boolean throws
    // NullPointerException, so a missing key must be checked before the value is used as a
    // primitive.
    private HashMap<String, Boolean> isNetAddCamera;
    private boolean isHideInfo;
    private boolean isGetPartDate;
    private Set dbNVSUID;
    private boolean ipcDateTime;
    private ServiceConnection mConn;
    private Handler ConnectHandler;
    private Set<String> networkMarkNewCamera;
    boolean isFristLogin;
    private ExecutorService pool;
    private int serverStatus;
    private boolean hasDB1;
    private OkHttpHelper okHttpHelper;
    private BaseCallback requestCallback1;
    Handler handlerIpCheck;
    Runnable runnableIpCheck;
    private ArrayList<String> setviceCameraTempLists;
    private ArrayList<String> deleteCameraLists;
    private ArrayList<String> addCameraLists;
    private Map<String, AddCameraBean> addCameraMap;
    private ArrayList<String> serviceSmartUidLists;
    private ArrayList<String> deleteSmartMac;
    private int option;
    private ArrayList<String> serviceUploadSmartUidLists;
    private ArrayList<String> uploadSmartMac;
    private BaseCallback requestCallback2;
    private Handler upDateDataHandler;
    private Handler regisXGpush;
    public Set<String> nvsCallBackCameraMap;
    public Set<String> nvsLocalCameraMap;
    public boolean isNeedGetData;
    private boolean personContain;
    private Handler saveBmpHandler;
    private Handler getSensorParamHandler;
    private Handler waitHandler;
    private Handler AddCameraResult;
    private Handler TextPushHandler;
    private Handler TextHandler;
    private long firstime;
    private Handler getHandler;
    Handler downhandler;
    private Handler SensorStatusHandler;
    MediaPlayer sensorMediaPlayer;
    public Handler MediaPlayerHandler;
    private Handler alramHandler;
    private Handler DeviceTypeHandler;
    Handler stopppppHandler;
    Handler changePushHandler;
    Handler nvssensorHandler;
    private Handler updateSensorHandler;
    private List<String> statusList;
    Handler menuUpdateHandler;
    private ServiceConnection connection;
    Handler handler;
    private ServiceConnection sConnection;

}
