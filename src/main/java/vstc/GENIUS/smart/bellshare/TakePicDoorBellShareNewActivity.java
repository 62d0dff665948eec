/*
 * Shows a device's name and ID on the share layout, taken from a OneDev passed in the "dev" extra.
 */
package vstc.GENIUS.smart.bellshare;

import android.os.Bundle;
import android.widget.TextView;

import elle.home.database.OneDev;
import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;

/**
 * 分享设备：显示设备名称和设备ID，供对方添加
 */
public class TakePicDoorBellShareNewActivity extends GlobalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_pic_door_bell_share_new);
		// The "dev" extra must be present and must be a OneDev. Otherwise the cast or the field
		// access below throws.
		OneDev dev = (OneDev) getIntent().getSerializableExtra("dev");
		((TextView) findViewById(R.id.share_name)).setText(dev.devname);
		((TextView) findViewById(R.id.share_id)).setText(dev.getDeviceID());
	}
}
