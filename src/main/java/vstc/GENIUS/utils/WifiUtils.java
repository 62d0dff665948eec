/*
 * Reads the current Wi-Fi SSID and adds and enables a network profile through the system
 * WifiManager.
 */
package vstc.GENIUS.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Wi-Fi 工具：当前 SSID、连接指定热点 */
public class WifiUtils {
	private final WifiManager wifiManager;

	public WifiUtils(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** 当前连接的 SSID（系统返回的原样，可能带引号）；未连接返回 "" */
	public static String getCurrentSSIDName(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		// Also returns "" when the WifiManager service or the connection info is null, not only
		// when the SSID is missing.
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}

	/** 连接热点，type：0 无密码，1 WEP，2 WPA */
	public boolean quickConnWifi(Context context, String ssid, String pwd, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects the SSID and text keys wrapped in double quotes; for example,
		// MyNet is stored as "MyNet".
		config.SSID = "\"" + ssid + "\"";
		if (type == 0) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 1) {
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		int netId = wifiManager.addNetwork(config);
		// addNetwork returns -1 on failure, which short-circuits to false; enableNetwork with true
		// also disables the other configured networks, so the device joins this one.
		return netId != -1 && wifiManager.enableNetwork(netId, true);
	}
}
