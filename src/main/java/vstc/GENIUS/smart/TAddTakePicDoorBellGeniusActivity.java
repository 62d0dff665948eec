/*
 * Add-smart-device screen that shows its layout and keeps the door_type extra, which is null when
 * absent.
 */
package vstc.GENIUS.smart;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 添加智能设备：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class TAddTakePicDoorBellGeniusActivity extends Activity {
	private String door_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t_add_take_pic_door_bell_genius);
		door_type = getIntent().getStringExtra("door_type");
	}
}
