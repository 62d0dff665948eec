/*
 * Inflates the wireless configuration layout and copies four extras into fields: the camera type,
 * an intent flag, a result string and whether the device exists.
 */
package vstc.GENIUS.activity.wirelessConfiguration;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 无线配置：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class WirelessConfigurationActivity extends Activity {
	private int camera_type;
	private int intentFlag;
	private String resultString;
	private boolean isExist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wireless_configuration);
		// Numeric extras fall back to 0 and isExist to false when missing; resultString stays
		// null.
		camera_type = getIntent().getIntExtra("camera_type", 0);
		intentFlag = getIntent().getIntExtra("intentFlag", 0);
		resultString = getIntent().getStringExtra("resultString");
		isExist = getIntent().getBooleanExtra("isExist", false);
	}
}
