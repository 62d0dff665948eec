/*
 * Shows the network-camera layout and reads the camera_type extra, which defaults to 0 when the
 * starting Intent omits it.
 */
package vstc.GENIUS.activity;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 添加网络摄像机：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class AAddNetCameraActivity extends Activity {
	private int camera_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a_add_net_camera);
		camera_type = getIntent().getIntExtra("camera_type", 0);
	}
}
