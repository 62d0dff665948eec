/*
 * Classifies a nearby access point's security by finding its SSID in the latest Wi-Fi scan results
 * and testing that result's capabilities string.
 */
package com.example.smartlife.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/** 热点连接辅助：按扫描结果判断热点的加密方式 */
public class ConnectAp {
	private final Context context;

	public ConnectAp(Context context) {
		this.context = context;
	}

	/** "no" 无密码，"wep"，"wpa"；扫描结果里没有该热点时返回 "" */
	public String getCipherType(Context context, String ssid) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> list = wm.getScanResults();
		if (list != null) {
			for (ScanResult result : list) {
				if (ssid.equals(result.SSID)) {
					String caps = result.capabilities == null ? "" : result.capabilities;
					// WPA is checked before WEP, so a string naming both yields "wpa"; a match
					// naming neither, or a null string, yields "no".
					if (caps.contains("WPA")) {
						return "wpa";
					} else if (caps.contains("WEP")) {
						return "wep";
					}
					return "no";
				}
			}
		}
		return "";
	}
}
