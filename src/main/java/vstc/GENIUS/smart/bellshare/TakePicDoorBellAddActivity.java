/*
 * Add-shared-doorbell screen that shows its layout and keeps the sender's user id, device uid and
 * bell name.
 */
package vstc.GENIUS.smart.bellshare;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 添加分享的门铃：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class TakePicDoorBellAddActivity extends Activity {
	private String from_userid;
	private String from_uid;
	private String from_bellName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_pic_door_bell_add);
		// All three extras are plain strings and are left null when absent.
		from_userid = getIntent().getStringExtra("from_userid");
		from_uid = getIntent().getStringExtra("from_uid");
		from_bellName = getIntent().getStringExtra("from_bellName");
	}
}
