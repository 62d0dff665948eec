/*
 * Shows the shared simple layout with a fixed doorbell-settings title and the "name" extra as body
 * text.
 */
package vstc.GENIUS.smart;

import android.os.Bundle;
import android.widget.TextView;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;

/**
 * 门铃设置，标题为门铃名称
 */
public class TakePicDoorBellSettingActivity extends GlobalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen reads the "name" extra, not "devname" as the sibling screens do.
		setContentView(R.layout.activity_smart_simple);
		((TextView) findViewById(R.id.smart_simple_title)).setText(R.string.smart_doorbell_setting_title);
		((TextView) findViewById(R.id.smart_simple_name)).setText(getIntent().getStringExtra("name"));
	}
}
