/*
 * Inflates the AP switch layout and copies four extras from the starting intent into fields.
 */
package vstc.GENIUS.activity.apcamera;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * AP模式添加：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class ApSwitchActivity extends Activity {
	private int intentFlag;
	private String type;
	private String numWifi;
	private String IPCSSIDInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_switch);
		// intentFlag falls back to 0 when absent; the three string extras stay null if the caller
		// leaves them out.
		intentFlag = getIntent().getIntExtra("intentFlag", 0);
		type = getIntent().getStringExtra("type");
		numWifi = getIntent().getStringExtra("numWifi");
		IPCSSIDInfo = getIntent().getStringExtra("IPCSSIDInfo");
	}
}
