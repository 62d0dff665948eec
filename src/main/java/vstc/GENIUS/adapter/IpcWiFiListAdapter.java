/*
 * Reuses the hotspot list adapter for IPCWiFiBean lists, so each row shows an SSID the same way.
 */
package vstc.GENIUS.adapter;

import android.content.Context;

import java.util.ArrayList;

import vstc.GENIUS.bean.IPCWiFiBean;

/** 附近Wi-Fi列表：每行一个 SSID，同摄像机热点列表 */
public class IpcWiFiListAdapter extends IpcListAdapter {

	public IpcWiFiListAdapter(Context context, ArrayList<IPCWiFiBean> list) {
		super(context, list);
	}
}
