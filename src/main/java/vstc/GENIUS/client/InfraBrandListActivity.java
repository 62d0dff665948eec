/*
 * Screen whose title is the device name passed in the launching Intent.
 */
package vstc.GENIUS.client;

import android.os.Bundle;
import android.widget.TextView;

import vstc.GENIUS.GlobalActivity;

/**
 * 红外遥控选择品牌：标题为设备名称
 */
public class InfraBrandListActivity extends GlobalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout must be set before findViewById; getStringExtra returns null when the "devname"
		// extra is absent.
		setContentView(R.layout.activity_infra_brand_list);
		((TextView) findViewById(R.id.infra_brand_title)).setText(getIntent().getStringExtra("devname"));
	}
}
