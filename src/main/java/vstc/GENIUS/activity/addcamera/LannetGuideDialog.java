/*
 * Shows a full-screen guide overlay for LAN adding, with two hint texts chosen by the type given
 * at construction, a check row and a dismiss button. The constructors store their arguments and
 * call init, which sizes the window to the display and routes clicks on the check row and the
 * dismiss text to onClick. The check row stores true under the preference key lannet_guide and
 * shows the checked icon; the dismiss text cancels the dialog.
 */
package vstc.GENIUS.activity.addcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vstc.GENIUS.client.R;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

/**
 *  局域网wifi引导遮罩
 *
 */
public class LannetGuideDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private static final String TAG = "LannetGuideDialog";
	private TextView dlg_hint1_tv, dlg_hint2_tv;
	private TextView dlg_konw_tv;
	/**
	 * 0 selects the default pair of hints and 1 selects the _door pair; any other value keeps the
	 * layout's texts. The one-argument constructor leaves it at 0.
	 */
	private int cameraType;

	public LannetGuideDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.mContext = context;
		init();
	}

	public LannetGuideDialog(Context context, int type) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.cameraType = type;
		this.mContext = context;

		init();
	}

	/**
	 * Declared after the constructors but assigned in init, like the other views.
	 */
	private LinearLayout dlg_check_linear;
	private ImageView dlg_check_iv;

	private void init() {
		// 去掉信息栏

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_lannet_guide);
		// Requires an Activity context; any other Context fails this cast.
		Display d = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = d.getHeight();
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setCanceledOnTouchOutside(true);

		dlg_konw_tv = (TextView) findViewById(R.id.dlg_konw_tv);
		dlg_check_linear = (LinearLayout) findViewById(R.id.dlg_check_linear);
		dlg_check_iv = (ImageView) findViewById(R.id.dlg_check_iv);
		dlg_hint1_tv = (TextView) findViewById(R.id.dlg_hint1_tv);
		dlg_hint2_tv = (TextView) findViewById(R.id.dlg_hint2_tv);
		// Both hint views are set in the same branch, so the pair always belongs to one type.
		if (cameraType == 0) {
			dlg_hint1_tv.setText(R.string.lannet_instruction_hint1);
			dlg_hint2_tv.setText(R.string.lannet_instruction_hint2);
		} else if (cameraType == 1) {
			dlg_hint1_tv.setText(R.string.lannet_instruction_hint1_door);
			dlg_hint2_tv.setText(R.string.lannet_instruction_hint2_door);
		}

		dlg_konw_tv.setOnClickListener(this);
		dlg_check_linear.setOnClickListener(this);
	}

	public void cancelDialog() {
		if (this.isShowing()) {
			// Cancels only when the dialog is showing; otherwise nothing happens.
			this.cancel();
		}
	}

	public void showDialog() {
		this.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlg_check_linear:
			dlg_check_iv.setImageResource(R.drawable.ic_white_checked);
			// Only ever stores true; nothing here resets it.
			MySharedPreferenceUtil.putBoolean(mContext,
					"lannet_guide", true);

			break;
		case R.id.dlg_konw_tv:
			cancelDialog();
			break;

		default:
			break;
		}
	}

}
