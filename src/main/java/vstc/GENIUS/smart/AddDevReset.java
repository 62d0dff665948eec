/*
 * Shows the shared simple layout, filled with the fixed reset title and reset hint strings.
 */
package vstc.GENIUS.smart;

import android.os.Bundle;
import android.widget.TextView;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;

/**
 * 设备指示灯不闪时，提示如何重置设备
 */
public class AddDevReset extends GlobalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain smart_simple_title and smart_simple_name; otherwise the casts
		// below hit null and throw.
		setContentView(R.layout.activity_smart_simple);
		((TextView) findViewById(R.id.smart_simple_title)).setText(R.string.smart_reset_title);
		((TextView) findViewById(R.id.smart_simple_name)).setText(R.string.smart_reset_hint);
	}
}
