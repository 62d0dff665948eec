/*
 * Hosts one remote-control fragment chosen by the type extra, with the title taken from devname.
 * The close button first runs a statically registered callback, then finishes.
 */
package vstc.GENIUS.rzi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vstc.GENIUS.GlobalFragmentActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.fragment.indexrzi.BoxConditionControlFragment;

/**
 * 红外设备控制页：按 "type" 显示对应的遥控页（"Box"、"STB" 为机顶盒），关闭时先让遥控页保存码库
 */
public class DeviceControlDetailsActivity extends GlobalFragmentActivity {

	public interface CloseClickCallback {
		void actionClick();
	}

	/**
	 * Static, so it outlives any one screen and stays set until it is replaced, possibly with
	 * null.
	 */
	private static CloseClickCallback closeCallback;

	public static void setCloseCallback(CloseClickCallback callback) {
		closeCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_control_details);
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.dcd_title)).setText(getIntent().getStringExtra("devname"));
		String type = getIntent().getStringExtra("type");
		// Only Box or STB add a fragment; any other type leaves the content area empty. commitNow
		// attaches the fragment before onCreate returns.
		if ("Box".equals(type) || "STB".equals(type)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.dcd_content,
					new BoxConditionControlFragment(name, getIntent().getStringExtra("did"), getIntent().getStringExtra("pwd"), this)).commitNow();
		}
		findViewById(R.id.dcd_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeCallback != null) {
					closeCallback.actionClick();
				}
				finish();
			}
		});
	}
}
