/*
 * Device search screen that shows its layout and keeps four string extras for the door type and
 * Wi-Fi network.
 */
package vstc.GENIUS.smart;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 搜索设备：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class TSearchActivity extends Activity {
	private String door_type;
	private String wifiName;
	private String wifiPwd;
	private String wifimac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t_search);
		// Each missing extra leaves its field null. No extra is checked here.
		door_type = getIntent().getStringExtra("door_type");
		wifiName = getIntent().getStringExtra("wifiName");
		wifiPwd = getIntent().getStringExtra("wifiPwd");
		wifimac = getIntent().getStringExtra("wifimac");
	}
}
