/*
 * A one-button notice whose text is chosen by type; OK closes it and then runs the listener from
 * the latest showDialog call, if there is one.
 */
package vstc.GENIUS.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vstc.GENIUS.client.R;

/** 操作提示对话框：按 type 显示提示，确定时关闭并执行调用方的操作 */
public class SwitchOperateDialog extends Dialog {
	private final TextView sod_title_tv;
	private View.OnClickListener listener;

	public SwitchOperateDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_switch_operate);
		sod_title_tv = (TextView) findViewById(R.id.sod_title_tv);
		((Button) findViewById(R.id.sod_ok_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the listener runs, so the listener starts with no
				// dialog showing.
				cancelDialog();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/** 1 设备已失效，请重新登录；7 局域网内没有搜索到摄像机，确定后重新搜索 */
	public void showDialog(int type, View.OnClickListener listener) {
		this.listener = listener;
		// Types other than 1 and 7 leave the previous text in place.
		if (type == 1) {
			sod_title_tv.setText(R.string.switch_operate_device_invalid);
		} else if (type == 7) {
			sod_title_tv.setText(R.string.switch_operate_lan_no_camera);
		}
		show();
	}

	public void cancelDialog() {
		if (isShowing()) {
			cancel();
		}
	}
}
