/*
 * Offers two ways to add a device: one row opens the scan-to-add page and the other opens the LAN
 * search page. Both flows are started on top of this page without finishing it, so leaving either
 * one returns here.
 */
package vstc.GENIUS.activity.addcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import vstc.GENIUS.activity.ALanNetSearchCameraDurationActivity;
import vstc.GENIUS.client.R;

/**
 * 添加设备：扫码添加与局域网搜索两个入口，添加流程回到此页。
 */
public class ScanAddInstructionActivity extends Activity implements View.OnClickListener {
	private int startTask;
	private boolean isNewDeviceFound;
	private int shownum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_add_instruction);
		// Missing extras fall back to 0 and false, so this page can be opened with a bare intent.
		startTask = getIntent().getIntExtra("startTask", 0);
		isNewDeviceFound = getIntent().getBooleanExtra("isNewDeviceFound", false);
		shownum = getIntent().getIntExtra("shownum", 0);
		findViewById(R.id.asai_scan_relative).setOnClickListener(this);
		findViewById(R.id.asai_lan_relative).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two rows registered in onCreate send clicks here, so the default branch does
		// nothing.
		switch (v.getId()) {
		case R.id.asai_scan_relative:// 扫码添加
			// No finish() follows, so this page stays in the back stack under the started flow.
			startActivity(new Intent(this, ScanAddActivity.class));
			break;
		case R.id.asai_lan_relative:// 局域网搜索
			startActivity(new Intent(this, ALanNetSearchCameraDurationActivity.class));
			break;
		default:
			break;
		}
	}
}
