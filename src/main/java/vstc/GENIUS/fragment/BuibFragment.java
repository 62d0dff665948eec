/*
 * Bulb action page for a scene, with on and off. Labels and stored action names are paired by
 * index, so entry 0 of both arrays must mean the same action.
 */
package vstc.GENIUS.fragment;

import android.annotation.SuppressLint;

import vstc.GENIUS.client.R;

/** 场景中灯泡的动作 */
@SuppressLint("ValidFragment")
public class BuibFragment extends SceneActionFragment {

	public BuibFragment(String sceneName, String mac, String devname) {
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
