/*
 * Inflates the hotspot search layout and reads no extras; the page has no other behaviour.
 */
package vstc.GENIUS.activity.apcamera;

import android.app.Activity;
import android.os.Bundle;
import vstc.GENIUS.client.R;

/**
 * 搜索摄像机热点：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class ApSearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_search);
	}
}
