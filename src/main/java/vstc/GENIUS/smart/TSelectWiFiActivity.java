/*
 * Collects the Wi-Fi network name and password that a smart device will be set up with, then opens
 * the matching search screen. onCreate reads two feature switches from the Intent and wires views
 * and listeners once. onResume refills the fields each time the screen returns, using the phone's
 * current connection and a password stored per SSID. Two flags, one for the name field and one for
 * the password field, are shared by the text watchers and initValues. The watchers enable Next
 * only when both flags are set, while initValues can enable it directly. onClick saves the pair,
 * picks the next Activity from the type extras and refuses names with certain device-like
 * prefixes.
 */
package vstc.GENIUS.smart;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.able.MyTextWatcher;
import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.addvideodoor.AddVideoDoorSearch;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.widgets.WiFiSelectDialog;

/**
 * 智能门锁先输入wifi密码页面
 */
public class TSelectWiFiActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * Intent extra keys; both switches default to true when the caller omits them.
     */
    public static String CAN_SELECT_WIFI = "can_hand_select_wifi";
    public static String CAN_SET_NULL_WIFI_PWD = "can_set_null_wifi_pwd";
    private final String TAG = "TSelectWiFiActivity";
    private ImageButton asw_back_ib;
    private EditText asw_wifi_account_et;
    private EditText asw_wifi_pwd_et;
    private TextView asw_hint;
    private Button asw_next_btn;
    private RelativeLayout asw_whole_relative;
    private ImageView select_wifi;
    private String type;
    private Context mContext;
    /**
     * Read from the extra keyed TakePicDoorAddSelectTypeActivity.DOORTYPE; values 3 and 4 send
     * onClick down the video door path before any type check.
     */
    private int typeAp = 1;
    /**
     * Initialized true, but initViews overwrites it with the extra, whose default there is false.
     */
    private boolean isAP = true;
    private String numWifi;
    private boolean isV3;
    private boolean canHandSelectWifi = true;//是否支持手动选择wifi
    private boolean canSetNullWifiPwd = true;//是否可以设置wifi密码为空
    private WiFiSelectDialog wiFiSelectDialog;
    /**
     * Validity of the name and password fields; each watcher enables Next only when the other flag
     * is already true.
     */
    private boolean mEtWiFiAccountFlag;
    private boolean mEtWiFiPwdFlag;
    private String currentSSID;
    /**
     * BSSID of the connected network, forwarded by onClick only when the chosen name still equals
     * currentSSID.
     */
    private String wifiMacString = "";//当前连接的wifimacString
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wifi);
        mContext = this;
        canHandSelectWifi = getIntent().getBooleanExtra(CAN_SELECT_WIFI , true);
        canSetNullWifiPwd = getIntent().getBooleanExtra(CAN_SET_NULL_WIFI_PWD , true);
        initViews();
        initListener();
    }

    private void initViews() {
        asw_back_ib = (ImageButton) findViewById(R.id.asw_back_ib);
        asw_wifi_account_et = (EditText) findViewById(R.id.asw_wifi_account_et);
        asw_wifi_pwd_et     = (EditText) findViewById(R.id.asw_wifi_pwd_et);
        asw_hint         = (TextView) findViewById(R.id.asw_hint);
        asw_next_btn     = (Button) findViewById(R.id.asw_next_btn);
        asw_whole_relative  = (RelativeLayout) findViewById(R.id.asw_whole_relative);
        select_wifi = (ImageView) findViewById(R.id.select_wifi);

        // door_type may be null; onClick then skips the type-based routing.
        type = getIntent().getStringExtra("door_type");
        typeAp=getIntent().getIntExtra(TakePicDoorAddSelectTypeActivity.DOORTYPE, 1);
        isAP = getIntent().getBooleanExtra("isAP", false);
        numWifi=getIntent().getStringExtra("numWifi");
        isV3=getIntent().getBooleanExtra("V3",false);
        // The PIC_SMOKE type replaces the hint with the ap_not_support_5g string in grey.
        if(type!=null&& type.equals("PIC_SMOKE")) {
            asw_hint.setText(R.string.ap_not_support_5g);
            asw_hint.setTextColor(getResources().getColor(R.color.Grey));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the fields follow whatever network the phone is
        // on at that moment.
        initValues();
    }

    private void initValues() {
        WifiManager wifiMan=(WifiManager)getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        wifiMacString = wifiInfo.getBSSID();
        // getSSID wraps names in double quotes, which are stripped; Android reports the
        // placeholder below when no SSID is available, and it is mapped to an empty string so the
        // empty branch leaves the field untouched.
        currentSSID = wifiInfo.getSSID().toString().replace("\"","");
        if ("<unknown ssid>".equals(currentSSID)) {
            currentSSID = "";
        }
        if (StringUtils.isEmpty(currentSSID)) {
            // 未连接wifi时不修改输入框
        }else if (currentSSID.startsWith("DoorBell")
                || currentSSID.toUpperCase().startsWith("ELLE.DB")
                || currentSSID.startsWith("EllE.")
                || currentSSID.toUpperCase().startsWith("SOCKET")) {
            // Names with these prefixes are not offered as the router: the field is emptied and a
            // prompt hint is shown instead. onClick rejects the same prefixes.
            asw_wifi_account_et.setText("");
            asw_wifi_account_et.setHint(getString(R.string.select_available_wifi));
        }else{
            asw_wifi_account_et.setText(currentSSID);
            asw_wifi_account_et.setSelection(currentSSID.length());
            mEtWiFiAccountFlag = true;
        }
        // Recreated on every resume; the name field's touch listener uses whichever instance is
        // current.
        wiFiSelectDialog = new WiFiSelectDialog(mContext);

        // The password is looked up by the connected SSID, not by the field's text, so a name
        // picked later from the dialog does not refill the password here.
        String ssidPwd = MySharedPreferenceUtil.getD1Info(mContext , currentSSID);
        if(!StringUtils.isEmpty(ssidPwd)){
            asw_wifi_pwd_et.setText(ssidPwd);
            mEtWiFiPwdFlag = true;
            mEtWiFiAccountFlag = true;
            asw_next_btn.setEnabled(true);
            asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
        }else{
            // Clearing the field fires the password watcher with length 0 before the flag and
            // button are set explicitly below.
            asw_wifi_pwd_et.setText("");
            mEtWiFiPwdFlag = false;
            asw_next_btn.setEnabled(false);
            asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_gray);
        }

        // When empty passwords are allowed, both flags and Next are forced on regardless of the
        // lookup, so Next starts enabled even with an empty name field.
        if(canSetNullWifiPwd){
            mEtWiFiPwdFlag = true;
            mEtWiFiAccountFlag = true;
            asw_next_btn.setEnabled(true);
            asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
        }
    }

    private void initListener() {
        asw_back_ib.setOnClickListener(this);
        asw_next_btn.setOnClickListener(this);
        // setText calls from initValues also pass through these watchers.
        asw_wifi_account_et.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mEtWiFiAccountFlag = true;
                    if(mEtWiFiPwdFlag){
                        asw_next_btn.setEnabled(true);
                        asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
                    }
                }else{
                    // With empty passwords allowed, clearing the name leaves the flag and button
                    // as they were, so Next can stay enabled on an empty name.
                    if(!canSetNullWifiPwd){
                        mEtWiFiAccountFlag = false;
                        asw_next_btn.setEnabled(false);
                        asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_gray);
                    }
                }
            }
        });

        asw_wifi_pwd_et.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A length of 8 and more counts as valid, and 0 only when empty passwords are
                // allowed. For example, 7 characters disable Next and 8 enable it. Shorter
                // lengths disable Next only when empty passwords are not allowed.
                if (s.length() > 7 || (s.length() ==0 && canSetNullWifiPwd)) {
                    mEtWiFiPwdFlag = true;
                    if(mEtWiFiAccountFlag){
                        asw_next_btn.setEnabled(true);
                        asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
                    }
                }
                else{
                    if(!canSetNullWifiPwd){
                        mEtWiFiPwdFlag = false;
                        asw_next_btn.setEnabled(false);
                        asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_gray);
                    }
                }
            }
        });

        asw_wifi_account_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning true consumes every touch, so the EditText's own touch handling
                    // does not run. The name can only change through the dialog, and when manual
                    // selection is off a touch does nothing.
                    if(canHandSelectWifi){
                        wiFiSelectDialog.showDialog(asw_wifi_account_et, asw_wifi_pwd_et);
                    }
                return true;
            }
        });

        asw_whole_relative.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the background hides the keyboard; returning false lets the event
                // continue to the layout's normal handling.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(asw_wifi_pwd_et.getWindowToken(),0);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asw_back_ib:
                finish();
                break;
            case R.id.asw_next_btn:
                Intent intent=new Intent(mContext,TSearchActivity.class);
                // The password is saved trimmed, keyed by the typed name, which is the key
                // initValues later reads back by SSID.
                MySharedPreferenceUtil.saveD1Info(mContext , asw_wifi_account_et.getText().toString() , asw_wifi_pwd_et.getText().toString().trim());
                // Example: typeAp 4 opens AddVideoDoorSearch with softAP true, and typeAp 3 opens
                // it without softAP; door_type is not forwarded on this path.
                if (typeAp == 4 || typeAp == 3) {
                    intent = new Intent(mContext, AddVideoDoorSearch.class);
                    if(isV3) {
                        intent.putExtra("V3",true);
                    }
                    intent.putExtra("numWifi",numWifi);
                    if(typeAp==4){
                        intent.putExtra("softAP",true);
                    }
                }else if(type!=null) {
                    if (type.equals("D1") || type.equals("D2")) {
                        intent = new Intent(mContext, TSearchActivity.class);
                    } else if (type.equals("DB1")) {
                        intent = new Intent(mContext, AddVideoDoorSearch.class);
                    } else if (type.equals("LIGHT") || type.equals("PLUG")) {
                        // Example: type LIGHT with isAP false goes to TSearchActivityNoAp, and
                        // with isAP true goes to TSearchActivity.
                        if(isAP){
                            intent = new Intent(mContext, TSearchActivity.class);
                        }else{
                            intent = new Intent(mContext, TSearchActivityNoAp.class);
                        }
                    }else if(type.equals("MQTT_LIGHT") || type.equals("MQTT_PLUG")){
                        if(isAP){
                            intent = new Intent(mContext, MqttSearchActivity.class);
                        }else{
                            intent = new Intent(mContext, TSearchActivityNoAp.class);
                        }
                    }else if(type.equals("TOP_LIGHT")){
                        intent = new Intent(mContext, MqttSearchActivity.class);
                    }else if(type.equals("PIC_SMOKE")){
                        intent = new Intent(mContext, TSearchActivity.class);
                    }else {
                        intent = new Intent(mContext, TSearchActivity.class);
                    }
                    intent.putExtra("door_type", type);
                }

                String wifiName = asw_wifi_account_et.getText().toString();
                intent.putExtra("wifiName",asw_wifi_account_et.getText().toString());
                intent.putExtra("wifiPwd",asw_wifi_pwd_et.getText().toString());

                // The BSSID only describes the connected network, so it is attached only when the
                // name was not changed from that network's SSID.
                if(wifiName.equals(currentSSID)){
                    intent.putExtra("wifimac" , wifiMacString);
                }
                // These prefixes include every one cleared in initValues plus IPC- and @DoorBell.
                // A match shows a toast and starts nothing, though the pair was already saved
                // above.
                if(wifiName.startsWith("IPC-")
                        || wifiName.startsWith("@DoorBell")
                        || wifiName.startsWith("DoorBell")
                        || wifiName.toUpperCase().startsWith("ELLE.DB")
                        || wifiName.startsWith("EllE.")
                        || wifiName.toUpperCase().startsWith("SOCKET")){
                    ToastUtils.showToast(this, "非法格式，提示用户选择正确的路由器");
                }else{
                    startActivity(intent);
                }

                break;
            default:
                break;
        }

    }

    /**获取当前wifi的ssid，未连接时打开wifi
     *
     * @return
     */
     public  String getCurrentSSID() {
        // Unlike initValues, this path asks WifiAdmin and removes the first and last characters
        // whenever a quote is present. When Wi-Fi is not connected, it switches Wi-Fi on and
        // returns an empty string without waiting for a connection.
        WifiAdmin wifiadmin = new WifiAdmin(this);
        String conssid="";
        if(PublicDefine.isWiFiConnect(this)){
            conssid = wifiadmin.getWifiInfo().getSSID();
            if(conssid != null && conssid.contains("\"")){
                conssid = conssid.substring(1, conssid.length() - 1);
            }
        }else{
            PublicDefine.toggleWiFi(this,true);
        }
        return conssid;

    }

}
