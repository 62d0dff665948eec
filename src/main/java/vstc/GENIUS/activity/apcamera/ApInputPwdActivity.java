/*
 * Inflates the hotspot password layout and keeps the "IPCSSID" extra in a field; onCreate does
 * nothing else.
 */
package vstc.GENIUS.activity.apcamera;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 输入摄像机热点密码：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class ApInputPwdActivity extends Activity {
	private String IPCSSID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_input_pwd);
		// Null when the caller leaves the extra out.
		IPCSSID = getIntent().getStringExtra("IPCSSID");
	}
}
