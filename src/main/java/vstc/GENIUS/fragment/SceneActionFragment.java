/*
 * Base page for one device's action within a scene. Subclasses supply two label resources and two
 * action names, shown as two radio buttons. The host must be an AddSceneActivity, because the
 * fragment casts to it and registers an add-click callback. On click, that callback stores a
 * SceneBean with the activity's current scene name, this device's mac and name, and the chosen
 * action through SceneDao.
 */
package vstc.GENIUS.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.smartlife.dao.SceneDao;

import vstc.GENIUS.bean.SceneBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.smart.AddSceneActivity;

/**
 * 场景中一个设备的动作：两个动作选其一，点添加时存入场景
 */
@SuppressLint("ValidFragment")
public abstract class SceneActionFragment extends Fragment {

	private String mac;
	private String devname;
	private RadioButton first;

	/**
	 * sceneName is not kept; the scene name is read from the activity when add is clicked.
	 */
	public SceneActionFragment(String sceneName, String mac, String devname) {
		this.mac = mac;
		this.devname = devname;
	}

	/** 两个动作的文字和存入场景的动作名 */
	protected abstract int[] actionTexts();

	protected abstract String[] actions();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scene_action, container, false);
		((TextView) view.findViewById(R.id.scene_action_dev)).setText(devname);
		first = (RadioButton) view.findViewById(R.id.scene_action_first);
		first.setText(actionTexts()[0]);
		((RadioButton) view.findViewById(R.id.scene_action_second)).setText(actionTexts()[1]);
		final AddSceneActivity activity = (AddSceneActivity) getActivity();
		activity.setOnAddClickCallback(new AddSceneActivity.OnAddClickCallback() {
			@Override
			public void OnClick() {
				SceneBean bean = new SceneBean();
				bean.sceneName = activity.getSceneName();
				bean.mac = mac;
				bean.devName = devname;
				// Any state other than the first button checked stores the second action. Example:
				// a bulb with nothing checked saves "off".
				bean.action = first.isChecked() ? actions()[0] : actions()[1];
				new SceneDao(activity).insert(bean);
			}
		});
		return view;
	}
}
