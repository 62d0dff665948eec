/*
 * Shows the LAN-search layout and reads the jsonUid string extra, which stays null if the starting
 * Intent does not supply it.
 */
package vstc.GENIUS.activity;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 局域网搜索摄像机：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class ALanNetSearchCameraActivity extends Activity {
	private String jsonUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a_lan_net_search_camera);
		jsonUid = getIntent().getStringExtra("jsonUid");
	}
}
