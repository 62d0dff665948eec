package vstc.GENIUS.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

import vstc.GENIUS.BaseActivity;
import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.activity.addcamera.ScanAddInstructionActivity;
import vstc.GENIUS.adapter.MenuAdapter;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.dialog.CustomProgressDialog;
import vstc.GENIUS.fragment.MenuIndexFragment;
import vstc.GENIUS.fragment.MenuWoFragment;
import vstc.GENIUS.fragment.MessAgeFragment;
import vstc.GENIUS.fragment.MsgCenterFragment;
import vstc.GENIUS.service.AutoService;
import vstc.GENIUS.service.DoorBellCallBackInterface;
import vstc.GENIUS.service.NVSCameraListInterface;
import vstc.GENIUS.service.SensorListActivityAllDataInterface;
import vstc.GENIUS.service.UpdateInterface;
import vstc.GENIUS.service.ZigbeeInterface;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.FixedSpeedScroller;
import vstc.GENIUS.widgets.IndexBottomView;
import vstc.GENIUS.widgets.NoScrollViewPager;

import vstc2.nativecaller.NativeCaller;

/**
 * 项目主界面
 */
@SuppressLint({"ValidFragment","Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {
    private Context mContext;
    public static RelativeLayout ahm_toolbar_linear;
    private ImageView ihmtb_add_iv;
    public ImageView ihmtb_rotate_iv;
    private NoScrollViewPager am_viewpager;
    private ArrayList<Fragment> fragList = new ArrayList<>();
    private MenuAdapter menuAdapter;
    private AutoService.AutoBinder autoBinder;
    private int currentLocatViewId;
    private boolean isNewDeviceFound;//是否发现新设备，有就true,没有为flase
    private ServiceConnection connection;
    private String accountName;

    /**
     * 软件更新
     */
    private RelativeLayout update_rl;
    private String downloadurl = null;
    private  String ver;
    private DatabaseUtil dbUtil;
    private AutoService.AutoBinder dpBinder;
    private ServiceConnection sConnection;
    public static IndexBottomView ahm_radiogroup;
    private CustomProgressDialog cProgressDialog;
    private List<String> statusList;


    @Override
    public void ation() {
        if (isSDCardValid()) {

            // A download starts only when the dialog is first created here. Later calls just show
            // the existing dialog again.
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
    private synchronized boolean removeLocalRziDeviceData(String strDID) {
        dbUtil.open();
        Cursor cursor = dbUtil.findRZIDev(strDID);
        // Rows whose name starts with "stu" are kept, and every other row for this DID is deleted.
        // The result is always false.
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
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        fragList.clear();
        // The page order is 0 = messages, 1 = home, 2 = mine. The casts of fragList.get(1) and
        // get(2), and the check against item 2, rely on this order.
        fragList.add(new MessAgeFragment());
        // The fragment receives dpBinder as it is at this moment. A later rebind does not reach
        // it.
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
            // Opening straight into messages hides the toolbar, selects page 0, and sends the same
            // code 200 as a message-tab click.
            ahm_toolbar_linear.setVisibility(View.GONE);
            am_viewpager.setCurrentItem(0);
            ahm_radiogroup.setMessageChecked();
            menuUpdateHandler.sendEmptyMessage(200);
            // The refresh broadcast goes out 2000 ms later instead of right away.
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
        // A duration of 0 makes every page change jump instead of animating.
        scroller.setScrollDuration(0);
        scroller.initViewPagerScroll(am_viewpager);
        MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
    }

    /**
     * 初始化 监听器
     */
    private void initListener() {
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
        // Message-related updates also notify MessAgeFragment before the tab dot changes.
        if (isforNews) {
            sendBroadcast(new Intent(MessAgeFragment.REDPOINT_RECIVER_ACTION));
        }
        ahm_radiogroup.shwoMessageRedPoint(isShow);
    }

    private void setAddOrLayoutButton(int cameraCount) {
        // The rotate button needs at least two cameras. Counts of 0 and 1 hide it.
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
                // This uses the location picked by currentLocatViewId, which setDataVib resets to
                // 0. autoBinder must already be bound before the button is clicked.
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
                    // A missing "pppp_status" entry fails on unboxing. Only entries with status 2
                    // are counted as online.
                    int status = (Integer) mapItem.get("pppp_status");
                    String did = (String) mapItem.get("cameraid");
                    // 2 表示在线
                    if (status == 2) {
                        statusList.add(did);
                    }
                }
                LogTools.d("IHomeMainActivity", "statusList.size():" + statusList.size());
                // Only the number of online cameras decides whether the four-view screen opens.
                // The collected ids are not passed on.
                if (statusList.size() == 0) {
                    ToastUtils.showToast(mContext,R.string.no_conntect_carema);
                } else {
                    Intent i_four_play = new Intent(mContext, IFourPlayActivity.class);
                    i_four_play.putExtra("enteractivity", "maintofour");
                    startActivity(i_four_play);
                }
                break;
            case R.id.know:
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

                    // This is the same rule as in ation(): a second tap only shows the dialog
                    // again and does not start another download.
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


    private boolean isHideInfo = false;
    private ImageButton show_updateinfo;
    private RelativeLayout detail_ll2;
    private ProgressDialog progressDialog;


    public void switchToMsg() {
        MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", false);
    }


    public String getCurrentSSID() {
        WifiAdmin wifiadmin = new WifiAdmin(mContext);
        String conssid = "";
        if (PublicDefine.isWiFiConnect(mContext)) {
            conssid = wifiadmin.getWifiInfo().getSSID();
            // WifiInfo can report the SSID wrapped in double quotes, and the first and last
            // characters are dropped. For example, "\"Home\"" becomes "Home".
            if (conssid != null && conssid.contains("\"")) {
                conssid = conssid.substring(1, conssid.length() - 1);
            }
        } else {
            // When Wi-Fi is off, this call turns it on but still returns "". A later call is
            // needed to read a real SSID.
            Log.e("vst", "wifi not connect,auto enable wifi");
            PublicDefine.toggleWiFi(mContext, true);
        }
        return conssid;
    }

    private void userBindService() {
        Intent bindIntent = new Intent(mContext, AutoService.class);
        Boolean.valueOf(bindService(bindIntent, connection, BIND_AUTO_CREATE));
    }

    private void userUnbindService() {
        try {
            // unbindService throws if the connection is not bound, and that exception is ignored
            // here.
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

    private void dpBindService() {
        Intent bindIntent = new Intent(mContext, AutoService.class);
        // This binds through sConnection, separate from the binding made by userBindService. Both
        // bindings use the same service.
        mContext.bindService(bindIntent, sConnection, Context.BIND_AUTO_CREATE);
    }
    @Override
    public void ZigbeeCallback(String uid, String type, String command, String status, String json) {
        if (type.equals("2")) {
            try {
                JSONArray jArray = new JSONArray(json);
                Cursor cursor = dbUtil.findRZIZIGBEEDev(uid);
                int sumCursor = cursor.getCount();
                cursor.close();
                //长度一样说明，一样不要再添加了
                if (jArray.length() != sumCursor) {
                    // Only command "7" with status "0" clears the stored rows first. Otherwise the
                    // new rows are added next to the existing ones.
                    if (command.equals("7") && status.equals("0")) {
                        dbUtil.deleteRZIZIGBEEDataForDid(uid);
                    }
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject j = jArray.getJSONObject(i);
                        // Each cmd needs at least 10 space-separated tokens. Tokens 0-7 are joined
                        // into the mac, and tokens 8 and 9 are kept with a space between them. A
                        // shorter cmd throws into the catch below, and rows inserted before it
                        // stay in place.
                        String[] param = j.getString("cmd").split(" ");
                        String mac = param[0] + param[1] + param[2] + param[3] + param[4] + param[5] + param[6] + param[7];
                        dbUtil.insertRZIZIGBEEData(uid, type, mac, param[8] + " " + param[9], j.getString("name"), "admin");
                    }

                    // The fragment refresh is posted to the UI thread. Index 1 must stay
                    // MenuIndexFragment, because that is the order set in initValues.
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
    private void startProgressDialog() {
        if (cProgressDialog == null) {
            // The dialog times out after 30000 ms and is reused while it exists.
            cProgressDialog = CustomProgressDialog.createDialog(mContext, 30000L, this);
        }
        // The dialog is not shown while the activity is finishing, because a window cannot be
        // added to an activity that is going away.
        if (!isFinishing()) {
            cProgressDialog.show();
        }
    }

    private void stopProgressDialog() {
        if (cProgressDialog != null && cProgressDialog.isShowing()) {
            cProgressDialog.dismiss();
            // The field is cleared only after a dismiss, so the next start builds a fresh dialog.
            cProgressDialog = null;
        }
    }

    @Override
    public void onTimeOut(Dialog dialog) {
    }
    public void CallBack_DatetimeParams(String did, int now, int tz, int ntp_enable, String ntp_svr) {
        TimeZone tz111 = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance();
        // Current time as Unix seconds, cut down to an int. It is sent to the camera unchanged in
        // every branch.
        final int unix = (int) (calendar.getTimeInMillis() / 1000);
        if (tz111.useDaylightTime()) {
            LogTools.d("time111", "send timezonelight date " + tz111.getRawOffset() / 1000);
            //调整时区
            if (tz111.getRawOffset() / 1000 > 0) {//0 ，+ 的区域直接用调整好的时间就可以
                // Sydney is matched by exact zone ID. Every other eastern DST zone uses the fixed
                // formula below.
                if (tz111.getID().equals("Australia/Sydney")) {
                    //悉尼地区比较特殊，需要查看实际时间和当前时区时间差,根据时间差来设置，而不是 上面的方式 （正确方法）
                    setCameraTimeZoneByPhoneTime(did);
                } else {
                    // For zones east of UTC the camera gets the raw offset with its sign flipped,
                    // plus one DST hour. For example, a raw offset of +8 h (28800 s) is sent as
                    // -(28800 + 3600) = -32400.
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
            // Zones without DST always take their offset from the phone's current time.
            setCameraTimeZoneByPhoneTime(did);
        }
    }

    /**
     * 显示“我的”红点
     * @param isShow true：显示，false:不显示
     */
    private void showMenuWoRedPoint(boolean isShow) {

        ahm_radiogroup.shwoMineRedPoint(isShow);
    }


    /**
     * 我的 fragment 红点回调方法
     */
    private class menuWoRedTipCallBack implements MenuWoFragment.MenuWoRedTipCallBack {
        @Override
        public void showMenuWoRedNum(int num) {
            // While the mine page (item 2) is on screen, its red dot is left as it is. Any count
            // of zero or less hides the dot.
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


    Handler menuUpdateHandler;


    class exitAppBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole application is exited before this activity is finished.
            BaseApplication.getInstance().exit();
            finish();
        }
    }
    class updateNewVersionRunnable implements Runnable {//此线程，用来检测更新
        @Override
        public void run() {
            checkUpdateFormJson();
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

    public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.e("vst", "back");
                finish();
            } else {
                Log.e("vst", "back not");
            }
            // Returning false leaves the key event to default dialog handling, even after
            // finish().
            return false;
        }
    }
}
