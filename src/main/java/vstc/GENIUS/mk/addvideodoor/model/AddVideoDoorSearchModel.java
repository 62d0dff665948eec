/*
 * Runs the phone side of adding a doorbell or IPC camera through the device's own access point. A
 * repeating timer scans nearby Wi-Fi for SSIDs carrying the device prefix and hands matches to the
 * view. The phone then joins the chosen device network, and broadcasts caught by a registered
 * NewWifiReceiver drive the STATUS state machine forward. Once joined, CGI requests to the device
 * read its uid and pass it the router SSID and password, and the phone rejoins the router. On that
 * reconnection the uid is posted to the account server, and release() stops the shared timer, the
 * receiver and pending retries.
 */
package vstc.GENIUS.mk.addvideodoor.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.example.smartlife.util.ConnectAp;

import elle.home.hal.WifiAdmin;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.GENIUS.apconnection.NewWifiReceiver;
import vstc.GENIUS.bean.BindSmartBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.db.LoginTokenDB;
import vstc.GENIUS.mk.addvideodoor.view.IAddVideoDoorSearchView;
import vstc.GENIUS.net.myhttp.MyCallback;
import vstc.GENIUS.net.myhttp.MyHttpUtils;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.MyStringUtils;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utils.WifiUtils;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.ForcedLogoutDialog;

/**
 * Serves as the model for the search view and as the view's callback target; every result goes out
 * through mCallBackView, which can be null at any point and is therefore checked before each use.
 */
public class AddVideoDoorSearchModel implements IAddVideoDoorSearchModel, IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBackModel {
    protected final String TAG = getClass().getName();
    protected Context mContext;
    protected IAddVideoDoorSearchModelCallBackView mCallBackView;
    /**
     * Rebuilt on every scan, so it only ever holds the matches from the latest scan.
     */
    private ArrayList<BindSmartBean> doorBellLists = new ArrayList<BindSmartBean>();
    /**
     * Shared by the repeating search task and the one-shot connect timeout; release() cancels both
     * at once by cancelling this timer.
     */
    protected Timer timer = new Timer();
    /**
     * Set when the receiver is registered, so each later connect attempt does not register it a
     * second time.
     */
    private boolean isOpenWifiListen = false;
    /**
     * SSID the phone is currently trying to join. It holds the device AP during CONNECT_DOOR_WIFI,
     * but connectDoorWifi overwrites it with the router SSID during CHANGE_WIFI.
     */
    protected String doorSSID = "";
    protected String doorPWD = "";
    protected String uid = "";
    /**
     * Router network entered by the user; it is sent to the device and is the network the phone
     * rejoins afterwards.
     */
    protected String wifiSSID = "";
    protected String wifiPWD = "";
    protected String doorName = "";
    protected String wifiMac = "";
    /**
     * Starts at CONNECT_DOOR_WIFI and moves through SEND_WIFI_CGI and CHANGE_WIFI to SAVE_DEVICES.
     * Null after release(), which the retry paths check before acting.
     */
    protected STATUS status = STATUS.CONNECT_DOOR_WIFI;
    /**
     * Sent with the add-device request and saved per uid on success; setCameraModel replaces it
     * for IPC cameras.
     */
    protected String model = "DB1";
    private NewWifiReceiver wifiReceiver;
    private MKTimerTask mMKTimerTask;
    /**
     * Counts upload attempts across retries in bindCameraSuce; a failure triggers a retry only
     * while the counter is below 10, so there are at most ten posts.
     */
    private int saveTime = 0;

    private ConnectAp connectAp;
    private WifiUtils wifiUtils;
    /**
     * SSID prefix used to pick device networks out of a scan; setCameraModel switches it to
     * "IPC-", which also selects timeout code 1 instead of 2.
     */
    protected String wifiPrefix = "DoorBell-";

    /**
     * Optional digit filter: when it is non-empty, only SSIDs whose first run of digits equals it
     * are listed.
     */
    protected String numWifi;
    private LoginTokenDB loginDB;

    /**
     * Scan passes allowed before the view is told the search timed out; with the 5 s period, the
     * 8th pass runs about 35 s after the first.
     */
    private final int SEARCHTIMES_SUM = 8;
    protected int SEARCHTIMES = 0;

