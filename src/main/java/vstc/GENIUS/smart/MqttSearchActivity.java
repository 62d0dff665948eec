/*
 * Walks the user through adding a Wi-Fi plug or light. It finds the device's own access point by
 * SSID prefix, joins it, and sends the home Wi-Fi credentials. It then waits for the device to
 * report its id and type, registers it with SmartDeviceManager, and waits for it to come online. A
 * password equal to the device id is replaced before the device is posted to the cloud add
 * endpoint and saved locally. Each step's callback starts the next; failures open dialogs held in
 * the single alertDialog field, whose retry buttons re-enter the chain at the step that failed.
 */
package vstc.GENIUS.smart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.NativeCaller;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.mirobex.smartdevice.Utils.ConfigDeviceWIFI;
import com.mirobex.smartdevice.Utils.ConnectDeviceAP;
import com.mirobex.smartdevice.Utils.GetDeviceState;
import com.mirobex.smartdevice.Utils.SearchDeviceAP;

import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.able.BindSmartCallBack;
import vstc.GENIUS.activity.addcamera.ScanAddInstructionActivity;
import vstc.GENIUS.bean.BindSmartBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.dialog.CustomProgressTextDialog;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.widgets.BindSmartDialog;
import vstc.GENIUS.widgets.BindWifiDialog;

/**
 * Started with the extras wifiName, wifiPwd, door_type and isAP. onResume starts the first search,
 * so nothing runs until the activity is visible.
 */
public class MqttSearchActivity extends GlobalActivity implements View.OnClickListener {
    private Context mContext;
    private ImageButton as_back_ib;
    private ImageView as_search_btn;

    /**
     * Each successful search appends one entry and the list is only appended to here, so SSIDs
     * found by earlier searches stay in the dialog.
     */
    private ArrayList<BindSmartBean> doorBellLists = new ArrayList<BindSmartBean>();

    /**
     * Home network credentials that startConfig hands to the device once its access point is
     * joined.
     */
    private String wifiName, wifiPwd;
    private BindSmartDialog bindSmartDialog;
    private BindWifiDialog bindWifiDialog;
    /**
     * Holds door_type. initWiFiLists calls equals on it, so a missing extra throws there;
     * connectMQTT's parameter of the same name shadows this field.
     */
    private String type;
    /**
     * Filled in step by step: devname from the bind dialog, ver, type and mac in connectMQTT, the
     * password in uploadToService; it is written to the local database only after the server
     * accepts the device.
     */
    private OneDev onedev = new OneDev();
    private AlertDialog alertDialog;

    /**
     * The field starts true, but initValues overwrites it with false whenever the extra is absent.
     */
    private boolean isAP = true;
    /**
     * Becomes true once Wi-Fi configuration starts, so onResume stops restarting the access point
     * search after that.
     */
    private boolean bindStatus = false;

