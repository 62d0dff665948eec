package vstc.GENIUS.fragment;

import android.annotation.SuppressLint;

import vstc.GENIUS.client.R;

/** 场景中插座的动作 */
@SuppressLint("ValidFragment")
public class SocketFragment extends SceneActionFragment {

	/**
	 * Socket action page for a scene, with on and off. Labels and stored action names are paired
	 * by index, so both arrays must keep the same order.
	 */
	public SocketFragment(String sceneName, String mac, String devname) {
		super(sceneName, mac, devname);
	}

	@Override
	protected int[] actionTexts() {
		return new int[]{R.string.smartlife_action_on, R.string.smartlife_action_off};
	}

	@Override
	protected String[] actions() {
		return new String[]{"on", "off"};
	}
}
