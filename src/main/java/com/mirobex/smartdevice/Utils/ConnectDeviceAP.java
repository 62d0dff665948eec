/*
 * Joins the phone to an open Wi-Fi access point by SSID and reports the result through a static
 * callback. startConnect reuses a saved network with that name or adds one with no key management,
 * then enables it, reporting success at once if the phone is already associated. Otherwise it
 * records the target SSID, listens for network-state broadcasts and arms a 20-second main-thread
 * timeout. The receiver reports success on CONNECTED or failure on FAILED for a matching SSID,
 * clearing the timeout either way. stopConnect cancels the timeout and unregisters the receiver.
 */
package com.mirobex.smartdevice.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class ConnectDeviceAP {

    private static MessageCallback callback;

    /**
     * Target SSID; while it is null the receiver ignores every broadcast.
     */
    private static String connectSSID = null;
    /**
     * Pending timeout task, or null when none is armed.
     */
    private static Runnable connectRunnable = null;


    /**
     * Bound to the main looper, so the timeout callback runs on the UI thread.
     */
    static private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts at SCANNING, so a first SCANNING broadcast is skipped, and any repeat of the last
     * state is skipped too.
     */
    private static NetworkInfo.DetailedState netState = NetworkInfo.DetailedState.SCANNING;
    private static BroadcastReceiver netWorkStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(connectSSID == null){
                return ;
            }

            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            if(info.getDetailedState()==netState){
                return ;
            }

            netState = info.getDetailedState();

            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(info.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)){
                // getSSID wraps the name in quotes, so contains matches a quoted "Dev" for target
                // Dev. It also matches longer names such as Dev2.
                if(wifiInfo.getSSID().contains(connectSSID)){
                    callback.message(true,"已连接到网络:"+wifiInfo.getSSID());
                    clearConnectTimeOut();
                }
            }else{

                NetworkInfo.DetailedState state = info.getDetailedState();

                // States of other networks are ignored; for the target only FAILED sends a
                // message.
                if(!wifiInfo.getSSID().contains(connectSSID)) {
                    return;
                }


                if(state == NetworkInfo.DetailedState.FAILED) {
                    clearConnectTimeOut();
                    callback.message(false,"连接失败"+wifiInfo.getSSID()+",手动连接设备AP");
                }

            }
        }
    };

    public static void startConnect(Activity activity, String ssid, MessageCallback msgCallback){
        callback = msgCallback;
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        List<WifiConfiguration> wifiLists =  wifiManager.getConfiguredNetworks();
        int net_id = -1;
        // If several saved networks match the name, the last one in the list wins.
        for(WifiConfiguration c:wifiLists){
            // Saved configurations store the SSID in double quotes, which is why the target is
            // quoted before comparing.
            if(c.SSID!=null && c.SSID.equals("\"" + ssid + "\"")){
                net_id=c.networkId;
            }
        }

        if(net_id == -1){
            // KeyMgmt NONE makes this an open-network configuration with no password.
            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.allowedAuthAlgorithms.clear();
            wifiConfig.allowedGroupCiphers.clear();
            wifiConfig.allowedKeyManagement.clear();
            wifiConfig.allowedPairwiseCiphers.clear();
            wifiConfig.allowedProtocols.clear();
            wifiConfig.SSID = "\"" + ssid + "\"";
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            net_id = wifiManager.addNetwork(wifiConfig);
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // Counts as already connected only if the SSID matches and the supplicant handshake is
        // COMPLETED. No receiver or timeout is set up in that case.
        if(wifiInfo.getSSID().contains(ssid)&&wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            callback.message(true, "已连接到网络:" + wifiInfo.getSSID());
        } else {
            // disableOthers=true asks the system to connect to this network only.
            boolean re =wifiManager.enableNetwork(net_id, true);
            if(re){

                // connectSSID is set before registering so the receiver can filter from its first
                // broadcast.
                connectSSID = ssid;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); //监听网络连接状态 :正在获取IP，已连接，已断开，正在断开
                activity.registerReceiver(netWorkStateChangedReceiver, intentFilter);

                //设置连接超时
                startConnectTimeOut(20000);

            }else{
                callback.message(false, "需要手动连接设备AP:"+ssid);
            }
        }
    }

    /**
     * Replaces any pending timeout. After timeOut ms it clears itself and reports failure but
     * leaves the receiver registered.
     */
    private static void startConnectTimeOut(int timeOut){
        if(connectRunnable!=null){
            mainHandler.removeCallbacks(connectRunnable);
        }
        connectRunnable =new Runnable() {
            @Override
            public void run() {
                if(connectRunnable!=null) {
                    mainHandler.removeCallbacks(connectRunnable);
                }
                connectRunnable = null;
                callback.message(false, "连接设备AP超时,手动连接设备AP");
            }
        };

        mainHandler.postDelayed(connectRunnable,timeOut);
    }

    /**
     * Removes the pending timeout if one exists and nulls the reference, so a later timeout cannot
     * fire.
     */
    private static void clearConnectTimeOut(){
        if(connectRunnable!=null){
            mainHandler.removeCallbacks(connectRunnable);
        }
        connectRunnable = null;
    }
    public static void stopConnect(Context activity){
        clearConnectTimeOut();
        try {
            // Errors are ignored, e.g. when startConnect never registered the receiver.
            activity.unregisterReceiver(netWorkStateChangedReceiver);
        } catch (Exception e){

        }
    }



    public interface MessageCallback {
        void message(boolean isOk, String data);
    }
}
