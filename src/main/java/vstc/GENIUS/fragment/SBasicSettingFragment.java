/*
 * Shows and edits the basic settings of one camera identified by did: snapshot, name, UID, MAC and
 * activation time, plus rows for Wi-Fi, password, firmware, alarm, cry detection, reboot, delete,
 * volume, brightness, low power, and the light and motion schedules. initValues binds
 * BridgeService, and on connection the fragment registers itself as the status, low-power and
 * device-plan listener and sends queries through Native_CGI and NativeCaller. Replies arrive in
 * setPPPPMsgNotifyData, LowPwerCallBack and DevicePlanInterfaceCallback and are posted to handlers
 * that change the views. Two 21-slot lists mirror the light (type 5) and motion (type 6)
 * schedules, and results from SCameraSetPushVideoTiming update a slot, its row and the device.
 * Views must be found before initValues runs, initValues must run before initListener, and
 * onDestroy unbinds.
 */
package vstc.GENIUS.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.BaseMenuFragment;
import vstc.GENIUS.able.ExitLoginCallBack;
import vstc.GENIUS.activity.CDeviceWeakPwdSettingActivity;
import vstc.GENIUS.activity.SCameraNameActivity;
import vstc.GENIUS.activity.SCameraSetPushVideoTiming;
import vstc.GENIUS.activity.SCameraSettingMainActivity;
import vstc.GENIUS.activity.SCryingSettingActivity;
import vstc.GENIUS.activity.SEquipmentDescriptionActivity;
import vstc.GENIUS.activity.SFirmWareUpgradeActivity;
import vstc.GENIUS.activity.SWifiSettingActivity;
import vstc.GENIUS.activity.ipc.IPClistActivity;
import vstc.GENIUS.activity.ipc.IpcCloseActivity;
import vstc.GENIUS.adapter.PushVideoTimingAdapter;
import vstc.GENIUS.client.R;
import vstc.GENIUS.fragment.fragmentBean.MotionDetectStatus;
import vstc.GENIUS.mk.widgts.VolSelectView;
import vstc.GENIUS.mk.widgts.VolSelectView_NEW;
import vstc.GENIUS.net.WebData;
import vstc.GENIUS.rx.RxOnFinishListenner;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.GetSnapshotImage;
import vstc.GENIUS.utilss.LanguageUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.utilss.SystemVer;
import vstc.GENIUS.widgets.MyListView;
import vstc.GENIUS.widgets.common.ExitLoginDialog;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;
import vstc2.nativecaller.dao.CameraSettingStatusDao;

/**
 * GENIUS基本设置页面
 */

public class SBasicSettingFragment extends BaseMenuFragment implements View.OnClickListener, CameraSettingStatusDao, BridgeService.LowPwerInterface, BridgeService.DevicePlanInterface {


    private static final String TAG = "SBasicSettingFragment";


    /**
     * Request code that onActivityResult checks to route add and edit results for motion plans to
     * upHandler as messages 3 and 4; it is public and not final, so other code can read or change
     * it.
     */
    public static int MOTION_REQUEST_CODE = 4657;

    /**
     * Matching request code for the light schedule, routed to upHandler as messages 1 and 2.
     */
    public static int DUCK_REQUEST_CODE = 4658;





    private RelativeLayout mLightPlanLayout;

    /**
     * Device ID used as the key for shared preferences, the database and the snapshot lookup, and
     * passed to every native call; it also filters status notices in setPPPPMsgNotifyData.
     */
    private String did;

    private String name;

    /**
     * Device password sent with every Native_CGI call and, URL-encoded, inside the volume CGI
     * string.
     */
    private String pwd;

    /**
     * Connection status given at construction: 2 shows the full settings, and 8, 9 or 10 shows the
     * wrong-password hint. Nothing here updates it later; reconnects are tracked in strStatus
     * instead.
     */
    public int status;

    private ImageView csvs_bg_iv,csvs_bg_gone_iv,csvs_right_arrow_iv;

    private TextView csvs_cameraname_tv,csvs_uid_tv,csvs_mac_tv,csvs_activation_tv,csvs_gone_hint_tv;

    private LinearLayout csvs_itemwhole_linear,csvs_delete_linear,csvs_lower_linear;

    private RelativeLayout csvs_wifi_relative,csvs_pwd_relative,csvs_upgrade_relative,csvs_explain_relative,
            csvs_alarm_relative,csvs_cry_relative, csvs_reboot_relative ,csvs_vol_relative;

    private RelativeLayout GENIUS_brightness_layout;

    private RelativeLayout rl_motion,rl_list_dusk;

    private View csvs_view1,csvs_view2,light_plan_tip;

    private TextView tv_motion_switch,tv_dusk_switch,GENIUS_brightness_select_tv,tv_motion_text;

    private ToggleButton  mLowPowerTBtn;

    /**
     * Read from the camera database in initValues and passed unchanged as camera_push2 in the
     * rename broadcast.
     */
    private String push2;

    /**
     * Name returned by the rename screen; once set it replaces name in the header on resume and is
     * offered to the next rename.
     */
    private String rCameraName;

    /**
     * Starts true and is sent with the rename broadcast; while it is true the broadcast also
     * carries oldpwd.
     */
    private boolean isPwdSuessce=true;

    /**
     * Three-state switch for motion detection, created in initValues; it changes through its own
     * dialog or is set from showHandler message 6.
     */
    private MotionDetectStatus motionStatus;

    /**
     * The same kind of three-state switch for the light schedule, set from showHandler message 4.
     */
    private MotionDetectStatus duskStatus;


    /**
     * Context of the inflated view, set in onCreateView; it is cast to Activity to set results and
     * finish, so it must belong to an Activity.
     */
    private Context mContext;

    /**
     * Created in initValues; getCameraMac opens and closes it, so getCameraMac can only run after
     * initValues has created it.
     */
    private DatabaseUtil dbUtil = null;

    /**
     * Owning activity from the five-argument constructor; updateStatusHandler calls setEnabled on
     * its r2 to r5 when the device connects.
     */
    private SCameraSettingMainActivity sCameraSettingMainActivity;

    private LinearLayout csvs_c18s_layout;

    private TextView csvs_c18s_model_select_tv;

    private MyListView lv_list_motion,lv_list_dusk;


    /**
     * Summary texts and type string from the special-devices list, written by Dequipment on a
     * worker thread and read by showHandler and the explain-row click; they stay empty until a
     * model matches.
     */
    private String showDeviceEn = "";
    private String showDeviceCn = "";
    private String showDt = "";
    private boolean showDevice = false;

    /**
     * Adapter for the light schedule rows, attached to lv_list_dusk; its row keys run from 1 to
     * 21, and row key k mirrors planList index k-1.
     */
    private PushVideoTimingAdapter lightPlanListViewAdapter = null;
    /**
     * Adapter for the motion schedule rows on lv_list_motion, keyed the same way against
     * motionPlanList.
     */
    private PushVideoTimingAdapter motionPlanListViewAdapter = null;


    /**
     * Reboot confirmation dialog, created in initValues; initListener sets its callback.
     */
    private ExitLoginDialog rebootDailog;



    /**
     * Brightness on the selector's scale, which is the device value minus 3; for example, a device
     * value of 5 gives 2. It becomes the bar progress when the brightness panel opens.
     */
    private int brightLevel = 0;

    /**
     * Set to 2 by updateStatusHandler when a connection notice arrives; together with status it
     * decides whether password change and upgrade open.
     */
    private int strStatus = -1;




    /**
     * Plan times keyed 1 to 21, which upHandler reads and writes for both the light and motion
     * messages.
     */
    private Map<Integer,Integer> pushplan = new HashMap<>();




    private boolean switchBean = false;

    private PushVideoTimingAdapter _motionAdapter = null;
    private PushVideoTimingAdapter _duskAdapter = null;

    /**
     * Last known volume, taken from the selector or from the involume callback; it is restored as
     * the bar progress when the volume panel opens.
     */
    private int involume=0;

