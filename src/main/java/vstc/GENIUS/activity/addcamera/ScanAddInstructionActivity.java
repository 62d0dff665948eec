package vstc.GENIUS.activity.addcamera;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 添加设备：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class ScanAddInstructionActivity extends Activity {
	private int startTask;
	private boolean isNewDeviceFound;
	private int shownum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_add_instruction);
		startTask = getIntent().getIntExtra("startTask", 0);
		isNewDeviceFound = getIntent().getBooleanExtra("isNewDeviceFound", false);
		shownum = getIntent().getIntExtra("shownum", 0);
	}
}
