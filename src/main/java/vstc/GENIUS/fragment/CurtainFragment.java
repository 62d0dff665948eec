/*
 * Curtain action page for a scene, with open and close. Labels and stored action names are paired
 * by index, so both arrays must keep the same order.
 */
package vstc.GENIUS.fragment;

import android.annotation.SuppressLint;

import vstc.GENIUS.client.R;

/** 场景中窗帘的动作 */
@SuppressLint("ValidFragment")
public class CurtainFragment extends SceneActionFragment {

	public CurtainFragment(String sceneName, String mac, String devname) {
		super(sceneName, mac, devname);
	}

	@Override
	protected int[] actionTexts() {
		return new int[]{R.string.smartlife_action_open, R.string.smartlife_action_close};
	}

	@Override
	protected String[] actions() {
		return new String[]{"open", "close"};
	}
}
