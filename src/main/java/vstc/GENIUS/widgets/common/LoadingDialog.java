/*
 * Shows a plain loading layout; cancelDialog closes it only while it is showing, so it can safely
 * be called more than once.
 */
package vstc.GENIUS.widgets.common;

import android.app.Dialog;
import android.content.Context;

import vstc.GENIUS.client.R;

/** 加载中对话框 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_loading);
	}

	public void showDialog() {
		show();
	}

	public void cancelDialog() {
		if (isShowing()) {
			cancel();
		}
	}
}
