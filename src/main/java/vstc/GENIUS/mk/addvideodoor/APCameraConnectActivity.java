/*
 * Shows the hotspot-connection layout and keeps the numWifi extra, which is null when the extra is
 * absent.
 */
package vstc.GENIUS.mk.addvideodoor;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 连接摄像机热点：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class APCameraConnectActivity extends Activity {
	private String numWifi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a_p_camera_connect);
		numWifi = getIntent().getStringExtra("numWifi");
	}
}
