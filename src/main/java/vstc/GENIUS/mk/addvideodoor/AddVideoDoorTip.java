/*
 * Shows the doorbell add-tip layout and keeps the numWifi extra and the V3 flag, which defaults to
 * false when absent.
 */
package vstc.GENIUS.mk.addvideodoor;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 添加可视门铃：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class AddVideoDoorTip extends Activity {
	private String numWifi;
	private boolean V3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_video_door_tip);
		numWifi = getIntent().getStringExtra("numWifi");
		V3 = getIntent().getBooleanExtra("V3", false);
	}
}
