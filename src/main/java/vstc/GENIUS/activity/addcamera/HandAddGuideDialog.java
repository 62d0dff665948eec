/*
 * Shows a full-screen guide overlay for manual adding, with a hint text picked from the type
 * passed at construction, a check row and a dismiss button. Both constructors store their
 * arguments and then run init, which builds the window and routes clicks on both views to onClick.
 * Tapping the check row shows the checked icon and stores true under the preference key
 * handadd_guide; tapping the dismiss text cancels the dialog.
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
 * 手动添加引导遮罩
 *
 */
public class HandAddGuideDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private static final String TAG = "HandAddGuideDialog";
    private TextView dhg_check_desctiption;
    private LinearLayout dhg_check_linear;
    private ImageView dhg_check_iv;
    private TextView dhg_konw_tv;
    /**
     * Chooses the hint text in init: 0 and 1 each select a string, and any other value keeps the
     * layout's own text. The one-argument constructor leaves it at 0.
     */
    private int cameraType;

    public HandAddGuideDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext = context;
        init();
    }

    public HandAddGuideDialog(Context context, int type) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        // Assigned before init runs, because init reads it to choose the hint.
        this.cameraType = type;
        this.mContext = context;

        init();
    }

    private void init() {
        // 去掉信息栏

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_handadd_guide);
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException here.
        Display d = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is the default display's full height in pixels, so the overlay covers the whole
        // screen.
        lp.height = d.getHeight();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setCanceledOnTouchOutside(true);

        dhg_konw_tv = (TextView) findViewById(R.id.dhg_konw_tv);
        dhg_check_linear = (LinearLayout) findViewById(R.id.dhg_check_linear);
        dhg_check_iv = (ImageView) findViewById(R.id.dhg_check_iv);
        dhg_check_desctiption = (TextView) findViewById(R.id.dhg_check_desctiption);

        if (cameraType == 0) {
            dhg_check_desctiption.setText(R.string.handadd_instruction_hint);
        } else if (cameraType == 1) {
            dhg_check_desctiption.setText(R.string.handadd_instruction_hintdoor);
        }
        dhg_konw_tv.setOnClickListener(this);
        dhg_check_linear.setOnClickListener(this);
    }

    public void cancelDialog() {
        // Guarded so that a call while the dialog is not showing does nothing.
        if (this.isShowing()) {
            this.cancel();
        }
    }

    public void showDialog() {
        this.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dhg_check_linear:
                dhg_check_iv.setImageResource(R.drawable.ic_white_checked);
                // Only ever writes true; tapping the row again rewrites the same value, and the
                // icon is not switched back.
                MySharedPreferenceUtil.putBoolean(mContext,
                        "handadd_guide", true);

                break;
            case R.id.dhg_konw_tv:
                cancelDialog();
                break;

            default:
                break;
        }
    }

}
