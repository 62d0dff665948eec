/*
 * Shows the manual-add layout and reads add_way, which defaults to 0, plus the did and name
 * extras, which are null when the Intent lacks them.
 */
package vstc.GENIUS.activity;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 手动添加摄像机：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class AHandAddCameraActivity extends Activity {
	private int add_way;
	private String did;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a_hand_add_camera);
		add_way = getIntent().getIntExtra("add_way", 0);
		did = getIntent().getStringExtra("did");
		name = getIntent().getStringExtra("name");
	}
}
