/*
 * Listens for Wi-Fi network state broadcasts. When the network reports connected, it sends
 * CONNECTED to the given handler with the current SSID, quotes removed.
 */
package vstc.GENIUS.apconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import vstc.GENIUS.utils.WifiUtils;

/** Wi-Fi 状态广播：连上一个网络时给 handler 发 110，obj 为其 SSID（不带引号） */
public class NewWifiReceiver extends BroadcastReceiver {
	public static final int CONNECTED = 110;
	private final Handler handler;

	public NewWifiReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only network state changes are handled; any other action delivered here is ignored.
		if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			return;
		}
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		if (info != null && info.isConnected()) {
			// The SSID is read through WifiUtils, not from the broadcast. Android wraps it in
			// double quotes, so "\"Home\"" becomes "Home".
			Message msg = handler.obtainMessage(CONNECTED, WifiUtils.getCurrentSSIDName(context).replace("\"", ""));
			handler.sendMessage(msg);
		}
	}
}