    @Override
    public void setIAddVideoDoorSearchModelCallBackView(IAddVideoDoorSearchModelCallBackView mIAddVideoDoorSearchModelCallBackView) {
        this.mCallBackView = mIAddVideoDoorSearchModelCallBackView;
    }

    /**
     * Searching starts as soon as the model is built. The first scan runs immediately and then
     * repeats every 5 s until a match cancels the task or release() cancels the timer.
     */
    public AddVideoDoorSearchModel(Context mContext) {
        this.mContext = mContext;
        mMKTimerTask = new MKTimerTask();
        timer.schedule(mMKTimerTask, 0, 5 * 1000);
        connectAp = new ConnectAp(mContext);
        wifiUtils = new WifiUtils(mContext);
        loginDB = new LoginTokenDB(mContext);

    }

    /**
     * The status field is set to null, so the handler ignores later connection messages and the
     * uid and upload retries stop.
     */
    @Override
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setIAddVideoDoorSearchModelCallBackView(null);
        // Unregistering when nothing was registered throws inside wifiReceiverOp, and that
        // exception is swallowed there, so release() is safe to call at any stage.
        wifiReceiverOp(false);
        status = null;
        mCallBackView = null;
    }


    /**
     * Must be called before a device network is joined: the router SSID and password are sent to
     * the device later, and a null SSID makes connectDoorWifi do nothing.
     */
    @Override
    public void setWifi(String SSID, String PWD, String numWifi) {
        wifiSSID = SSID;
        wifiPWD = PWD;
        this.numWifi = numWifi;
        LogTools.saveLog("ap_debug", "search \uff1a" + "set \u8def\u7531wifi info wifiSSID=" + wifiSSID + ", wifiPWD=***" + ", numWifi=" + numWifi);
    }

    /**
     * Only the true case changes anything; false keeps the doorbell prefix and model.
     */
    @Override
    public void setCameraModel(boolean isIpcCamera) {
        if (isIpcCamera) {
            wifiPrefix = "IPC-";
            model = "0";
        }
    }

    /**
     * Resets the scan counter, so a returning page gets a fresh 8-pass window before another
     * timeout.
     */
    @Override
    public void onResume() {
        if (mCallBackView != null)
            mCallBackView.resetConnectTimeOutView();

        SEARCHTIMES = 0;
    }

    /**
     * A null MAC is ignored, so setWifiInfo2 sends the empty default.
     */
    @Override
    public void setWifiMac(String wifiMac) {
        if (wifiMac != null)
            this.wifiMac = wifiMac;
    }


    /**
     * Called from the timer thread every 5 s. It filters the scan list against the prefix, with or
     * without a leading "@", and the optional digit filter. Then it either shows the list and
     * cancels the search, or counts toward the timeout.
     */
    private void serachWifiList() {
        LogTools.saveLog("ap_debug", "search \uff1a" + "count=" + SEARCHTIMES + ", wifiPrefix=" + wifiPrefix);
        SEARCHTIMES++;
        WifiAdmin wiffiadmin = new WifiAdmin(mContext);
        wiffiadmin.scanWifiList();
        List<android.net.wifi.ScanResult> list = wiffiadmin.getWifiList();
        int size = list.size();
        doorBellLists.clear();
        for (int j = 0; j < size; j++) {
            LogTools.saveLog("ap_debug", "search \uff1a" + "wifi list ssid=" + list.get(j).SSID);
            boolean isChose = false;
            if (list.get(j).SSID.startsWith(wifiPrefix)) {
                LogTools.saveLog("ap_debug", "search \uff1a" + "wifi list(1) numWifi=" + numWifi);
                // An empty or null filter accepts every SSID with the prefix. For example, with
                // numWifi "1234", "DoorBell-1234AB" matches and "DoorBell-12345" does not.
                if (numWifi == null || numWifi.equals("") || numWifi.isEmpty()) {
                    isChose = true;
                } else if (HasDigitResult(list.get(j).SSID).equals(numWifi)) {
                    isChose = true;
                }
            } else if (list.get(j).SSID.startsWith("@" + wifiPrefix)) {
                LogTools.saveLog("ap_debug", "search \uff1a" + "wifi list(2) numWifi=" + numWifi);
                if (numWifi == null || numWifi.equals("") || numWifi.isEmpty()) {
                    isChose = true;
                } else if (HasDigitResult(list.get(j).SSID).equals(numWifi)) {
                    isChose = true;
                }
            }
            if (isChose) {
                BindSmartBean bindSmartBean = new BindSmartBean();
                bindSmartBean.setSSID(list.get(j).SSID);
                doorBellLists.add(bindSmartBean);
            }
        }
        if (doorBellLists.size() > 0 && mCallBackView != null) { // keep searching until a page can show the list
            // Cancelling only this task leaves the timer alive for the later ConnectTimerTask.
            if (mMKTimerTask != null) {
                mMKTimerTask.cancel();
            }
            if (mCallBackView != null) {
                LogTools.saveLog("ap_debug", "search \uff1a" + "show doorBellLists size=" + doorBellLists.size() + ", and go to bind");
                mCallBackView.showDoorList(doorBellLists);
            }
        }

        // Uses >= rather than ==, so while the task keeps running, every pass after the 8th
        // reports the timeout again until onResume or cancelConnectDialog resets the counter.
        if (SEARCHTIMES >= SEARCHTIMES_SUM && mCallBackView != null) {
            LogTools.saveLog("ap_debug", "search \uff1a" + "search ssid timeout!!!");
            mCallBackView.connectTimeOut(wifiPrefix.equals("IPC-") ? 1 : 2);
        }
    }

    /**
     * Used when the user picks a device from the list; the name is kept for the add-device
     * request.
     */
    @Override
    public void connectDoorWifi(String doorSSID, String doorPWD, String doorName) {
        LogTools.saveLog("ap_debug", "connect \uff1a" + "connect device wifi ssid=" + doorSSID + ", pwd=***" + ", name=" + doorName);
        this.doorName = doorName;
        connectDoorWifi(doorSSID, doorPWD);
        // Checks after 50 s whether the phone really joined the device network. The check throws
        // if release() has already nulled the timer.
        timer.schedule(new ConnectTimerTask(), 50000);
    }

    /**
     * Gives the search a fresh set of 8 passes before the timeout fires again.
     */
    @Override
    public void cancelConnectDialog() {
        SEARCHTIMES = 0;
    }

    /**
     * Shared by both joins: the device AP first, and later the router once the device has its
     * settings. Each call records the target as doorSSID so the handler and timeout compare
     * against it.
     */
    public void connectDoorWifi(final String ssid, final String pwd) {
        // Guards on the router SSID, not on the target, so nothing is joined until setWifi has
        // been called.
        if (wifiSSID == null) {
            return;
        }
        LogTools.saveLog("ap_debug", "connect \uff1a" + "connect wifi ssid=" + ssid + ", pwd=***");
        doorSSID = ssid;
        doorPWD = pwd;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs off the calling thread because the connect helpers do Wi-Fi work. A cipher
                // type other than the three handled leaves the network unjoined, and only the
                // receiver registration follows.
                String type = connectAp.getCipherType(mContext, ssid);
                if (type.equals("no")) // 代表无密码wifi
                {
                    wifiUtils.quickConnWifi(mContext, ssid, pwd, 0);
                } else if (type.equals("wep")) // 代表wep加密
                {
                    wifiUtils.quickConnWifi(mContext, ssid, pwd, 1);
                } else if (type.equals("wpa")) // 代表wpa加密
                {
                    wifiUtils.quickConnWifi(mContext, ssid, pwd, 2);
                }

                // The receiver is registered after the connect request, so the handler learns when
                // the target network comes up.
                if (!isOpenWifiListen) {
                    wifiReceiverOp(true);
                }
            }
        }.start();
    }

    /**
     * Registers or unregisters the Wi-Fi broadcast receiver that posts to wifiHandler. The
     * receiver is created once and reused for both operations, and any exception, such as
     * unregistering twice, is swallowed.
     */
    public void wifiReceiverOp(boolean isOp) {
        try {
            if (wifiReceiver == null) {
                wifiReceiver = new NewWifiReceiver(wifiHandler);
            }
            if (isOp) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // 网络状态变化Action
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // The flag is set before registering, so it reads true even if registerReceiver
                // then throws.
                isOpenWifiListen = true;
                mContext.registerReceiver(wifiReceiver, filter);
            } else {
                isOpenWifiListen = false;
                mContext.unregisterReceiver(wifiReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts the device to the account server once the phone is back on the router. It first waits
     * 7 s and skips the post when the uid is already in the local camera list. A failed request
     * calls this method again while saveTime < 10 and status is not null.
     */
    private void bindCameraSuce(final String uid, final String pwd) {
        LogTools.saveLog("ap_debug", "connect \uff1a" + "device upload to server uid=" + uid + ", pwd=***");
        saveTime++;
        String authkeyBackup;
        // "-1" marks no current auth key, in which case the last token stored for the saved
        // account name is read from the login database.
        if (!LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
            authkeyBackup = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        } else {
            String accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
            loginDB.open();
            authkeyBackup = loginDB.getLastLoginToken("vstarcam", accountName);
            loginDB.close();
        }
        // Copied into a final local because the inner thread and callbacks cannot capture
        // authkeyBackup, which is assigned on two branches.
        final String authkey = authkeyBackup;
        final String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(7 * 1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // The uid is compared case-insensitively, so a device already added under "ABC" is
                // detected for "abc" and the post is skipped.
                for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                    String deviceid = (String) LocalCameraData.listItems.get(i).get("cameraid");
                    if (deviceid.toLowerCase().equals(uid.toLowerCase())) {
                        if (mCallBackView != null) {
                            mCallBackView.alreadyHaveDevice();
                        }
                        return;
                    }
                }
                String rParams = ParamsForm.getAddDeviceParams(authkey, userid, doorName, uid, pwd, "0", model);
                LogTools.saveLog("ap_debug", "connect \uff1a" + "device upload to server uid=" + uid);
                OkHttpHelper.getInstance().post("https://api.vendor.example/device/add", rParams, new BaseCallback() {

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // Status is null after release(), so no further retry is made once the
                        // model is released.
                        if (saveTime < 10 && status != null) {
                            bindCameraSuce(uid, "888888");
                        }
                        LogTools.saveLog("ap_debug", "connect \uff1a" + "device upload to server onFailure!!!!!!");
                    }

                    @Override
                    public void onResponse(int optional, String body) {
                        LogTools.saveLog("ap_debug", "connect \uff1a" + "device upload to server onResponse code=" + optional + ", json=" + body);
                        // On 200, the activation time and device mark from the body are saved. A
                        // camera-info broadcast with camera_option -1 announces the new device,
                        // and then the view is told the setup succeeded.
                        if (optional == 200) {
                            try {
                                JSONObject obj = new JSONObject(body);
                                String mark = obj.optString("device_mark");
                                String time = obj.optString("activation_time");
                                MySharedPreferenceUtil.saveActivationTime(mContext, uid, time);
                                MySharedPreferenceUtil.saveDeviceMark(mContext, userid, mark);
                                MySharedPreferenceUtil.saveModel(mContext, uid, model);
                                Intent in = new Intent();
                                in.setAction("object.ipcam.client.camerainforeceiver");
                                in.putExtra("camera_option", -1);
                                in.putExtra("camera_name", doorName);
                                in.putExtra("cameraid", uid);
                                in.putExtra("camera_user", "admin");
                                in.putExtra("camera_pwd", pwd);
                                mContext.sendBroadcast(in);
                                // The uid is also dropped from the low-power device list once the
                                // add succeeds.
                                LocalCameraData.LowerPowerDevices.remove(uid);
                                if (mCallBackView != null) {
                                    mCallBackView.setWIFISuccess();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (optional == 401) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                String client_name = jsonObject.getString("client_name");
                                String last_time = jsonObject.getString("last_time");
                                LogTools.d("force", "last_time:" + last_time);
                                ForcedLogoutDialog dialog = new ForcedLogoutDialog(mContext);
                                dialog.showDialog(last_time, client_name);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (optional == 403) {
                            if (mCallBackView != null) {
                                mCallBackView.alreadyHaveDevice();
                            }
                        } else if (optional == 601) {
                            String result = mContext.getResources().getString(R.string.sensor_add_timeout_restart);
                            try {
                                JSONObject objError = new JSONObject(body);
                                if (objError.optString("msg") != null && !objError.optString("msg").isEmpty())
                                    result = mContext.getResources().getString(R.string.exitlogin_again);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (mCallBackView != null) {
                                mCallBackView.connectWifiFailOther(result);
                            }
                        } else {
                            if (mCallBackView != null) {
                                mCallBackView.connectWifiFailOther(mContext.getResources().getString(R.string.sensor_add_timeout_restart));
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * First step after joining the device AP: it reads the device's status page and pulls out
     * deviceid with its quotes stripped. A uid that fails the format check ends the flow with
     * connectWifiFail; otherwise the device is asked to scan for the router.
     */
    protected void getDeviceUid() {
        LogTools.saveLog("ap_debug", "connect \uff1a" + "get device uid ......");
        String urls = "http://" + strIp;
        MyHttpUtils.getInstances().get(urls + "/get_status.cgi?loginuse=admin&loginpas=888888", new MyCallback() {
            @Override
            public void onSuccess(String results) {
                String urls = "http://" + strIp;
                uid = MyStringUtils.spitValue(results, "deviceid").replace("\"", "");
                LogTools.saveLog("ap_debug", "connect \uff1a" + "get device uid is success uid=" + uid);
                if (!StringUtils.uidFormat(uid)) {
                    if (mCallBackView != null) {
                        mCallBackView.connectWifiFail(results);
                    }
                    return;
                }
                devicesScanWifiInfo();
            }

            @Override
            public void onError() {
                // Retries once a second, on the callback's thread, only while status is still
                // SEND_WIFI_CGI; release() or any later state ends the loop.
                if (status != null && status == STATUS.SEND_WIFI_CGI) {
                    try {
                        Thread.sleep(1000);
                        getDeviceUid();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogTools.saveLog("ap_debug", "connect \uff1a" + "get device uid is error!!!!!");
                }
            }
        });
    }

    /**
     * Short form of the router setup, used when the device reports support_correct=1. It sends the
     * router SSID, the stored MAC and the password with authtype 2.
     */
    private void setWifiInfo2() {
        String urls = "http://" + strIp;
        String set_wifi = urls + "/set_wifi.cgi?ssid=%s&mac=%s&authtype=2&wpa_psk=%s&loginuse=admin&loginpas=888888";
        // SSID and password are URL-encoded, so spaces or '&' in them do not break the query
        // string.
        set_wifi = String.format(set_wifi, URLEncoder.encode(wifiSSID), wifiMac, URLEncoder.encode(wifiPWD));
        MyHttpUtils.getInstances().get(set_wifi, new MyCallback() {
            @Override
            public void onSuccess(String results) {
                LogTools.saveLog("ap_debug", "connect \uff1a" + "set wifi info to device onSuccess");
                // Success and error both switch to CHANGE_WIFI and rejoin the router, so a failed
                // response from the device does not stop the flow.
                status = STATUS.CHANGE_WIFI;
                connectDoorWifi(wifiSSID, wifiPWD);
            }

            @Override
            public void onError() {
                LogTools.saveLog("ap_debug", "connect \uff1a" + "set wifi info to device onError!!!!!!");
                status = STATUS.CHANGE_WIFI;
                connectDoorWifi(wifiSSID, wifiPWD);
            }
        });
    }

    /**
     * Asks the device to scan for the router SSID. The reply decides between the short setup and
     * the full scan-result path, and an error falls back to the full path.
     */
    private void devicesScanWifiInfo() {
        String urls = "http://" + strIp + "/wifi_scan.cgi?ssid=%s&loginuse=admin&loginpas=888888";
        String scan_wifi = String.format(urls, URLEncoder.encode(wifiSSID));
        MyHttpUtils.getInstances().get(scan_wifi, new MyCallback() {
            @Override
            public void onSuccess(String results) {
                String support_correct = MyStringUtils.spitValue(results, "support_correct");
                if ("1".equals(support_correct)) {
                    setWifiInfo2();
                } else {
                    getDevicesWifiListInfo();
                }
            }

            @Override
            public void onError() {
                getDevicesWifiListInfo();
            }
        });
    }

    /**
     * Reads the device's scan results to find the router's security and mode. When the router is
     * not listed or the request fails, security "2" and mode "0" are used instead.
     */
    private void getDevicesWifiListInfo() {
        String urls = "http://" + strIp + "/get_wifi_scan_result.cgi?loginuse=admin&loginpas=888888";
        MyHttpUtils.getInstances().get(urls, new MyCallback() {
            @Override
            public void onSuccess(String results) {
                // parseApNumber caps the count, so a missing or malformed ap_number gives zero
                // passes instead of an exception.
                int apNumbers = parseApNumber(MyStringUtils.spitValue(results, "ap_number"), results);
                int wifiIndex = -1;
                String newSsid = "", newMac = "", newModel = "", newChannel = "",
                        newSecurity = "", newDbm0 = "", newDbm1 = "";
                // Keeps scanning after a hit, so if the router SSID appears more than once, the
                // last index wins.
                for (int i = 0; i < apNumbers; i++) {
                    newSsid = MyStringUtils.spitValue(results, "ap_ssid[" + i + "]");
                    LogTools.saveLog("ap_debug", "connect \uff1a" + "get device info newSsid[" + i + "]=" + newSsid);
                    if (newSsid == null) {
                        continue;
                    }
                    // The first and last characters are removed as the enclosing quotes:
                    // "\"Home\"" becomes "Home". A value shorter than two characters is compared
                    // as it is.
                    if (newSsid.length() >= 2) {
                        newSsid = newSsid.substring(1, newSsid.length() - 1);
                    }
                    if (newSsid.equals(wifiSSID)) {
                        wifiIndex = i;
                    }
                }
                newSsid = wifiSSID;
                newSecurity = "2";
                newModel = "0";
                // Only the SSID, security and mode read here reach setWifiInfo; the channel
                // argument is passed as null.
                if (wifiIndex != -1) {
                    newSsid = MyStringUtils.spitValue(results, "ap_ssid[" + wifiIndex + "]").replace("\"", "");
                    LogTools.saveLog("ap_debug", "connect \uff1a" + "get device info find \u8def\u7531wifi success wifiIndex=" + wifiIndex + ", newSsid=" + newSsid);
                    newMac = MyStringUtils.spitValue(results, "ap_mac[" + wifiIndex + "]").replace("\"", "");
                    newSecurity = MyStringUtils.spitValue(results, "ap_security[" + wifiIndex + "]").replace("\"", "");
                    newDbm0 = MyStringUtils.spitValue(results, "ap_dbm0[" + wifiIndex + "]").replace("\"", "");
                    newDbm1 = MyStringUtils.spitValue(results, "ap_dbm1[" + wifiIndex + "]").replace("\"", "");
                    newModel = MyStringUtils.spitValue(results, "ap_mode[" + wifiIndex + "]").replace("\"", "");
                    newChannel = MyStringUtils.spitValue(results, "ap_channel[" + wifiIndex + "]").replace("\"", "");
                }
                // The password is always the user-entered one; only the SSID spelling, security
                // and mode can come from the device.
                setWifiInfo(newSsid, wifiPWD, newSecurity, newModel, null);
            }

            @Override
            public void onError() {
                LogTools.saveLog("ap_debug", "connect \uff1a" + "get device wifi scan result onError!!!!!!");
                // When the scan results fail, the full setup is still sent, using the entered SSID
                // and the default security and mode.
                setWifiInfo(wifiSSID, wifiPWD, "2", "0", null);
            }
        });
    }

    /**
     * Full router setup request. The channel argument is only logged, since the query fixes
     * channel=13. As in setWifiInfo2, both outcomes move to CHANGE_WIFI and rejoin the router.
     */
    private void setWifiInfo(String newSsid, String pwd, String security, String model, String channel) {
        LogTools.saveLog("ap_debug", "connect \uff1a" + "set wifi info to device ssid=" + newSsid + ", pwd=***" + ", security=" + security + ", model=" + model + ", channel=" + channel);
        String urls = "http://" + strIp;
        String set_wifi = urls + "/set_wifi.cgi?enable=1&ssid=%s&encrypt=0&defkey=0&key1=&key2=&key3=&key4=&authtype=%s&keyformat=0&key1_bits=0&key2_bits=0&key3_bits=0&key4_bits=0&channel=13&mode=%s&wpa_psk=%s&loginuse=admin&loginpas=888888";
        // The format slots take, in order, the encoded SSID, authtype, mode and encoded password.
        set_wifi = String.format(set_wifi, URLEncoder.encode(newSsid), security, model, URLEncoder.encode(pwd));
        MyHttpUtils.getInstances().get(set_wifi, new MyCallback() {
            @Override
            public void onSuccess(String results) {
                LogTools.saveLog("ap_debug", "connect \uff1a" + "set wifi info to device onSuccess");
                status = STATUS.CHANGE_WIFI;
                connectDoorWifi(wifiSSID, wifiPWD);
            }

            @Override
            public void onError() {
                LogTools.saveLog("ap_debug", "connect \uff1a" + "set wifi info to device onError!!!!!!");
                status = STATUS.CHANGE_WIFI;
                connectDoorWifi(wifiSSID, wifiPWD);
            }
        });
    }

    /**
     * Turns the device's ap_number value into a loop bound. Quotes and spaces are stripped before
     * parsing, and unparsable or negative values give 0. The result is capped at the response
     * length: "\"3\"" gives 3, "x" gives 0, and 1000 against a 200-character body gives 200.
     */
    private int parseApNumber(String value, String results) {
        int count;
        try {
            count = Integer.parseInt(value == null ? "" : value.replace("\"", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        if (count < 0) {
            return 0;
        }
        return Math.min(count, results == null ? 0 : results.length());
    }

    private String HasDigitResult(String content) { // 提取字符串数字
        String result = "";
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher((content));
        if (m.matches())
            result = getNumbers(content);
        return result;
    }

    /**
     * The loop returns on its first find, so only the first digit run is ever used.
     */
    private String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    /**
     * Body of the repeating scan scheduled in the constructor; it runs on the Timer thread, not
     * the UI thread.
     */
    class MKTimerTask extends TimerTask {
        @Override
        public void run() {
            serachWifiList();
        }
    }

    /**
     * One-shot check scheduled 50 s after the user picks a device.
     */
    class ConnectTimerTask extends TimerTask {
        @Override
        public void run() {
            // The current SSID comes back quoted, so the quotes are stripped before comparing it
            // with doorSSID.
            if (!WifiUtils.getCurrentSSIDName(mContext).replace("\"", "").equals(doorSSID)) {
                // Reports only while still in CONNECT_DOOR_WIFI; once the handler has moved on,
                // the late check stays silent.
                if (status == STATUS.CONNECT_DOOR_WIFI && mCallBackView != null) {
                    mCallBackView.connectTimeOut(wifiPrefix.equals("IPC-") ? 1 : 2);
                }
            }
        }
    }

    /**
     * Progression of the add flow as driven by wifiHandler and the CGI callbacks, in declaration
     * order.
     */
    protected enum STATUS {
        CONNECT_DOOR_WIFI, SEND_WIFI_CGI, CHANGE_WIFI, SAVE_DEVICES
    }

    /**
     * The device AP host and port can be overridden with a system property; otherwise the built-in
     * default is used.
     */
    protected String strIp = System.getProperty("ipc.ap.addr", "192.168.168.1:81"); // 设置 ipc.ap.addr 指向别的地址
    /**
     * Receives messages from NewWifiReceiver and advances the state machine. Only message 110
     * changes anything here.
     */
    protected Handler wifiHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            LogTools.d(TAG, "" + msg.what + msg.obj);
            switch (msg.what) {
                case 103:
                    break;
                case 110: // connected to a wifi network, obj holds its SSID
                    if (status == STATUS.CONNECT_DOOR_WIFI) {
                        LogTools.saveLog("ap_debug", "connect \uff1a" + "wifiHandler CONNECTED CONNECT_DOOR_WIFI 当前ssid=" + msg.obj + ",门铃ssid=" + doorSSID);
                        // msg.obj is compared as given. On a match the device CGI steps start; any
                        // other network means the phone joined something else, so the join is
                        // requested again.
                        if (doorSSID.equals((String) msg.obj)) {
                            status = STATUS.SEND_WIFI_CGI;
                            getDeviceUid();
                        } else {
                            // Rejoining the router triggers the upload. Status then moves to
                            // SAVE_DEVICES, so repeated connection messages cannot start a second
                            // upload.
                            if (doorSSID != null && doorPWD != null) {
                                connectDoorWifi(doorSSID, doorPWD);
                            }
                        }
                    } else if (status == STATUS.CHANGE_WIFI) {
                        LogTools.saveLog("ap_debug", "connect \uff1a" + "wifiHandler CONNECTED CHANGE_WIFI upload to server");
                        bindCameraSuce(uid, "888888");
                        status = STATUS.SAVE_DEVICES;
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
