/*
 * A dialog listing the SSIDs from the last Wi-Fi scan. showDialog keeps the caller's two EditTexts
 * and rebuilds the list, and tapping a row writes that SSID into the account field, empties the
 * password field and closes the dialog. showDialog must run before any row can be tapped, because
 * the click handler uses the stored fields.
 */
package vstc.GENIUS.widgets;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import vstc.GENIUS.client.R;

/** 选择路由器 Wi-Fi：列出附近的 SSID，选中后填入调用方的输入框并清空密码 */
public class WiFiSelectDialog extends Dialog {
	private final ListView dws_listview;
	/**
	 * Backs the adapter; it is cleared and refilled on each showDialog, in scan order, with empty
	 * and repeated names left out.
	 */
	private final List<String> ssids = new ArrayList<String>();
	private EditText accountEt;
	private EditText pwdEt;

	public WiFiSelectDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_wifi_select);
		dws_listview = (ListView) findViewById(R.id.dws_listview);
		dws_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				accountEt.setText(ssids.get(position));
				// Puts the cursor after the last character of the filled-in name.
				accountEt.setSelection(ssids.get(position).length());
				pwdEt.setText("");
				cancelDialog();
			}
		});
	}

	public void showDialog(EditText accountEt, EditText pwdEt) {
		this.accountEt = accountEt;
		this.pwdEt = pwdEt;
		ssids.clear();
		// getScanResults returns what the system last scanned; no new scan is requested here.
		WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = wm.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// Several access points can share an SSID, so each name is listed once; hidden
				// networks report an empty SSID and are skipped.
				if (result.SSID != null && !result.SSID.isEmpty() && !ssids.contains(result.SSID)) {
					ssids.add(result.SSID);
				}
			}
		}
		dws_listview.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, ssids));
		show();
	}

	/**
	 * cancel also fires any cancel listener, unlike dismiss; on a dialog that is already closed
	 * this does nothing.
	 */
	public void cancelDialog() {
		if (isShowing()) {
			cancel();
		}
	}
}
