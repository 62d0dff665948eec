/*
 * A dialog that does not close on an outside touch. It lists found cameras as single-choice
 * id-and-address rows, preselects the first, and hands the user's choice to a BindCameraCallBack.
 * The caller sets the callback and then calls showDialog with maps holding "cameraid",
 * "camera_addr" and "camera_port". The bind button reports the checked camera and the typed
 * password with clickType 1; the back text reports clickType 2. The dialog never closes itself;
 * cancelDialog does that.
 */
package vstc.GENIUS.activity.wirelessConfiguration;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc.GENIUS.able.BindCameraCallBack;
import vstc.GENIUS.client.R;

/**
 * 绑定摄像机对话框：列出搜索到的摄像机，选一台、输入密码后回调绑定（clickType 1），返回为 clickType 2。
 */
public class BindCameraDialog extends Dialog implements View.OnClickListener {
	private final int cameraType;
	private BindCameraCallBack callBack;
	private List<Map<String, Object>> cameras;
	private ListView dbc_listview;
	private EditText dbc_pwd_et;

	public BindCameraDialog(Context context, int cameraType) {
		super(context);
		this.cameraType = cameraType;
		setContentView(R.layout.dialog_bind_camera);
		setCanceledOnTouchOutside(false);
		dbc_listview = (ListView) findViewById(R.id.dbc_listview);
		dbc_pwd_et = (EditText) findViewById(R.id.dbc_pwd_et);
		((Button) findViewById(R.id.dbc_bind_btn)).setOnClickListener(this);
		((TextView) findViewById(R.id.dbc_back_tv)).setOnClickListener(this);
	}

	public void setBindCameraCallback(BindCameraCallBack callBack) {
		this.callBack = callBack;
	}

	public void showDialog(List<Map<String, Object>> cameras) {
		this.cameras = cameras;
		List<String> rows = new ArrayList<String>();
		for (Map<String, Object> map : cameras) {
			rows.add(map.get("cameraid") + "  " + map.get("camera_addr"));
		}
		dbc_listview.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_single_choice, rows));
		dbc_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (!rows.isEmpty()) {
			// Because row 0 is preselected, bind works without a tap. An empty list leaves nothing
			// checked, so bind then does nothing.
			dbc_listview.setItemChecked(0, true);
		}
		show();
	}

	/**
	 * Cancels only while showing, so calling it twice or before showDialog does nothing.
	 */
	public void cancelDialog() {
		if (isShowing()) {
			cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// With no callback set, both buttons are ignored.
		if (callBack == null) {
			return;
		}
		if (v.getId() == R.id.dbc_bind_btn) {
			int position = dbc_listview.getCheckedItemPosition();
			// Covers a click before showDialog, or with no checked row, where
			// getCheckedItemPosition returns -1.
			if (cameras == null || position < 0 || position >= cameras.size()) {
				return;
			}
			Map<String, Object> map = cameras.get(position);
			// camera_port must be stored as an Integer: a null port fails on unboxing, and any
			// other type fails the cast.
			callBack.bindCamera(position, (String) map.get("cameraid"), (String) map.get("camera_addr"),
					(Integer) map.get("camera_port"), dbc_pwd_et.getText().toString(), 1);
		} else {
			// Back passes position 0 and null fields; only clickType 2 tells the callback that
			// back was pressed.
			callBack.bindCamera(0, null, null, 0, null, 2);
		}
	}
}
