/*
 * Checks the phone prerequisites for Wi-Fi device setup in order and reports each outcome as a
 * flag and a text through one static callback. From API 23, startCheck first needs coarse location
 * permission and then an enabled location provider. Only after that does it check Wi-Fi, trying to
 * turn it on and registering a receiver that reports once Wi-Fi reaches the enabled state. Dialogs
 * offer a jump to system settings when location or Wi-Fi stays off. The callback is static, so
 * each startCheck replaces the previous caller's callback, and stopCheck should get the same
 * activity so the receiver is unregistered.
 */
package com.mirobex.smartdevice.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class CheckPermissions {

    /**
     * Holds the last Wi-Fi state the receiver saw. -1 matches no WifiManager state, so the first
     * broadcast is always handled, and later repeats of the same state are dropped.
     */
    private static int mWifiState = -1;
    private static CheckPermissions.MessageCallback callback ;

    private static BroadcastReceiver wifiStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, WifiManager's disabling state, which sends no
            // message.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    0);

            if (wifiState==mWifiState){
                return;
            }
            mWifiState = wifiState;
            // Only the enabled state sends a message; every other state just updates mWifiState.
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    callback.message(true,"WIFI已启用");
                    break;
            }
        }
    };

    /**
     * Request code that the activity gets back in its permission result for the location request.
     */
    public static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 0x41C;
    /**
     * Stops at the first unmet step. Each path sends a message right away, except a successful
     * setWifiEnabled, whose success comes later from the receiver.
     */
    public static void startCheck(Activity activity, CheckPermissions.MessageCallback msgCallback){
        callback = msgCallback;
        // Below API 23 the location permission and service checks are skipped, and the flow goes
        // straight to Wi-Fi.
        if (Build.VERSION.SDK_INT >= 23) {


            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // The permission answer arrives later in the activity, so this path returns
                // without checking location service or Wi-Fi.
                callback.message(false,"需要申请定位权限");
                //已经请求过,或者用户拒绝 则 true
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(activity,"自Android 6.0开始需要打开位置权限才可以搜索到WIFI设备",Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_CODE_ACCESS_COARSE_LOCATION);
                return;
            }else{
                LocationManager locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                // Location counts as on when either the GPS or the network provider is enabled.
                if(!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && !locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ) {

                    // Here the failure message follows the dialog, and the Wi-Fi step is not
                    // reached.
                    showLocServiceDialog(activity);
                    callback.message(false,"位置服务未开启");
                    return ;
                }
            }
        }


        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if(!wifiManager.isWifiEnabled()) {
            //尝试开启Wifi
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); //监听WIFI开启状态
            // The receiver is registered before setWifiEnabled so the enabled broadcast is not
            // missed, and it stays registered until stopCheck.
            activity.registerReceiver(wifiStateChangedReceiver, intentFilter);
            boolean b = wifiManager.setWifiEnabled(true);
            // When setWifiEnabled returns false the user is asked to turn Wi-Fi on by hand. The
            // receiver remains registered, so doing that in settings can still send the success
            // message.
            if(!b){
                showOpenWifiDialog(activity);
                callback.message(false,"需要开启WIFI");
            }
        }else{
            callback.message(true,"权限正常,WIFI开启");
        }

    }

    public static void stopCheck(Activity activity){
        try{
            // Failures are ignored, e.g. the exception raised when startCheck never registered the
            // receiver because it stopped at an earlier step.
            activity.unregisterReceiver(wifiStateChangedReceiver);
        }catch (Exception e){

        }
    }

    /**
     * 显示跳转到打开WiFi网络设置的对话框
     */
    private static void showOpenWifiDialog(final Context context) {
        // Cancel reports failure. The settings button reports nothing itself and leaves success to
        // the Wi-Fi receiver.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("手机未开启WIFI").setMessage("请在 设置-WIFI 开启WIFI")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.message(false,"未启用WIFI添加失败");
                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                // NEW_TASK lets the intent start from a context that is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // If the Wi-Fi settings screen is missing, this falls back to the main
                    // settings screen; a second failure is only logged.
                    intent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).show();
    }
    /** 
     * 显示跳转到打开定位服务的对话框 
     */
    private static void showLocServiceDialog(final Context context) {
        // Cancel reports failure. The settings button reports nothing, and no code here re-checks
        // location once the user returns.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("手机未开启位置服务").setMessage("请在 设置-位置信息 (将位置服务打开))")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                callback.message(false,"未开启定位服务添加失败");
                            }
                        })
                .setPositiveButton("去设置",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    // The location settings activity may not be found.
                                    // In that case show the general settings.
                                    intent.setAction(Settings.ACTION_SETTINGS);
                                    try {
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).show();
    }


    /**
     * isOk is true only for a met prerequisite; data is a text for the user.
     */
    public interface MessageCallback {
        void message(boolean isOk, String data);
    }
}
