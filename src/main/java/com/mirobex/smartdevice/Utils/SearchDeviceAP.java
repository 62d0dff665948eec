/*
 * Polls Wi-Fi scan results about once a second on the main thread until an SSID with the prefix
 * appears or timeOut milliseconds pass. The current poller sits in a static field, and each run
 * first checks that it is still that poller, so a newer search or stopSearch silently ends older
 * ones. Callbacks run on the main thread.
 */
package com.mirobex.smartdevice.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Scans for a device hotspot whose SSID starts with the given prefix. Reports the first match, or
 * failure when none shows up within the time limit.
 */
public class SearchDeviceAP {

    private static final int SCAN_INTERVAL = 1000;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Runnable searchRunnable = null;

    public static void startSearch(Activity activity, final String prefix, final int timeOut, final MessageCallback callback) {
        final WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final long endTime = System.currentTimeMillis() + timeOut;
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                if (searchRunnable != this) {
                    return;
                }
                List<ScanResult> results = wifiManager.getScanResults();
                if (results != null) {
                    for (ScanResult r : results) {
                        // An empty prefix never matches, so such a search always ends in failure
                        // at the timeout.
                        if (r.SSID != null && prefix.length() > 0 && r.SSID.startsWith(prefix)) {
                            // The field is cleared before the callback, so a search started from
                            // inside the callback is not cancelled.
                            searchRunnable = null;
                            callback.message(true, r.SSID);
                            return;
                        }
                    }
                }
                // The deadline is checked after the results, so a match seen on the last tick
                // still wins; timeOut 3000 gives about four checks.
                if (System.currentTimeMillis() >= endTime) {
                    searchRunnable = null;
                    callback.message(false, "");
                    return;
                }
                // A fresh scan is requested on each tick, and the next run reads whatever results
                // the system holds by then.
                wifiManager.startScan();
                mainHandler.postDelayed(this, SCAN_INTERVAL);
            }
        };
        wifiManager.startScan();
        mainHandler.post(searchRunnable);
    }

    public static void stopSearch(Context context) {
        if (searchRunnable != null) {
            mainHandler.removeCallbacks(searchRunnable);
        }
        searchRunnable = null;
    }

    public interface MessageCallback {
        void message(boolean isOk, String name);
    }
}