    private CustomProgressTextDialog cProgressDialog;//加载进度dialog
    /**
     * The search image's background, started while a search runs and stopped when the user backs
     * out.
     */
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initValues reads the background of the view found in initViews, and
        // initListener needs the dialogs built in initValues.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        as_back_ib = (ImageButton) findViewById(R.id.as_back_ib);
        as_search_btn = (ImageView)findViewById(R.id.as_search_btn);
    }

    private void initValues() {
        bindStatus = false;

        Intent intent = getIntent();
        wifiName = intent.getStringExtra("wifiName");
        wifiPwd = intent.getStringExtra("wifiPwd");
        type = intent.getStringExtra("door_type");
        isAP = getIntent().getBooleanExtra("isAP",false);

        bindSmartDialog = new BindSmartDialog(mContext);
        bindWifiDialog = new BindWifiDialog(mContext, type);

        // The layout must give this view an AnimationDrawable background, otherwise the cast
        // throws ClassCastException.
        animationDrawable = (AnimationDrawable)as_search_btn.getBackground();

    }

    private void initListener() {
        as_back_ib.setOnClickListener(this);

        // A positive choice with a non-null intent records the name and joins the chosen access
        // point; a positive choice with a null intent does nothing; a negative choice abandons the
        // flow.
        bindSmartDialog.setBindSmartCallback(new BindSmartCallBack() {
            @Override
            public void bindSmart(String ssid, String ssidPwd, String name, Intent it, boolean bindSmart) {
                if (bindSmart) { // 绑定
                    if (it != null) {
                        startProgressDialog();
                        onedev.devname = name;
                        startConnect(ssid);
                    }
                } else {
                    if (bindSmartDialog.isShowing()) {
                        bindSmartDialog.cancelDialog();
                    }
                    goBackHome();
                }
            }
        });

        // Offered when no device was found: enabling opens the system Wi-Fi picker, and onResume
        // searches again on return, while declining restarts the animation and search at once.
        bindWifiDialog.setOnSelectListenner(new BindWifiDialog.onSelectListennner() {

            @Override
            public void onFinsh(boolean isEnable) {
                bindWifiDialog.dismiss();
                if (isEnable) {
                    Intent intent = new Intent();
                    // The Android system action for the Wi-Fi network picker.
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (animationDrawable != null) animationDrawable.start();
                        }
                    });
                    initWiFiLists();
                }
            }
        });

        // Dismissing the Wi-Fi dialog counts as asking for another search.
        bindWifiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null) animationDrawable.start();
                    }
                });
                initWiFiLists();
            }
        });

        // Dismissing the device list leaves the screen, as a negative choice does.
        bindSmartDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                if (bindSmartDialog.isShowing()) {
                    bindSmartDialog.cancelDialog();
                }
                goBackHome();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();


        // Also the first search after onCreate. Resuming after configuration has begun must not
        // restart the search, or it would cut across the device link.
        if (!bindStatus) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null) animationDrawable.start();
                }
            });
            initWiFiLists();
        }
    }

    /**
     * Number of failed addSmartDevice attempts in the current round.
     */
    int count = 0;
    /**
     * Created during construction on the main thread, so delayed runnables posted here run on the
     * UI thread.
     */
    Handler mainHandler = new Handler(Looper.myLooper());

    @Override
    protected void onDestroy() {
        // Teardown order: close dialogs, cancel the 60-second timeout, drop the manager
        // registration, stop every helper, then detach the online listener, so no late callback
        // reaches a destroyed screen.
        stopProgressDialog();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (waitRunnable != null)
            mainHandler.removeCallbacks(waitRunnable);

        // A registration made by connectMQTT is removed unless the device was just written to the
        // local database; a failed or abandoned attempt does not stay registered.
        if(!isUploadToServiceing) {
            if (SmartDeviceManager.getInstance().getSmartDevice(deviceID) != null) {
                SmartDeviceManager.getInstance().removeSmartDevice(deviceID);
            }
        }

        ConnectDeviceAP.stopConnect(this);
        SearchDeviceAP.stopSearch(this);
        ConfigDeviceWIFI.stopConfig();
        GetDeviceState.stopGet();

        if (device != null) {
            device.setOnlineChangedListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.as_back_ib://返回
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null) animationDrawable.stop();
                    }
                });
                goBackHome();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the device dialog, stops the animation and finishes via goBackHome, and the
        // event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinishing() && bindSmartDialog.isShowing())
                bindSmartDialog.cancelDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null) animationDrawable.stop();
                }
            });
            goBackHome();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * CLEAR_TOP removes any activities above an existing instance of the instruction screen;
     * startTask=1 is passed to that screen.
     */
    private void goBackHome() {
        Intent ii = new Intent(mContext, ScanAddInstructionActivity.class);
        ii.putExtra("startTask",1);
        ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ii);
        finish();
    }

    private boolean checkActivityFinish() {
        if (isFinishing()) {
            return true;
        }
        return false;
    }

    private SmartDevice device;

    /**
     * 搜索AP
     */
    private void initWiFiLists() {
        // Device type picks the SSID prefix: MQTT_PLUG searches for SOCKET_, while MQTT_LIGHT and
        // TOP_LIGHT both search for LIGHT_; other types leave searchAp as initialised.
        String searchAp = "";
        if(type.equals("MQTT_PLUG"))
            searchAp = "SOCKET_";
        else if(type.equals("MQTT_LIGHT"))
        searchAp = "LIGHT_";
        else if(type.equals("TOP_LIGHT"))
            searchAp = "LIGHT_";

        // Stopping first keeps onResume and the dialog listeners, which can call this repeatedly,
        // from running two searches at once.
        SearchDeviceAP.stopSearch(this);
        // On success the search stops and the found SSID is offered for binding; on failure or
        // timeout the Wi-Fi dialog asks whether to change networks.
        SearchDeviceAP.startSearch(this, searchAp, 30000, new SearchDeviceAP.MessageCallback() {
            @Override
            public void message(boolean isSuccess, String name) {
                if (isSuccess) {
                    SearchDeviceAP.stopSearch(MqttSearchActivity.this);

                    if (bindSmartDialog != null) {
                        BindSmartBean wbean = new BindSmartBean();
                        wbean.setSSID(name);
                        doorBellLists.add(wbean);
                        bindSmartDialog.showDialog(doorBellLists, type);
                    }
                } else {
                    if (bindWifiDialog != null) bindWifiDialog.show();
                }
            }
        });
    }


    /**
     * Joins the device's access point named dName. Success moves on to sending credentials;
     * failure falls back to the Wi-Fi dialog instead of retrying.
     */
    private void startConnect(String dName) {

        setProgressText(getResources().getString(R.string.smart_set_link_ap));

        ConnectDeviceAP.stopConnect(this);
        ConnectDeviceAP.startConnect(this, dName, new ConnectDeviceAP.MessageCallback() {
            @Override
            public void message(boolean isSuccess, String name) {
                if (isSuccess) {
                    ConnectDeviceAP.stopConnect(MqttSearchActivity.this);
                    startConfig();
                } else {
                    if (bindWifiDialog != null)
                        bindWifiDialog.show();
                }
            }
        });
    }

    private void startConfig() {

        setProgressText(getResources().getString(R.string.smart_set_link_network));
        // Set before configuring so that leaving for system settings and returning does not
        // restart the search.
        bindStatus = true;

        ConfigDeviceWIFI.stopConfig();
        // A failed send shows a dialog whose retry calls this method again, assuming the phone is
        // still on the device's access point.
        ConfigDeviceWIFI.startConfig(wifiName, wifiPwd, new ConfigDeviceWIFI.MessageCallback() {
            @Override
            public void message(boolean isSuccess, String name) {
                if (isSuccess) {
                    ConfigDeviceWIFI.stopConfig();
                    getDeviceState();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showConfigDeviceDialog(MqttSearchActivity.this);
                        }
                    });
                }
            }
        });
    }

    /**
     * Success carries the device id and model code into connectMQTT; failure shows an error whose
     * only button finishes the activity instead of returning home.
     */
    private void getDeviceState() {
        setProgressText(getResources().getString(R.string.smart_set_link_check_device));

        GetDeviceState.stopGet();
        GetDeviceState.startGet(new GetDeviceState.MessageCallback() {
            @Override
            public void message(final boolean isSuccess, final String id, final String type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both outcomes touch dialogs, so the result is handled on the UI thread.
                        if (isSuccess) {
                            GetDeviceState.stopGet();
                            connectMQTT(id, type);
                        } else {
                            showConfigErrorDialog(MqttSearchActivity.this);
                        }
                    }
                });
            }
        });
    }


    /**
     * Kept so the timeout and network dialogs can retry connectMQTT, and so onDestroy and the
     * password save know which device to use.
     */
    String deviceID = "";
    String deviceType = "";

    private void connectMQTT(final String id, final String type) {
        if (checkActivityFinish())
            return;
        setProgressText(getResources().getString(R.string.smart_set_link_device));

        // count rises only on a failed add and is reset when the network dialog is retried. Once it passes 10, on
        // the 11th failure, the network dialog is shown instead of another attempt.
        if (count > 10) {
            showCheckNetworkDialog(this);
            return;
        }

        // A device already registered under this id is not added twice; the user is told and sent
        // back.
        if (SmartDeviceManager.getInstance().getSmartDevice(id) != null) {
            ToastUtils.showToast(MqttSearchActivity.this, getResources().getString(R.string.device_exists));
            goBackHome();
            return;
        }

        deviceID = id;
        deviceType = type;

        onedev.ver = (byte) 0;

        // Maps the reported model to the byte code that uploadToService turns back into a type
        // name; other models leave onedev.type unchanged.
        if ("WS01".equals(type))
            onedev.type = (byte) 0x90;
        else if ("WL01".equals(type))
            onedev.type = (byte) 0xA0;
        else if ("WW01".equals(type))
            onedev.type = (byte) 0xB0;

        // The id is read as hex, so "A1B2C3" gives 10597059. A non-hex id, or one above
        // Long.MAX_VALUE, throws NumberFormatException.
        onedev.mac = Long.parseLong(id, 16);

        // A failed add bumps count and calls connectMQTT again with the same id, so retries
        // continue until the count guard opens the network dialog. A successful add arms a
        // 60-second timeout that the online listener cancels.
        device = SmartDeviceManager.getInstance().addSmartDevice(id, type, "", id, new NativeCaller.AddSmartDeviceListener() {
            @Override
            public void addSmartDevice(boolean isSuccess, String deviceId, String mqttAddress) {
                if (isSuccess) {
                    waitRunnable = new Runnable() {
                        @Override
                        public void run() {
                            showTryAddDialog(MqttSearchActivity.this);
                        }
                    };
                    // postDelayed takes milliseconds: if the device is not online within a minute,
                    // the user is offered a retry.
                    mainHandler.postDelayed(waitRunnable, 60000);
                } else {
                    count++;
                    connectMQTT(deviceId, type);
                }
            }
        });

        // Without a device object there is nothing to watch, so the flow ends in an error dialog
        // that only leads home.
        if (device == null) {
            showAddErrorDialog(this);
            return;
        }
        // Only the first online event counts: the listener detaches itself and cancels the timeout
        // before the password step, so a later online event cannot start a second upload.
        device.setOnlineChangedListener(new SmartDevice.DeviceOnlineChangedListener() {
            @Override
            public void onlineChanged(SmartDevice device, SmartDevice.OnlineStatus onlineStatus) {
                if (onlineStatus == SmartDevice.OnlineStatus.device_online) {
                    device.setOnlineChangedListener(null);
                    if (waitRunnable != null)
                        mainHandler.removeCallbacks(waitRunnable );
                    waitRunnable = null;
                    editDevicePassword();
                }
            }
        });
    }

    private void editDevicePassword() {
        // A password equal to the device id is treated as the default and replaced by a random
        // 16-character one before upload; any other password goes straight to upload.
        if (device.getDevicePassword().equals(device.getDeviceId())) {
            final String password = getStringRandom(16);
            device.requestEditPassword(password, new SmartDevice.Callback<byte[]>() {
                @Override
                public void callback(boolean b, byte[] bytes) {
                    if (b) {
                        // Saved and set on the device before uploading, because uploadToService
                        // reads the password back from the manager or from preferences.
                        MySharedPreferenceUtil.saveDevNewPwd(getApplicationContext(), deviceID,password);
                        device.setDevicePassword(password);
                        uploadToService(onedev.devname, onedev.mac, onedev.type, onedev.ver, onedev.getDeviceID());
                    } else {
                        showAddTryErrorDialog(MqttSearchActivity.this);
                    }
                }
            });
        } else {
            uploadToService(onedev.devname, onedev.mac, onedev.type, onedev.ver, onedev.getDeviceID());
        }
    }

    /**
     * Builds the string one character at a time, each a letter or a digit with equal odds.
     */
    private String getStringRandom(int length) {
        String val = "";
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            // nextInt(2) only returns 0 or 1, so exactly one of the two branches runs for every
            // character.
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                // 65 and 97 are the codes of 'A' and 'a'. For example, a lowercase pick with
                // nextInt(26)=3 appends 'd'. Each letter has a 1 in 104 chance per character and
                // each digit 1 in 20.
                int temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (random.nextInt(26) + temp);
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    /**
     * Returns the connected network's SSID, or the empty string after switching Wi-Fi on when it
     * is not connected.
     */
    public String getCurrentSSID() {
        WifiAdmin wifiadmin = new WifiAdmin(this);
        String conssid = "";
        if (PublicDefine.isWiFiConnect(this)) {
            conssid = wifiadmin.getWifiInfo().getSSID();
            // Android reports SSIDs wrapped in double quotes; "\"Home\"" becomes Home. This
            // assumes a quote at both ends once any quote is present.
            if (null != conssid && conssid.contains("\""))
                conssid = conssid.substring(1, conssid.length() - 1);
        } else {
            Log.e("vst", "wifi not connect,auto enable wifi");
            PublicDefine.toggleWiFi(this, true);
        }
        return conssid;
    }

    /**
     * Set only after a 200 response with a new device name; onDestroy then keeps the manager
     * registration.
     */
    private boolean isUploadToServiceing = false;

    private void uploadToService(final String deviceName, final long mac, final byte type, byte ver, final String did) {
        setProgressText(getResources().getString(R.string.smart_set_link_bind_device));

        final String s = mac + "#" + type + "#" + ver;
        final String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");

        String smartType;
        // Turns the byte code back into the server's type name. For example, a WL01 device stored
        // as (byte)0xA0 is sent as "WL01"; an unlisted code is sent as D1.
        if (type == (byte) 32) {
            smartType = "B1";
        } else if (type == (byte) 16) {
            smartType = "S1";
        } else if (type == (byte) 80) {
            smartType = "C1";
        } else if (type == (byte) 67) {
            smartType = "D1";
        } else if (type == (byte) 0x90) {
            smartType = "WS01";
        } else if (type == (byte) 0xA0) {
            smartType = "WL01";
        } else if (type == (byte) 0xB0) {
            smartType = "WW01";
        } else {
            smartType = "D1";
        }
        // The live password held by the manager takes priority; the one saved by
        // editDevicePassword is used only when the manager has no device under did.
        String pwdDev = MySharedPreferenceUtil.getDevNewPwd(mContext, did);

        SmartDevice deviceCheck = SmartDeviceManager.getInstance().getSmartDevice(did);
        if (deviceCheck != null) {
            pwdDev = deviceCheck.getDevicePassword();
        }

        onedev.setCameraPassWord(pwdDev);
        String addreePath = "https://api.device-cloud.example/device/v2/add";
        String rParams = ParamsForm.getAddV2DeviceSmartMQTTParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,
                userid, deviceName, did, pwdDev, smartType);
        // Any transport failure offers a retry from editDevicePassword, which goes straight back
        // to upload once the password no longer equals the id.
        OkHttpHelper.getInstance().post(addreePath, rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {

                showAddTryErrorDialog(MqttSearchActivity.this);
            }

            @Override
            public void onResponse(int status, String result) {
                // The server's status picks the outcome: 200 is success, 403 stores the device
                // locally without a toast, and any other status reports a network error; every
                // case returns home.
                switch (status) {
                    case 200: // 添加成功
                        try {
                            JSONObject json = new JSONObject(result);

                            String device_mark = json.getString("device_mark");
                            MySharedPreferenceUtil.saveDeviceMark(mContext, userid, device_mark);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A device whose name already exists locally is not stored again, and
                        // isUploadToServiceing then stays false, so onDestroy removes the manager
                        // registration.
                        if (!onedev.checkSameName(mContext, onedev.devname)) {
                            isUploadToServiceing = true; //正在上传，添加完成之后不要去删除设备
                            onedev.addToDatabase(mContext);
                        }
                        stopProgressDialog();
                        ToastUtils.showToast(mContext, getString(R.string.userset_binding_suecss));
                        goBackHome();
                        break;
                    // Here the local record is added without setting isUploadToServiceing, so
                    // onDestroy still removes the manager registration.
                    case 403:
                        stopProgressDialog();
                        if (!onedev.checkSameName(mContext, onedev.devname)) {
                            onedev.addToDatabase(mContext);
                        }
                        goBackHome();
                        break;
                    case 400:
                    default:
                        stopProgressDialog();
                        ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                        goBackHome();
                        break;
                }
            }
        });
    }

    //配置失败，重新尝试
    private void showConfigDeviceDialog(Context context) {
        // alertDialog is shared by all dialogs. The previous one is dismissed so only
        // one is on screen.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.smart_set_link_dialog_set_faild))
                .setMessage(getResources().getString(R.string.smart_set_link_dialog_ap))
                .setNegativeButton(getResources().getString(R.string.capture_cancle),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goBackHome();
                            }
                        }).setPositiveButton(getResources().getString(R.string.rzi_one_again), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retries only the credential step; the access point join and search are not
                // repeated.
                startConfig();
            }
        }).show();
    }

    //添加失败，重试修改密码并上传
    private void showAddTryErrorDialog(Context context) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.smart_set_link_dialog_add_faild))
                .setMessage(getResources().getString(R.string.smart_set_link_dialog_add_hind))
                .setNegativeButton(getResources().getString(R.string.capture_cancle),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goBackHome();
                            }
                        }).setPositiveButton(getResources().getString(R.string.rzi_one_again), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retries from the password step; a password already changed skips straight to
                // upload.
                editDevicePassword();
            }
        }).show();
    }

    /**
     * At most one pending timeout; it is cleared by the online listener and by onDestroy.
     */
    Runnable waitRunnable;

    private void showTryAddDialog(Context context) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.smart_set_link_dialog_add_faild))
                .setMessage(getResources().getString(R.string.smart_set_link_dialog_add_hind))
                .setNegativeButton(getResources().getString(R.string.capture_cancle),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goBackHome();
                            }
                        }).setPositiveButton(getResources().getString(R.string.rzi_one_again), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The old registration must be dropped first, otherwise connectMQTT would find the
                // device already present and leave with the device_exists toast.
                if (device != null)
                    device.setOnlineChangedListener(null);
                SmartDeviceManager.getInstance().removeSmartDevice(deviceID);
                connectMQTT(deviceID, deviceType);
            }
        }).show();
    }

    private void showConfigErrorDialog(Context context) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.smart_set_link_dialog_set_faild))
                .setMessage(getResources().getString(R.string.smart_set_link_dialog_set_faild_hind))
                .setNegativeButton(getResources().getString(R.string.str_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Ends this screen directly instead of returning home through
                                // goBackHome.
                                finish();
                            }
                        }).show();
    }

    private void showAddErrorDialog(Context context) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.smart_set_link_dialog_add_faild))
                .setMessage(getResources().getString(R.string.smart_set_link_dialog_add_faild_hind))
                .setNegativeButton(getResources().getString(R.string.str_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goBackHome();
                            }
                        }).show();
    }

    private void showCheckNetworkDialog(Context context) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.smart_set_link_dialog_network))
                .setMessage(getResources().getString(R.string.smart_set_link_dialog_network_hind))
                .setNegativeButton(getResources().getString(R.string.capture_cancle),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goBackHome();
                            }
                        }).setPositiveButton(getResources().getString(R.string.rzi_one_again), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resetting the counter gives a fresh round of add attempts before this dialog
                // appears again.
                count = 0;
                connectMQTT(deviceID, deviceType);
            }
        }).show();
    }

    /**
     * Built once and reused until stopProgressDialog clears it; pressing back while it shows
     * abandons the flow.
     */
    private void startProgressDialog() {
        if (cProgressDialog == null) {
            cProgressDialog = new CustomProgressTextDialog(mContext);
            cProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves the key event unconsumed after goBackHome has already
                    // started finishing.
                    if (keyCode == KeyEvent.KEYCODE_BACK && !isFinishing()) {
                        goBackHome();
                        return false;
                    }
                    return false;
                }
            });
        }
        if (!isFinishing())
            cProgressDialog.show();
    }

    /**
     * Safe to call from helper callbacks, since the update is posted to the UI thread; it does
     * nothing once the dialog has been stopped or the activity is finishing.
     */
    private void setProgressText(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cProgressDialog != null && !isFinishing())
                    cProgressDialog.setProgressText(str);
            }
        });
    }

    /**
     * Clearing the reference makes the next startProgressDialog build a new dialog and turns later
     * setProgressText calls into no-ops.
     */
    private void stopProgressDialog() {
        if (cProgressDialog != null && cProgressDialog.isShowing()) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }

}
