/*
 * Screen that shows a fixed infrared air conditioner title and the device name passed in the
 * launching Intent.
 */
package vstc.GENIUS.client;

import android.os.Bundle;
import android.widget.TextView;

import vstc.GENIUS.GlobalActivity;

/**
 * 红外空调控制，标题为设备名称
 */
public class InfraAirActivity extends GlobalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout must be set before findViewById, or both lookups return null.
		setContentView(R.layout.activity_smart_simple);
		((TextView) findViewById(R.id.smart_simple_title)).setText(R.string.title_type_info_infraair);
		((TextView) findViewById(R.id.smart_simple_name)).setText(getIntent().getStringExtra("devname"));
	}
}
