/*
 * Sends the router's SSID and password to the device's setup page by HTTP GET on a background
 * thread. A static volatile field names the current worker; once a newer start or a stop replaces
 * it, the old worker ends and stays silent, so only the newest run reports. The result callback
 * runs on the worker thread, not the main thread.
 */
package com.mirobex.smartdevice.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Hands the router's SSID and password to the device over its hotspot (192.168.4.1, or the
 * address in system property "smartdevice.ap"). Retries up to five times.
 */
public class ConfigDeviceWIFI {

    private static volatile Thread configThread = null;

    public static String apAddress() {
        return System.getProperty("smartdevice.ap", "192.168.4.1");
    }

    public static void startConfig(final String ssid, final String pwd, final MessageCallback callback) {
        configThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Ownership is checked before each attempt, so a replaced worker finishes at most
                // its current attempt. With 2 s connect and read timeouts plus the 1 s pause, five
                // failures can take about 25 s.
                for (int i = 0; i < 5 && configThread == Thread.currentThread(); i++) {
                    try {
                        // Both values are URL-encoded as UTF-8, and a null password is sent as an
                        // empty string.
                        URL url = new URL("http://" + apAddress() + "/setwifi.html?ssid="
                                + URLEncoder.encode(ssid, "UTF-8") + "&pwd=" + URLEncoder.encode(pwd == null ? "" : pwd, "UTF-8"));
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(2000);
                        conn.setReadTimeout(2000);
                        int code;
                        try {
                            code = conn.getResponseCode();
                        } finally {
                            // Disconnect runs even when reading the response code throws.
                            conn.disconnect();
                        }
                        if (code == 200) {
                            if (configThread == Thread.currentThread()) callback.message(true, ssid);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (configThread == Thread.currentThread()) callback.message(false, ssid);
            }
        });
        configThread.start();
    }

    public static void stopConfig() {
        configThread = null;
    }

    public interface MessageCallback {
        void message(boolean isOk, String name);
    }
}
