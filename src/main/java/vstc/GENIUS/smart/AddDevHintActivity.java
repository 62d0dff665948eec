/*
 * Activity that shows the add-device hint layout and copies four intent extras into fields when it
 * is created.
 */
package vstc.GENIUS.smart;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 添加设备提示：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class AddDevHintActivity extends Activity {
	private int type;
	private boolean isNewDeviceFound;
	private String locatname;
	private int shownum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_dev_hint);
		// Missing int and boolean extras fall back to 0 and false. A missing locatname extra
		// leaves the field null.
		type = getIntent().getIntExtra("type", 0);
		isNewDeviceFound = getIntent().getBooleanExtra("isNewDeviceFound", false);
		locatname = getIntent().getStringExtra("locatname");
		shownum = getIntent().getIntExtra("shownum", 0);
	}
}
