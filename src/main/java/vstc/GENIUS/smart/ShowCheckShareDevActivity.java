/*
 * Activity that shows the shared-device check layout and copies four intent extras into fields
 * when it is created.
 */
package vstc.GENIUS.smart;

import android.app.Activity;
import android.os.Bundle;
import java.io.Serializable;
import vstc.GENIUS.client.R;

/**
 * 分享的设备：添加流程打开的页面（此处只有页面与其接收的参数）。
 */
public class ShowCheckShareDevActivity extends Activity {
	private Serializable Listview;
	private int type;
	private String did;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_check_share_dev);
		// Listview is stored uncast as a Serializable and is null when the extra is absent. Type
		// defaults to 0.
		Listview = getIntent().getSerializableExtra("Listview");
		type = getIntent().getIntExtra("type", 0);
		did = getIntent().getStringExtra("did");
		pwd = getIntent().getStringExtra("pwd");
	}
}
