/*
 * Centered, full-screen-styled dialog that asks the user to accept or decline the privacy text
 * from its layout. The confirm button reports true and the cancel button reports false to the
 * single listener set through setOkListenner, dismissing the dialog first.
 */
package vstc.GENIUS.permissions.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import vstc.GENIUS.client.R;
import vstc.GENIUS.rx.RxOnFinishListenner;

public class PrivacyDialog extends Dialog {


    private String title;
    private String content;
    private String time;
    private String clientName;
    private RxOnFinishListenner<Boolean> okListenner;
    private int clientType;
    private Button btnOK;
    private Button btnCancel;

    private Context ctxt;
    private TextView tvTitle;
    private AlignTextView tvContent;

    public PrivacyDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_privacy);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);// 调整悬浮框显示的位置
        window.setWindowAnimations(R.style.mypopwindow_anim_style);// 添加动画

        WindowManager.LayoutParams lp = null;
        lp = window.getAttributes();
        // The context must be an Activity, or this cast throws. The window is sized from the
        // display, so a 1080 by 1920 screen gives a dialog of 972 by 1344 pixels.
        lp.width = (int) (((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth() * 0.9);// 宽度设置为屏幕的0.9
        lp.height = (int) (((Activity) context).getWindowManager().getDefaultDisplay()
                .getHeight() * 0.7);// 高度设置为屏幕的0.7
        window.setAttributes(lp);
        // Touches outside the dialog do not dismiss it, so the user answers through its buttons.
        setCanceledOnTouchOutside(false);
        ctxt = context;
        tvContent = findViewById(R.id.content);

        btnOK = findViewById(R.id.del_confirm_btn);
        btnCancel = findViewById(R.id.del_cancel_btn);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click neither closes the dialog nor reports anything.
                if (okListenner != null) {
                    dismiss();
                    okListenner.onFinish(true);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListenner != null) {
                    dismiss();
                    okListenner.onFinish(false);
                }
            }
        });
    }


    /**
     * Replaces any earlier listener, so only the last one set receives the answer.
     */
    public void setOkListenner(RxOnFinishListenner<Boolean> okListenner) {
        this.okListenner = okListenner;
    }

}