    /**
     * Optional listener; when it is set, a connection notice queries low power and volume again
     * and then calls it.
     */
    SBasicSettingFragmentCallBackUpdate mSBasicSettingFragmentCallBackUpdate;


    /**
     * Leaves did, name, pwd and sCameraSettingMainActivity null and status 0, so initValues shows
     * the offline layout.
     */
    public SBasicSettingFragment() {
    }

    /**
     * Stores the device identity, credentials, initial status and owner. The system re-creates
     * fragments through the no-argument constructor, so these arguments are not restored after
     * re-creation, which the SuppressLint accepts.
     */
    @SuppressLint("ValidFragment")
    public SBasicSettingFragment(String did, String name, String pwd, int status, SCameraSettingMainActivity sCameraSettingMainActivity) {
        this.did =did;
        this.name = name;
        this.pwd = pwd;
        this.status = status;
        this.sCameraSettingMainActivity = sCameraSettingMainActivity;
    }

    /**
     * Volume bar; a click on the volume row resets it with 31 and restores involume as its
     * progress.
     */
    private VolSelectView volSelectView;

    /**
     * Selector shared between brightness and volume: its callback sets brightness on firmware that
     * supportOEMO9 accepts, and volume on any other firmware.
     */
    private VolSelectView_NEW lightSelectView;

    /**
     * Root view from onCreateView, kept so that later code can look up ll_motion_layout.
     */
    private View parenView;

