package vstc.GENIUS.mk.widgts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import vstc.GENIUS.client.R;

/**
 * Centred confirmation dialog with a title and up to two buttons. The showDialog overloads set the
 * title, the button labels and, for the single-button form, hide the cancel button. Each button
 * cancels the dialog and then calls submit or cancel on the callback. Back and outside touches do
 * not close it, so only a button can, and only when a callback is set.
 */
public class TipDialog extends Dialog implements View.OnClickListener {

    private TextView del_title_tv;
    private Button del_cancel_btn;
    private Button del_confirm_btn;
    private Context mContext;
    private TipDialogCallBack mTipDialogCallBack;

    public void setTipDialogCallBack(TipDialogCallBack tipDialogCallBack) {
        mTipDialogCallBack = tipDialogCallBack;
    }

    public TipDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_exit_login);

        Window win = getWindow();
        win.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = win.getAttributes();

        // The context must be an Activity or this cast throws. For example, a 1080 px wide display
        // gives 1080*0.72 = 777.6, stored as 777.
        Activity activity = ((Activity)context);
        lp.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.72);

        lp.alpha = 1.0f;

        setCanceledOnTouchOutside(false);
        mContext = context;
        del_title_tv = (TextView) findViewById(R.id.del_title_tv);
        del_cancel_btn = (Button) findViewById(R.id.del_cancel_btn);
        del_confirm_btn = (Button) findViewById(R.id.del_confirm_btn);
        del_cancel_btn.setOnClickListener(this);
        del_confirm_btn.setOnClickListener(this);

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent keyEvent) {
                // Consumes back-key events with a repeat count of zero, so back does not close the
                // dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * Cancels only while showing, so calling it on a hidden dialog does nothing.
     */
    public void cancelDialog() {
        if (this.isShowing()) {
            cancel();
        }
    }
    public void showDialog(String title){
        del_title_tv.setText(title);
        del_title_tv.setGravity(Gravity.CENTER);
        // The default labels come from the str_cancel and str_ok resources.
        del_cancel_btn.setText(mContext.getString(R.string.str_cancel));
        del_confirm_btn.setText(mContext.getString(R.string.str_ok));
        this.show();
    }

    public void showDialog(String title, String cancelS, String subS){
        del_title_tv.setText(title);
        del_title_tv.setGravity(Gravity.CENTER);
        del_cancel_btn.setText(cancelS);
        del_confirm_btn.setText(subS);
        this.show();
    }

    public void showDialog(String title, String subS){
        del_title_tv.setText(title);
        del_title_tv.setGravity(Gravity.CENTER);
        // This overload hides the cancel button and the slip_line divider. Nothing here makes them
        // visible again, so reusing the instance with another overload keeps them hidden.
        del_cancel_btn.setVisibility(View.GONE);
        del_confirm_btn.setText(subS);
        findViewById(R.id.slip_line).setVisibility(View.GONE);
        this.show();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.del_cancel_btn:
                // Buttons act only when a callback is set; without one the dialog stays open. The
                // dialog is cancelled before the callback runs.
                if(mTipDialogCallBack!=null){
                    cancelDialog();
                    mTipDialogCallBack.cancel();
                }
                break;
            case R.id.del_confirm_btn:
                if(mTipDialogCallBack!=null){
                    cancelDialog();
                    mTipDialogCallBack.submit();
                }
                break;
            default:
                break;
        }
    }


    public interface TipDialogCallBack{
        public void submit();

        public void cancel();
    }
}
