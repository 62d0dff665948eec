/*
 * Shows the shared simple layout with a fixed plug title and the "devname" extra as body text.
 */
package vstc.GENIUS.smart;

import android.os.Bundle;
import android.widget.TextView;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;

/**
 * 局域网插座设置，标题为设备名称
 */
public class PlugSettingActivity extends GlobalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing devname extra gives null, which TextView displays as empty text.
		setContentView(R.layout.activity_smart_simple);
		((TextView) findViewById(R.id.smart_simple_title)).setText(R.string.smart_plug_title);
		((TextView) findViewById(R.id.smart_simple_name)).setText(getIntent().getStringExtra("devname"));
	}
}