    private ListView lightPlanListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout with no parent, then runs the three setup steps in a fixed order.
     * mContext must be set first, because initValues binds the service with it; initValues needs
     * the views from initViews and creates rebootDailog, which initListener then uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parenView = inflater.inflate(R.layout.camerasetting_viewpager_set,null);
        mContext = parenView.getContext();
        initViews(parenView);
        initValues();
        initListener();
        return parenView;
    }


    private void initViews(View view) {
        csvs_bg_iv = view.findViewById(R.id.csvs_bg_iv);
        csvs_bg_gone_iv = view.findViewById(R.id.csvs_bg_gone_iv);
        csvs_right_arrow_iv = view.findViewById(R.id.csvs_right_arrow_iv);
        csvs_cameraname_tv = view.findViewById(R.id.csvs_cameraname_tv);
        csvs_uid_tv = view.findViewById(R.id.csvs_uid_tv);
        csvs_mac_tv = view.findViewById(R.id.csvs_mac_tv);
        csvs_activation_tv = view.findViewById(R.id.csvs_activation_tv);
        csvs_gone_hint_tv = view.findViewById(R.id.csvs_gone_hint_tv);
        csvs_itemwhole_linear = view.findViewById(R.id.csvs_itemwhole_linear);
        csvs_delete_linear = view.findViewById(R.id.csvs_delete_linear);
        csvs_wifi_relative = view.findViewById(R.id.csvs_wifi_relative);
        csvs_pwd_relative = view.findViewById(R.id.csvs_pwd_relative);
        csvs_upgrade_relative = view.findViewById(R.id.csvs_upgrade_relative);
        csvs_view1 = view.findViewById(R.id.csvs_view1);
        csvs_alarm_relative = view.findViewById(R.id.csvs_alarm_relative);
        csvs_view2 = view.findViewById(R.id.csvs_view2);
        csvs_cry_relative = view.findViewById(R.id.csvs_cry_relative);
        csvs_reboot_relative = view.findViewById(R.id.csvs_reboot_relative);
        csvs_explain_relative = view.findViewById(R.id.csvs_explain_relative);
        tv_motion_switch = view.findViewById(R.id.tv_motion_switch);
        tv_dusk_switch = view.findViewById(R.id.tv_dusk_switch);
        mLowPowerTBtn = view.findViewById(R.id.tb_lowpower_switch);
        csvs_vol_relative = view.findViewById(R.id.csvs_vol_relative);
        // A ToggleButton flips its checked state before the click listener runs, so onClick reads
        // the state the user just chose.
        mLowPowerTBtn.setOnClickListener(this);

        csvs_c18s_layout = view.findViewById(R.id.csvs_c18s_layout);
        csvs_c18s_layout.setOnClickListener(this);

        GENIUS_brightness_layout = view.findViewById(R.id.o10_brightness_layout);
        GENIUS_brightness_layout.setOnClickListener(this);


        csvs_c18s_model_select_tv = view.findViewById(R.id.csvs_c18s_light_select_tv);
        GENIUS_brightness_select_tv = view.findViewById(R.id.o10_brightness_select_tv);
        rl_motion = view.findViewById(R.id.rl_motion);
        rl_list_dusk = view.findViewById(R.id.rl_list_dusk);
        light_plan_tip = view.findViewById(R.id.light_plan_tip);
        lv_list_motion = view.findViewById(R.id.lv_list_motion);
        lv_list_dusk = view.findViewById(R.id.lv_list_dusk);

        // Each schedule list gets an empty ViewStub footer, which is invisible and takes no space.
        lv_list_motion.addFooterView(new ViewStub(mContext));
        lv_list_dusk.addFooterView(new ViewStub(mContext));

        tv_motion_text = view.findViewById(R.id.tv_motion_text);



        view.findViewById(R.id.csvs_volume_relative).setOnClickListener(this);
        lightSelectView = view.findViewById(R.id.mkvolselect);
        lightSelectView.setVolSelectViewCallBack(new VolSelectView_NEW.VolSelectViewCallBack() {
              @Override
             public void setVol(int level) {
                // The stored firmware version decides what this selector controls. Example on
                // brightness firmware: level 2 sends 5 to the device, stores 2 in brightLevel and
                // posts message 5, whose label then shows 5.
                String sysVer = getSystemVer(did);
                if (SystemVer.supportOEMO9(sysVer)) { // 设置亮度
                    Native_CGI.setBrightState(did, pwd, level + 3);  // 3 4 5 6 7
                    Message ms = showHandler.obtainMessage();
                    ms.what = 5;
                    ms.obj = "" + level;
                    brightLevel = level;
                    showHandler.sendMessage(ms);
                } else {  // 设置音量
                    // On other firmware the level is sent as a string volume value, and no label
                    // is updated.
                    Native_CGI.setDB1VolState(did, pwd, "" + level);
                }
             }
        });

        lightSelectView.setIsLeverBar(false);

        csvs_lower_linear = view.findViewById(R.id.csvs_lowpower_layout);

        mLightPlanLayout = view.findViewById(R.id.light_plan_list_layout);

        view.findViewById(R.id.light_model_setting).setOnClickListener(this);

        view.findViewById(R.id.rl_list_push_add).setOnClickListener(this);
        view.findViewById(R.id.tv_list_push1).setOnClickListener(this);


        lightPlanListView = view.findViewById(R.id.light_plan_list);

        lightPlanListViewAdapter = new PushVideoTimingAdapter(mContext);

        lv_list_dusk.setAdapter(lightPlanListViewAdapter);

        // Tapping a light row reads the row's single map entry: its key is the 1-based row key and
        // its value is the plan time. The editor opens in edit mode (type 1) under request 1002,
        // and onActivityResult maps the result back to planList index key-1.
        lv_list_dusk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Map<Integer, Integer> item = lightPlanListViewAdapter.movetiming.get(position);

                int itemplan = item.entrySet().iterator().next().getValue();
                int key = item.entrySet().iterator().next().getKey();
                Intent it = new Intent(mContext, SCameraSetPushVideoTiming.class);
                it.putExtra("type",1);
                it.putExtra("value",itemplan);
                it.putExtra("key",key);
                startActivityForResult(it,1002);
            }
        });

        motionPlanListViewAdapter = new PushVideoTimingAdapter(mContext);
        lv_list_motion.setAdapter(motionPlanListViewAdapter);

        // Motion rows work the same way under request 1003, and the result is applied to
        // motionPlanList.
        lv_list_motion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Map<Integer, Integer> item = motionPlanListViewAdapter.movetiming.get(position);

                int itemplan = item.entrySet().iterator().next().getValue();
                int key = item.entrySet().iterator().next().getKey();
                Intent it = new Intent(mContext, SCameraSetPushVideoTiming.class);
                it.putExtra("type",1);
                it.putExtra("value",itemplan);
                it.putExtra("key",key);
                startActivityForResult(it,1003);

            }

        });

        volSelectView = view.findViewById(R.id.mkvolselect2);
        volSelectView.setIsLeverBar(true);
        volSelectView.setVolSelectViewCallBack(new VolSelectView.VolSelectViewCallBack() {
            @Override
            public void setVol(int volume) {

                // Stores the volume first so the panel reopens at this value, then sends it in a
                // CGI string; the password is URL-encoded so that characters such as & cannot
                // split the query.
                involume = volume;
                String encPwd = encodeQueryValue(pwd);
                NativeCaller.TransferMessage(did,"camera_control.cgi?param=24&value=" +volume +"&loginuse=admin&loginpas="+encPwd+"&user=admin&pwd="+encPwd,1);

            }
        });

        csvs_vol_relative.setOnClickListener(this);

    }


    /**
     * Builds the screen state from local data: preferences, the database, the snapshot file and
     * the constructor status. It also starts the service binding, whose replies later adjust the
     * rows, and creates the reboot dialog. onCreateView calls it once.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void initValues() {

        // This model string decides further down whether the explain row can appear.
        String dModel  = MySharedPreferenceUtil.getModel(mContext,did);
        // Binding is asynchronous, so the queries in onServiceConnected run only after this method
        // has returned and the connection is made.
        toggleSBind();


        motionStatus = new MotionDetectStatus();

        duskStatus = new MotionDetectStatus();

        dbUtil = new DatabaseUtil(mContext);
        // The database is opened only to read push2 and is closed straight after; getCameraMac
        // opens it again.
        dbUtil.open();
        push2 = dbUtil.fetchAllCamerasPush(did);
        dbUtil.close();
        // A stored snapshot bitmap is shown when one exists, and a null drawable falls back to the
        // default image; a drawable whose bitmap is null leaves the image unset.
        Drawable drawable = GetSnapshotImage.getDrawableFromPath(did);
        if (drawable != null){
            BitmapDrawable bd= (BitmapDrawable) drawable;
            Bitmap bit=bd.getBitmap();
            if(null != bit){
                csvs_bg_iv.setImageBitmap(bit);
            }

        }else {
            csvs_bg_iv.setBackgroundResource(R.drawable.snapshot_default_shared);
        }
        csvs_cameraname_tv.setText(name);

        // On the first run strStatus is still -1, so this choice rests on the constructor status;
        // updateStatusHandler applies the connected branch again when a connection notice arrives.
        if (status == 2 || strStatus == 2) {
            csvs_bg_gone_iv.setVisibility(View.GONE);
            csvs_gone_hint_tv.setVisibility(View.GONE);
            csvs_itemwhole_linear.setVisibility(View.VISIBLE);
            csvs_reboot_relative.setVisibility(View.VISIBLE);

            csvs_vol_relative.setVisibility(View.VISIBLE);

            // Low power, light/siren and brightness rows appear only when the stored firmware
            // supports them; the brightness row needs both the light/siren check and the O9 check.
            if (SystemVer.supportLowPower(getSystemVer(did))){
                csvs_lower_linear.setVisibility(View.VISIBLE);
            }
            if (SystemVer.supportLightAndSiren(getSystemVer(did))) { // 灯光 声光
                csvs_c18s_layout.setVisibility(View.VISIBLE);
                if (SystemVer.supportOEMO9(getSystemVer(did))){
                    GENIUS_brightness_layout.setVisibility(View.VISIBLE);
                }

            }
            // isGENIUS runs the same light-and-siren check, here to reveal the motion schedule
            // block.
            if (isGENIUS(did)) {
                parenView.findViewById(R.id.ll_motion_layout).setVisibility(View.VISIBLE);
            }

        }else if (status == 8||status == 9||status == 10) { //密码错误
            csvs_bg_gone_iv.setVisibility(View.VISIBLE);
            csvs_gone_hint_tv.setVisibility(View.VISIBLE);
            csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);

            csvs_itemwhole_linear.setVisibility(View.GONE);
            csvs_reboot_relative.setVisibility(View.GONE);
            csvs_vol_relative.setVisibility(View.GONE);
            if (SystemVer.supportLowPower(getSystemVer(did))){
                csvs_lower_linear.setVisibility(View.GONE);
            }
        }  else {
            // Any other status, including 0 from the no-argument constructor, shows the offline
            // hint.
            csvs_bg_gone_iv.setVisibility(View.VISIBLE);
            csvs_gone_hint_tv.setVisibility(View.VISIBLE);
            csvs_gone_hint_tv.setText(R.string.cameraset_camera_offline);

            csvs_itemwhole_linear.setVisibility(View.GONE);
            csvs_reboot_relative.setVisibility(View.GONE);
            csvs_vol_relative.setVisibility(View.GONE);
            if (SystemVer.supportLowPower(getSystemVer(did))){
                csvs_lower_linear.setVisibility(View.GONE);
            }


        }



        csvs_uid_tv.setText(did);

        csvs_mac_tv.setText(getCameraMac(did));

        String time = MySharedPreferenceUtil.getActivationTime(mContext,did);

        // Strips the fractional part, for example "12:30:45.0" becomes "12:30:45"; replace removes
        // every ".0" in the string, not only the trailing one.
        if (time.endsWith(".0")){
            time = time.replace(".0","");
        }

        // "-1" marks that no time is stored, and the view shows a single space.
        if (time.equals("-1")) {
            csvs_activation_tv.setText(" ");
        } else {
            csvs_activation_tv.setText(time);
        }



        // The alarm row appears only when preferences mark alarm support as "1" and the language
        // check passes; divider csvs_view1 then follows the row's visibility.
        if (MySharedPreferenceUtil.getAlarmSupport(mContext,did).equals("1")) {
            if (LanguageUtil.isZhLunarSetting()){
            csvs_alarm_relative.setVisibility(View.VISIBLE);
            }
        }



        if (csvs_alarm_relative.getVisibility() == View.VISIBLE) {
            csvs_view1.setVisibility(View.VISIBLE);
        } else {
            csvs_view1.setVisibility(View.GONE);
        }

        String ver = getSystemVer(did);

        // The cry detection row is shown for baby or MP3 firmware, and divider csvs_view2 follows
        // it.
        if (SystemVer.isBaByVer(did,ver) || SystemVer.isMP3Ver(did,ver)) {
            csvs_cry_relative.setVisibility(View.VISIBLE);
        }

        if (csvs_cry_relative.getVisibility() == View.VISIBLE) {
            csvs_view2.setVisibility(View.VISIBLE);
        } else {
            csvs_view2.setVisibility(View.GONE);
        }



        // A usable model is non-null, non-empty and not the literal "null". With one, and a
        // matching language, Dequipment fetches device summaries off the main thread; without one
        // the explain row is hidden. If neither language check passes, the row keeps its layout
        // visibility.
        if (dModel !=null && !dModel.equals("") && !dModel.equals("null")) {
            if (LanguageUtil.isLunarSetting() || LanguageUtil.isEnLanguage()) { // 语言设置
                new Thread(new Dequipment()).start();
            }
        }else {
            csvs_explain_relative.setVisibility(View.GONE);
        }


        rebootDailog =new ExitLoginDialog(mContext);

    }

    /**
     * Wires the row clicks to onClick and sets the reboot confirmation callback; it must run after
     * initValues, which creates rebootDailog.
     */
    @Override
    public void initListener() {

        csvs_right_arrow_iv.setOnClickListener(this);
        csvs_wifi_relative.setOnClickListener(this);
        csvs_pwd_relative.setOnClickListener(this);
        csvs_upgrade_relative.setOnClickListener(this);
        csvs_alarm_relative.setOnClickListener(this);
        csvs_cry_relative.setOnClickListener(this);
        csvs_delete_linear.setOnClickListener(this);
        csvs_reboot_relative.setOnClickListener(this);
        csvs_explain_relative.setOnClickListener(this);
        tv_motion_switch.setOnClickListener(this);
        tv_dusk_switch.setOnClickListener(this);

        rebootDailog.setExitLoginCallback(new ExitLoginCallBack() {
            @Override
            public void exitLogin(int clickType, int mode) {
                // Only clickType 2 confirms: the device gets a reboot command, and the host
                // activity finishes with result 1010.
                if (clickType == 2){
                    NativeCaller.PPPPRebootDevice(did);
                    ((Activity) mContext).setResult(1010);
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    /**
     * Re-registers as the low-power listener if the service is already bound, and shows a name
     * returned from rename. It requests the light plan and brightness when the firmware supports
     * them, and always requests the motion plan. On the first resume the binding may not be
     * complete yet, so onServiceConnected repeats the light requests, while the motion plan is
     * requested only here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bridgeService != null){
            // mLowPwerInterface is static, and this writes it through the instance.
            bridgeService.mLowPwerInterface = this;
        }
        if (rCameraName != null) {
            csvs_cameraname_tv.setText(rCameraName);
        }

        if (SystemVer.supportLightAndSiren(getSystemVer(did))) {  // 获取灯光计划
            Native_CGI.getDevicePlan(did, pwd, 5);
            // 亮度
            if (SystemVer.supportOEMO9(getSystemVer(did))) {
                Native_CGI.getBrightState(did, pwd);
            }
        }

        Native_CGI.getDevicePlan(did, pwd, 6); // 获取移动侦测的时间计划

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forcing the flag makes toggleSBind unbind and clear the static low-power and plan listeners.
        // Without this, callbacks could reach a destroyed fragment.
        isBindCService = true;
        toggleSBind();
    }

    /**
     * One handler serves every row; screens opened for a result are handled in onActivityResult by
     * request and result code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.csvs_alarm_relative: // 警告
                LogTools.d("api","alarm_center_id:"+MySharedPreferenceUtil.getAlarmStatue(mContext,did));
                // Both target screens get the same name, ID and password extras; only the screen
                // that opens differs.
                if (MySharedPreferenceUtil.getAlarmStatue(mContext,did)==-1) { // -1  ——》 去设置报警
                    Intent ipc = new Intent(mContext,IPClistActivity.class);
                    ipc.putExtra("camera_name",name);
                    ipc.putExtra("cameraid",did);
                    ipc.putExtra("camera_pwd",pwd);
                    startActivity(ipc);
                }else {   // 报警已开启
                    Intent ipc = new Intent(mContext,IpcCloseActivity.class);
                    ipc.putExtra("camera_name",name);
                    ipc.putExtra("cameraid",did);
                    ipc.putExtra("camera_pwd",pwd);
                    startActivity(ipc);
                }
                break;
            case R.id.csvs_cry_relative:  // 哭声侦测
                Intent i = new Intent(mContext, SCryingSettingActivity.class);
                i.putExtra("cameraid",did);
                i.putExtra("camera_pwd",pwd);
                startActivity(i);
                break;
            case R.id.csvs_delete_linear:  // 删除设备
                // OK finishes the host activity with result code 20; this fragment removes nothing
                // itself.
                new AlertDialog.Builder(mContext)
                        .setMessage(getResources().getString(R.string.del_alert))
                        .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().setResult(20);
                                getActivity().finish();
                            }
                        }).setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.csvs_explain_relative: //设备说明
                // Passes the summaries found by Dequipment, which are empty strings when no model
                // matched.
                Intent setstateIt = new Intent(mContext, SEquipmentDescriptionActivity.class);
                setstateIt.putExtra("cameraid", did);
                setstateIt.putExtra("summary_en", showDeviceEn);
                setstateIt.putExtra("summary_cn", showDeviceCn);
                setstateIt.putExtra("showDt",showDt);
                startActivity(setstateIt);
                break;
            case R.id.csvs_pwd_relative:  // 修改密码
                // The constructor status or a later reconnect reported through
                // updateStatusHandler enables password change and upgrade.
                if (status == 2 || strStatus == 2) {
                    Intent setpwdIt = new Intent(mContext, CDeviceWeakPwdSettingActivity.class);
                    setpwdIt.putExtra("camera_pwd", pwd);
                    setpwdIt.putExtra("cameraid", did);
                    setpwdIt.putExtra("camera_name",name);
                    setpwdIt.putExtra("pppp_status",status);
                    startActivityForResult(setpwdIt, 1010);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.csvs_reboot_relative:  //重启
                // The callback set in initListener performs the reboot once the dialog is
                // confirmed.
                rebootDailog.showDialog(4);
                break;
            case R.id.csvs_right_arrow_iv:  //修改设备名称
                // Offers the name from an earlier rename so that edits chain. The new name comes
                // back with result 1004, which onActivityResult handles for any request code.
                Intent itsetname = new Intent(mContext, SCameraNameActivity.class);
                if (rCameraName != null && !rCameraName.equals("")) {
                    itsetname.putExtra("camera_name", rCameraName);
                } else {
                    itsetname.putExtra("camera_name", name);
                }
                itsetname.putExtra("cameraid", did);
                itsetname.putExtra("camera_pwd", pwd);
                startActivityForResult(itsetname, 2022);
                break;
            case R.id.csvs_upgrade_relative:  // 是否可升级
                if (status == 2 || strStatus == 2) {
                    Intent setFireIt = new Intent(mContext, SFirmWareUpgradeActivity.class);
                    setFireIt.putExtra("cameraid", did);
                    startActivityForResult(setFireIt, 1010);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.csvs_vol_relative:
                // The volume panel resets with 31 and restores the last known volume as its
                // progress.
                volSelectView.rest2LeverBar(true, 31);
                volSelectView.setProgress(involume);
                volSelectView.setVisibility(View.VISIBLE);
                break;
            // Shows the shared selector without setting its type first.
            case R.id.csvs_volume_relative:
                lightSelectView.setVisibility(View.VISIBLE);
                break;
            case R.id.csvs_wifi_relative:   //是否可无线网络配置
                Intent setwifiIt = new Intent(mContext, SWifiSettingActivity.class);
                setwifiIt.putExtra("cameraid", did);
                setwifiIt.putExtra("camera_pwd", pwd);
                startActivity(setwifiIt);
                break;
            case R.id.rl_list_push_add: // 添加灯光计划的时间
                // A full list of 21 rows, one per slot, stops the add; otherwise the editor opens
                // in add mode (type 0).
                if (lightPlanListViewAdapter.getCount() >= 21)
                    return;

                Intent intent1 = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent1.putExtra("type",0);
                startActivityForResult(intent1,1002);
                break;
            case R.id.o10_brightness_layout:// o10型号选择
                // 设置亮度
                lightSelectView.setViewType(VolSelectView_NEW.SeekType.BRIGHT);
                // The brightness panel sets the bright type, resets with 7 and restores
                // brightLevel; the log line prints brightLevel minus 3.
                lightSelectView.rest2LeverBar(true,7);
                lightSelectView.setProgress(brightLevel);
                LogTools.print("========brightLevel:"+(brightLevel-3));
                lightSelectView.setVisibility(View.VISIBLE);
                break;
            case R.id.tb_lowpower_switch:    // 设置低电量模式
                // Sends the toggle's new checked state; the reply to getLowPowerState later sets
                // the toggle through showHandler message 2.
                Native_CGI.setLowPowerState(did, pwd, mLowPowerTBtn.isChecked());
                break;
            case R.id.tv_dusk_switch:
                // OFF keeps the slots but sends enable 0, so a later SCHEDULE sends the same
                // stored times again with enable 1.
                duskStatus.change(getActivity(), tv_dusk_switch, new RxOnFinishListenner<Integer>() {
                    @Override
                    public void onFinish(Integer integer) {
                        if (integer == MotionDetectStatus.SCHEDULE){     // 灯光就需要开启 计划
                            rl_list_dusk.setVisibility(View.VISIBLE);
                            Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
                        }else if (integer == MotionDetectStatus.OFF){   // 灯光关闭
                            Native_CGI.setDevicePlan(did, pwd, 5, 0, planList);
                            rl_list_dusk.setVisibility(View.GONE);
                        }else if (integer == MotionDetectStatus.ON){   // 灯光开启
                            // ON is sent as "enabled" with an all-zero copy of the slots, which the
                            // device cannot tell apart from an empty schedule. That is why the
                            // choice is saved to preferences below and read back in
                            // DevicePlanInterfaceCallback.
                            List<Integer> onList = Arrays.asList(new Integer[21]);
                            for (int i = 0; i < planList.size(); i++) {
                                onList.set(i, 0);
                            }
                            Native_CGI.setDevicePlan(did, pwd, 5, 1, onList);
                            rl_list_dusk.setVisibility(View.GONE);
                        }
                        MySharedPreferenceUtil.saveDeviceInfoInt(mContext, did, "device_infomation_dusk_schedule", integer);
                    }
                });
                break;
            case R.id.tv_list_push1: // 移动侦测
                if (motionPlanListViewAdapter.getCount() >= 21)
                    return;
                Intent intent2 = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent2.putExtra("type",0);
                startActivityForResult(intent2, 1003);
                break;
            case R.id.tv_motion_switch:  //设置移动侦测
                // Follows the light switch pattern with type 6 and motionPlanList, and
                // light_plan_tip is visible for ON and SCHEDULE. In the ON branch the zero list is
                // sized by looping over planList, which also has 21 slots.
                motionStatus.change(getActivity(), tv_motion_switch, new RxOnFinishListenner<Integer>() {
                    @Override
                    public void onFinish(Integer integer) {
                        if (integer == MotionDetectStatus.SCHEDULE) {
                            light_plan_tip.setVisibility(View.VISIBLE);
                            rl_motion.setVisibility(View.VISIBLE);
                            Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
                        } else if (integer == MotionDetectStatus.OFF) {
                            Native_CGI.setDevicePlan(did, pwd, 6, 0, motionPlanList); // 移动侦测
                            rl_motion.setVisibility(View.GONE);
                            light_plan_tip.setVisibility(View.GONE);
                        } else if (integer == MotionDetectStatus.ON) {
                            light_plan_tip.setVisibility(View.VISIBLE);
                            List<Integer> onList = Arrays.asList(new Integer[21]);
                            for (int i = 0; i < planList.size(); i++) {
                                onList.set(i, 0);
                            }
                            Native_CGI.setDevicePlan(did, pwd, 6, 1, onList); // 移动侦测
                            rl_motion.setVisibility(View.GONE);
                        }
                        MySharedPreferenceUtil.saveDeviceInfoInt(mContext, did, "device_infomation_motion_schedule", integer);
                    }
                });
        }
    }

    /**
     * Each block below is checked on its own, so one result can pass through several of them.
     * Result codes: 1004 rename, 2011 add, 2012 edit, 2013 delete; request codes: 1002 light, 1003
     * motion, 1010 password or upgrade.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTools.e("onActivityResult:"+resultCode);
        // Rename result for any request code: updates the header and broadcasts the change, with
        // the device ID as both the new and old ID, user admin and option 2.
        if (resultCode == 1004) {   // 对设备的名称进行修改
            String editname = data.getStringExtra("camera_name");
            rCameraName = editname;
            csvs_cameraname_tv.setText(rCameraName);
            Intent intent = new Intent("object.ipcam.client.camerainforeceiver");
            intent.putExtra("camera_name", editname);
            intent.putExtra("cameraid", did);
            intent.putExtra("camera_user", "admin");
            intent.putExtra("camera_pwd", pwd);
            intent.putExtra("camera_old_id", did);
            intent.putExtra("camera_option", 2);
            intent.putExtra("camera_push2", push2);
            intent.putExtra("isPwdSuessce", isPwdSuessce);
            intent.putExtra("modify_device_type", 1);
            if (isPwdSuessce) {
                intent.putExtra("oldpwd", pwd);
            }
            getActivity().sendBroadcast(intent);
        }
        // After password change or upgrade the host activity always finishes; result 1010 is
        // passed upward only when the child screen returned it.
        if (requestCode==1010) {
            if (resultCode == 1010) {
                ((Activity) mContext).setResult(1010);
            }
            ((Activity) mContext).finish();
        }
        // 移动侦测
        if (requestCode == MOTION_REQUEST_CODE) {
            // An add goes to upHandler as message 3 with the time in arg1; an edit goes as message
            // 4 with the key in arg2, and a missing key of -1 ends processing here.
            if (resultCode == 2011) { // 增加时间计划视图
                int time =data.getIntExtra("jnitime",1);
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = time;
                upHandler.sendMessage(msg);
            }
            if (resultCode == 2012) {  //编辑 计划
                int time =data.getIntExtra("jnitime",1);
                int key = data.getIntExtra("key",-1);
                if (key == -1)
                    return;
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = time;
                msg.arg2 = key;
                upHandler.sendMessage(msg);
            }
        } else if (requestCode == DUCK_REQUEST_CODE) {
            // The light variants go to upHandler as messages 1 (add) and 2 (edit), with the same
            // arg layout and the same -1 key check.
            if (resultCode == 2011) { // 增加时间计划视图
                int time =data.getIntExtra("jnitime",1);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = time;
                upHandler.sendMessage(msg);
            }
            if (resultCode == 2012) {  //编辑 计划
                int time =data.getIntExtra("jnitime",1);
                int key = data.getIntExtra("key",-1);
                if (key == -1)
                    return;
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = time;
                msg.arg2 = key;
                upHandler.sendMessage(msg);
            }
        }


        // Add example: slots 0 and 1 hold times and slot 2 is 0, so key becomes 2, planList[2]
        // gets the time and row 3 is replaced. The whole 21-slot list is then sent with enable 1,
        // so adding a time always turns the light schedule on.
        if (requestCode == 1002) {
            if (resultCode == 2011) {
                int time =data.getIntExtra("jnitime",1);
                int key =0;
                // The new time goes into the first free slot (null or 0). If none is free, key stays 0
                // and slot 0 is overwritten. The add buttons stop opening the editor once the
                // adapter holds 21 rows, which matches the 21 slots.
                for (int i = 0; i<planList.size(); i++) {
                    if (planList.get(i) == null || planList.get(i) == 0) {
                        key = i;
                        break;
                    }
                }
                planList.set(key,time);
                lightPlanListViewAdapter.removePlan(key + 1);
                lightPlanListViewAdapter.addPlan(key + 1, time);
                Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
            }
            // Edit: row key k maps to index k-1; for key 3 the time goes into planList[2], row 3
            // is replaced, and the full list is sent again.
            if (resultCode == 2012) {  //編輯計劃
                int time =data.getIntExtra("jnitime",1);
                int key = data.getIntExtra("key",-1);
                if (key == -1)
                    return;

                planList.set(key - 1, time);
                lightPlanListViewAdapter.removePlan(key);
                lightPlanListViewAdapter.addPlan(key, time);
                Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
            }

            // Delete writes 0 to the slot, which the add search treats as free, removes the row
            // and sends the list again with enable 1.
            if (resultCode == 2013) { //刪除
                int key = data.getIntExtra("key",-1);
                if (key == -1)
                    return;
                planList.set(key - 1, 0);
                lightPlanListViewAdapter.removePlan(key);
                Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
            }
            //刷新
            lightPlanListViewAdapter.notifyDataSetChanged();
        }

        // Mirrors the light block, using motionPlanList, its adapter and plan type 6.
        if (requestCode == 1003) {
            if (resultCode == 2011) {
                int time =data.getIntExtra("jnitime",1);
                int key =0;
                for (int i = 0; i<motionPlanList.size(); i++) {
                    if (motionPlanList.get(i) == null || motionPlanList.get(i) == 0) {
                        key = i;
                        break;
                    }

                }

                motionPlanList.set(key,time);
                motionPlanListViewAdapter.removePlan(key + 1);
                motionPlanListViewAdapter.addPlan(key + 1, time);
                Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
            }
            if (resultCode == 2012) {  //編輯計劃
                int time =data.getIntExtra("jnitime",1);
                int key = data.getIntExtra("key",-1);
                if (key == -1)
                    return;

                motionPlanList.set(key - 1, time);
                motionPlanListViewAdapter.removePlan(key);
                motionPlanListViewAdapter.addPlan(key, time);
                Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
            }

            if (resultCode == 2013) { //刪除
                int key = data.getIntExtra("key",-1);
                if (key == -1)
                    return;
                motionPlanList.set(key - 1, 0);
                motionPlanListViewAdapter.removePlan(key);
                Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
            }
            //刷新
            motionPlanListViewAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    //获取MAC
    private String getCameraMac(String did) {
        // If several rows match, the last row's cameramac wins, and no rows gives "". The finally
        // block closes the cursor and the database even when the query throws.
        String mac = "";
        dbUtil.open();
        Cursor cursor = null;
        try {
            cursor = dbUtil.getCameraMac(did);
            while (cursor.moveToNext()) {
                mac = cursor.getString(cursor.getColumnIndex("cameramac"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbUtil.close();
        }
        LogTools.LogWe("getmac:"+mac);
        return mac;
    }

    private String getSystemVer(String did) {
        // Firmware version stored per device ID in the system_firm preferences, or "0" when none
        // is stored; every SystemVer feature check here receives this value.
        String ver = mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(did,"0");
        return ver;
    }

    /**
     * URL-encodes a query value as UTF-8, for example "a b&c" becomes "a+b%26c". Java always
     * supports UTF-8, so the fallback that returns the raw value is not reached in practice.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    protected boolean isBindCService = false;
    /**
     * Set on connection and cleared by the unbind path of toggleSBind; onResume checks it for null
     * before re-registering.
     */
    protected BridgeService bridgeService;
    /**
     * On connection this fragment is registered as the status receiver and as the static low-power
     * and plan listener before any query is sent, so each reply has a receiver. Disconnect does
     * nothing, so bridgeService keeps its last value.
     */
    protected ServiceConnection cameraAIDL=new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            final BridgeService.ControllerBinder cBinder = (BridgeService.ControllerBinder) service;
            bridgeService=cBinder.getBridgeService();
            bridgeService.setCameraSettingStatusDao(SBasicSettingFragment.this);
            BridgeService.mLowPwerInterface = SBasicSettingFragment.this; // 低电量模式

            BridgeService.setDevicePlanInterface(SBasicSettingFragment.this);

            Native_CGI.getLowPowerState(did, pwd);

            Native_CGI.getDB1VolState(did, pwd);

            if (SystemVer.supportLightAndSiren(getSystemVer(did))) {   // 获取灯光的计划
                Native_CGI.getDevicePlan(did, pwd, 5);
                if (SystemVer.supportOEMO9(getSystemVer(did))) {
                    Native_CGI.getBrightState(did, pwd);
                }
            }

        }
    };

    /**
     * The first call binds, because isBindCService starts false. The bind branch never sets it to
     * true, so onDestroy forces it true to reach the unbind branch. Any exception, such as
     * unbinding a connection that never bound, is swallowed.
     */
    private void toggleSBind() {
        try {
            if (isBindCService) {
                // The unbind path clears every registration made in onServiceConnected before
                // unbinding, then resets the flag and the service reference.
                if (bridgeService != null) {
                    bridgeService.setCameraSettingStatusDao(null);
                }
                BridgeService.mLowPwerInterface = null; // 低电量模式
                BridgeService.setDevicePlanInterface(null);
                mContext.unbindService(cameraAIDL);
                isBindCService = false;
                bridgeService = null;
            }else{
                Intent intent = new Intent();
                intent.setClass(mContext, BridgeService.class);
                mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
            }
        }catch (Exception e){

        }
    }


    @Override
    public void setPPPPMsgNotifyData(String did, int msgType, int param) {
        // Only connection-state messages (type 0) for this device pass. param goes into arg1
        // because updateStatusHandler switches on arg1, not what, and posting hands the view
        // changes to that handler's thread.
        if (did.equals(this.did) && msgType == 0) { //  处理连接状态
            Message msgPos = new Message();
            msgPos.arg1 = param;
            updateStatusHandler.sendMessage(msgPos);
        }
    }


    /**
     * Checks light-and-siren support for the firmware stored under this.did.
     */
    private boolean isGENIUS(String did) {
        String ver = getSystemVer(this.did);

        if (SystemVer.supportLightAndSiren(ver)){
            return true;
        }


        return false;
    }


    /**
     * Runs on a worker thread started from initValues and fetches the special-devices list,
     * stopping early on a null or empty reply. Each object must carry DT, DT_scan, Summary_en and
     * Summary_cn; a missing key throws JSONException, which ends the loop. An entry whose DT_scan
     * equals the stored model sets the summaries and posts message 1, and with several matches the
     * last one's values remain.
     */
    class Dequipment implements Runnable {
        @Override
        public void run() {

            String result = WebData.specialDevices();
            String modell = MySharedPreferenceUtil.getModel(mContext, did);
            if(result != null && !result.equals("")){
                showDevice = true;
            }else {
                return;
            }

            try {
                JSONArray jsonArray = new JSONArray(result);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String dt = jsonObject.getString("DT");
                    String dt_scan = jsonObject.getString("DT_scan");
                    String summary_en = jsonObject.getString("Summary_en");
                    String summary_cn = jsonObject.getString("Summary_cn");
                    if (dt_scan.equals(modell)) {

                        showDeviceEn = summary_en;
                        showDeviceCn = summary_cn;
                        showDt = dt;
                        Message msg = showHandler.obtainMessage();
                        msg.what = 1;
                        msg.sendToTarget();
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 低电量、亮度与音量状态回调
    @Override
    public void LowPwerCallBack(String did,String cmd, String command, String content) {
        // Dispatches on the cmd and command codes from the service. Numeric contents go through
        // Integer.valueOf and throw NumberFormatException if they are not digits. Fields are
        // written here directly, and view changes go through showHandler.
        LogTools.d("LowPwerCallBack ", "content" + content);
        if (cmd.equals("2106")) {
            if (command.equals("1")) {
                // 低电量
                Message ms = showHandler.obtainMessage();
                ms.what = 2;
                // Any content other than "0" counts as on.
                if (content.equals("0")) {
                    ms.obj = false;
                } else {
                    ms.obj = true;
                }
                showHandler.sendMessage(ms);
            } else if (command.equals("5")) { // 亮度
                // This content goes to message 3, which scales it for the selector: "2" becomes
                // progress 6.
                Message ms = showHandler.obtainMessage();
                ms.what = 3;
                ms.obj = content;
                showHandler.sendMessage(ms);
            }
        }else if (cmd.equals("2110")) {  // 获取一体机亮度值
            if (command.equals("1")) {
                // Subtracting 3 turns the device brightness into the selector level: content "5"
                // gives brightLevel 2 and message 5 with "2", whose label shows 5.
                brightLevel = Integer.valueOf(content) - 3;
                LogTools.print("brightLevel callback:"+brightLevel);
                Message ms = showHandler.obtainMessage();
                ms.what = 5;
                ms.obj = "" + (Integer.valueOf(content) - 3);
                showHandler.sendMessage(ms);
            }
        } else if (cmd.equals("involume")) {
            // The volume is stored silently; it only shows the next time the volume panel opens.
            involume = Integer.valueOf(content);
        }
    }

    // 设备计划回调：type 5 为灯光计划，type 6 为移动侦测计划
    @Override
    public void DevicePlanInterfaceCallback(String did, String command, String type, String motion_push_plan1, String motion_push_plan2, String motion_push_plan3,
                                            String motion_push_plan4, String motion_push_plan5, String motion_push_plan6, String motion_push_plan7,
                                            String motion_push_plan8, String motion_push_plan9, String motion_push_plan10, String motion_push_plan11,
                                            String motion_push_plan12, String motion_push_plan13, String motion_push_plan14, String motion_push_plan15,
                                            String motion_push_plan16, String motion_push_plan17, String motion_push_plan18, String motion_push_plan19,
                                            String motion_push_plan20, String motion_push_plan21, String motion_push_enable) {

        // Slot strings 1 to 21 fill planList indexes 0 to 20 through Integer.valueOf, so a
        // non-numeric slot throws before any row changes.
        if (type.equals("5")) { // OEM的灯光计划
            planList.set(0, Integer.valueOf(motion_push_plan1));
            planList.set(1, Integer.valueOf(motion_push_plan2));
            planList.set(2, Integer.valueOf(motion_push_plan3));
            planList.set(3, Integer.valueOf(motion_push_plan4));
            planList.set(4, Integer.valueOf(motion_push_plan5));
            planList.set(5, Integer.valueOf(motion_push_plan6));
            planList.set(6, Integer.valueOf(motion_push_plan7));
            planList.set(7, Integer.valueOf(motion_push_plan8));
            planList.set(8, Integer.valueOf(motion_push_plan9));
            planList.set(9, Integer.valueOf(motion_push_plan10));
            planList.set(10, Integer.valueOf(motion_push_plan11));
            planList.set(11, Integer.valueOf(motion_push_plan12));
            planList.set(12, Integer.valueOf(motion_push_plan13));

            planList.set(13, Integer.valueOf(motion_push_plan14));
            planList.set(14, Integer.valueOf(motion_push_plan15));
            planList.set(15, Integer.valueOf(motion_push_plan16));
            planList.set(16, Integer.valueOf(motion_push_plan17));

            planList.set(17, Integer.valueOf(motion_push_plan18));
            planList.set(18, Integer.valueOf(motion_push_plan19));

            planList.set(19, Integer.valueOf(motion_push_plan20));
            planList.set(20, Integer.valueOf(motion_push_plan21));

            // -1 marks a slot with no data. It is turned into 0 so that the add path in
            // onActivityResult sees it as free. removePlan before addPlan makes repeated
            // callbacks replace a row instead of duplicating it, because the plan is requested
            // from both onResume and onServiceConnected.
            for (int i = 0; i < planList.size(); i++) {
                if (planList.get(i) == -1) {    // 如果是没有数据的列表设置为 0
                    planList.set(i, 0);
                }
                if (planList.get(i) != 0) {  // 如果列表不为空
                    lightPlanListViewAdapter.removePlan(i + 1);
                    lightPlanListViewAdapter.addPlan(i + 1, planList.get(i));

                }
            }
            // Enable "0" gives "0" (OFF). Otherwise the saved switch choice picks "1" (ON, also
            // the default when nothing is saved) or "2" (SCHEDULE); for example, a saved SCHEDULE
            // reveals the row list.
            if (motion_push_enable.equals("0")) { // 灯光计划  0
                Message ms = showHandler.obtainMessage();
                ms.what = 4;
                ms.obj = "0";
                showHandler.sendMessage(ms);
            } else { // MotionDetectStatus.ON ,MotionDetectStatus.SCHEDULE ,MotionDetectStatus.OFF
                Message ms = showHandler.obtainMessage();
                ms.what = 4;
                if (MotionDetectStatus.ON == MySharedPreferenceUtil.getDeviceInfoInt(mContext, did, "device_infomation_dusk_schedule", MotionDetectStatus.ON)) {
                    ms.obj = "1";
                } else {
                    ms.obj = "2";
                }
                showHandler.sendMessage(ms);
            }
        }
        // Motion replies follow the light path, using motionPlanList, its adapter, the motion
        // preference key and message 6.
        if (type.equals("6")) {  // 移动侦测

            motionPlanList.set(0, Integer.valueOf(motion_push_plan1));
            motionPlanList.set(1, Integer.valueOf(motion_push_plan2));
            motionPlanList.set(2, Integer.valueOf(motion_push_plan3));
            motionPlanList.set(3, Integer.valueOf(motion_push_plan4));
            motionPlanList.set(4, Integer.valueOf(motion_push_plan5));
            motionPlanList.set(5, Integer.valueOf(motion_push_plan6));
            motionPlanList.set(6, Integer.valueOf(motion_push_plan7));
            motionPlanList.set(7, Integer.valueOf(motion_push_plan8));
            motionPlanList.set(8, Integer.valueOf(motion_push_plan9));
            motionPlanList.set(9, Integer.valueOf(motion_push_plan10));
            motionPlanList.set(10, Integer.valueOf(motion_push_plan11));
            motionPlanList.set(11, Integer.valueOf(motion_push_plan12));
            motionPlanList.set(12, Integer.valueOf(motion_push_plan13));

            motionPlanList.set(13, Integer.valueOf(motion_push_plan14));
            motionPlanList.set(14, Integer.valueOf(motion_push_plan15));
            motionPlanList.set(15, Integer.valueOf(motion_push_plan16));
            motionPlanList.set(16, Integer.valueOf(motion_push_plan17));

            motionPlanList.set(17, Integer.valueOf(motion_push_plan18));
            motionPlanList.set(18, Integer.valueOf(motion_push_plan19));

            motionPlanList.set(19, Integer.valueOf(motion_push_plan20));
            motionPlanList.set(20, Integer.valueOf(motion_push_plan21));

            for (int i = 0; i < motionPlanList.size(); i++) {
                if (motionPlanList.get(i) == -1) {    // 如果是没有数据的列表设置为 0
                    motionPlanList.set(i, 0);
                }
                if (motionPlanList.get(i) != 0) {
                    motionPlanListViewAdapter.removePlan(i + 1);
                    motionPlanListViewAdapter.addPlan(i + 1, motionPlanList.get(i));
                }
            }
            if (motion_push_enable.equals("0")) { // 移动侦测计划
                Message ms = showHandler.obtainMessage();
                ms.what = 6;
                ms.obj = "0";
                showHandler.sendMessage(ms);
            } else { // MotionDetectStatus.ON ,MotionDetectStatus.SCHEDULE ,MotionDetectStatus.OFF
                Message ms = showHandler.obtainMessage();
                ms.what = 6;
                if (MotionDetectStatus.ON == MySharedPreferenceUtil.getDeviceInfoInt(mContext, did, "device_infomation_motion_schedule", MotionDetectStatus.ON)) {
                    ms.obj = "1";
                } else {
                    ms.obj = "2";
                }
                showHandler.sendMessage(ms);
            }
        }
    }

    /**
     * Light schedule slots, held in a fixed-size list of 21 nulls, so set works but add or remove
     * throws. The nulls stay until the first type 5 reply, and the add search treats null like 0.
     * Index i is row key i+1.
     */
    private List<Integer> planList = Arrays.asList(new Integer[21]); // 灯光计划模式

    /**
     * Motion schedule slots, with the same fixed 21-slot layout and row mapping.
     */
    private List<Integer> motionPlanList = Arrays.asList(new Integer[21]);// 移动侦测计划模式

    /**
     * Applies replies to views. Message codes: 1 explain row, 2 low-power toggle, 3 selector
     * progress, 4 light state, 5 brightness label, 6 motion state. The isAdded check drops
     * messages that arrive after the fragment has detached.
     */
    private Handler showHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {

            if(!isAdded())return;

            switch (msg.what) {
                case 1:
                    // The explain row appears only when the summary for the current language is
                    // non-empty.
                    if (LanguageUtil.isLunarSetting() && (!showDeviceCn.equals("") && showDeviceCn != null)) {
                        csvs_explain_relative.setVisibility(View.VISIBLE);
                    }
                    if (LanguageUtil.isEnLanguage() && (!showDeviceEn.equals("") && showDeviceEn != null)) {
                        csvs_explain_relative.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2: // 低电量
                    mLowPowerTBtn.setChecked((Boolean) msg.obj);
                    break;
                case 3:
                    // A level above 0 is scaled by 3, so "2" gives progress 6; 0 and negative
                    // levels pass through unchanged.
                    int level =Integer.valueOf(""+msg.obj);
                    if (level> 0) {
                        lightSelectView.setProgress(level*3);
                    }else {
                        lightSelectView.setProgress(level);
                    }

                    break;
                case 4: // 灯光计划


                    // Only SCHEDULE also shows the row list; OFF and ON leave the list's
                    // visibility as it was.
                    if(msg.obj.equals("0")){

                        duskStatus.setOFF(getContext(),tv_dusk_switch);
                    }else if(msg.obj.equals("1")){

                        duskStatus.setON(getContext(),tv_dusk_switch);

                    }else {

                        duskStatus.setSCHEDULE(getContext(),tv_dusk_switch);
                        rl_list_dusk.setVisibility(View.VISIBLE);
                    }

                    break;
                case 5:
                    // "0" shows the minimum text and "7" the maximum text; any other level shows
                    // level plus 3, so "2" shows 5.
                    if (msg.obj.equals("0")) {
                        GENIUS_brightness_select_tv.setText(getResources().getString(R.string.light_level_min));
                    } else if (msg.obj.equals("7")) {
                        GENIUS_brightness_select_tv.setText(getResources().getString(R.string.light_level_max));
                    } else {
                        int finalValue = Integer.valueOf(""+msg.obj) + 3;

                        GENIUS_brightness_select_tv.setText(""+finalValue);
                    }
                    break;
                case 6: // 移动侦测

                    // Works like case 4, with the tip as well; the tip is hidden only for OFF.
                    if(msg.obj.equals("0")){
                        light_plan_tip.setVisibility(View.GONE);
                        motionStatus.setOFF(getContext(),tv_motion_switch);
                    }else if(msg.obj.equals("1")){

                        motionStatus.setON(getContext(),tv_motion_switch);
                        light_plan_tip.setVisibility(View.VISIBLE);

                    }else {

                        motionStatus.setSCHEDULE(getContext(),tv_motion_switch);
                        rl_motion.setVisibility(View.VISIBLE);
                        light_plan_tip.setVisibility(View.VISIBLE);
                    }

                    break;

            }

        }
    };




    /**
     * Receives the connection status in arg1 from setPPPPMsgNotifyData. Status 2 repeats the
     * connected layout of initValues and records strStatus; 8, 9 and 10 repeat the wrong-password
     * layout. Other values are ignored, so a change to any other status leaves the view as it is.
     */
    private Handler updateStatusHandler = new Handler() { //显示设备的数据，通过msg传递过来的
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 2: // 连接状态
                    strStatus = 2;
                    /*更新控件的显示*/
                    csvs_bg_gone_iv.setVisibility(View.GONE);
                    csvs_gone_hint_tv.setVisibility(View.GONE);
                    csvs_itemwhole_linear.setVisibility(View.VISIBLE);
                    csvs_reboot_relative.setVisibility(View.VISIBLE);
                    csvs_vol_relative.setVisibility(View.VISIBLE);
                    String DModel = MySharedPreferenceUtil.getModel(mContext, did);



                    if (isGENIUS(did)) {
                        // 灯光type =============
                        parenView.findViewById(R.id.ll_motion_layout).setVisibility(View.VISIBLE);
                    }


                    if (SystemVer.supportLowPower(getSystemVer(did))) {  // low power
                        csvs_lower_linear.setVisibility(View.VISIBLE);
                    }


                    if (SystemVer.supportLightAndSiren(getSystemVer(did))) {
                        csvs_c18s_layout.setVisibility(View.VISIBLE);
                        if (SystemVer.supportOEMO9(getSystemVer(did))) { // 灯光
                            GENIUS_brightness_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    // Calls setEnabled on r2 to r5 of the owning activity, which needs the
                    // five-argument constructor because the field is otherwise null.
                    sCameraSettingMainActivity.r2.setEnabled(true);
                    sCameraSettingMainActivity.r3.setEnabled(true);
                    sCameraSettingMainActivity.r4.setEnabled(true);
                    sCameraSettingMainActivity.r5.setEnabled(true);

                    // With a listener set, low power and volume are queried again after the
                    // reconnect, and then the listener runs.
                    if (mSBasicSettingFragmentCallBackUpdate!=null) {
                        Native_CGI.getLowPowerState(did, pwd);
                        Native_CGI.getDB1VolState(did, pwd);
                        mSBasicSettingFragmentCallBackUpdate.updateSBasicSettingFragmentView();
                    }

                    csvs_vol_relative.setVisibility(View.VISIBLE);

                    break;
                case 8:
                case 9:
                case 10:
                    csvs_bg_gone_iv.setVisibility(View.VISIBLE);
                    csvs_gone_hint_tv.setVisibility(View.VISIBLE);
                    csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
                    csvs_itemwhole_linear.setVisibility(View.GONE);
                    csvs_reboot_relative.setVisibility(View.GONE);
                    csvs_lower_linear.setVisibility(View.GONE);
                    csvs_vol_relative.setVisibility(View.GONE);
                    if (SystemVer.supportLowPower(getSystemVer(did))) {
                        csvs_lower_linear.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };



    /**
     * Callback the host can set to react when updateStatusHandler sees the device connect.
     */
    public interface SBasicSettingFragmentCallBackUpdate{
        void updateSBasicSettingFragmentView();
    }

    public void setSBasicSettingFragmentCallBackUpdate(SBasicSettingFragmentCallBackUpdate s) {
         this.mSBasicSettingFragmentCallBackUpdate = s;
    }



    /**
     * Handles editor results routed by MOTION_REQUEST_CODE and DUCK_REQUEST_CODE. Messages 1 and 3
     * scan keys 1 to 21 of pushplan for the first value of -1 or 0, store the time there and add
     * that row to the light or motion adapter; if no key is free, nothing is added. Messages 2 and
     * 4 store the time under the given key and update that row, and both lists share pushplan.
     */
    private Handler upHandler = new Handler() { // 增加  编辑

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: { // 灯光计划
                    int time = msg.arg1;
                    for(int i = 1;i<22;i++) {
                        int value = pushplan.get(i);
                        if (value == -1 || value == 0) {
                            pushplan.put(i,time);
                            _duskAdapter.addPlan(i , time);
                            break;
                        }
                    }
                    _duskAdapter.notifyDataSetChanged();
                }
                break;
                case 2: {
                    int time = msg.arg1;
                    int pushkey = msg.arg2;
                    pushplan.put(pushkey,time);
                    _duskAdapter.notify(pushkey,time);
                    _duskAdapter.notifyDataSetChanged();
                    LogTools.logW("编辑 计划："+pushplan.toString());
                }
                break;
                case 3:// 移动侦测
                {
                    int time = msg.arg1;
                    for(int i = 1;i<22;i++) {
                        int value = pushplan.get(i);
                        if (value == -1 || value == 0) {
                            pushplan.put(i,time);
                            _motionAdapter.addPlan(i , time);
                            break;
                        }
                    }
                    _motionAdapter.notifyDataSetChanged();
                }
                break;
                case 4: {
                    int time = msg.arg1;
                    int pushkeys = msg.arg2;
                    pushplan.put(pushkeys,time);
                    _motionAdapter.notify(pushkeys,time);
                    _motionAdapter.notifyDataSetChanged();
                    LogTools.logW("编辑 计划："+pushplan.toString());
                }
                break;
            }
        }
    };

}
