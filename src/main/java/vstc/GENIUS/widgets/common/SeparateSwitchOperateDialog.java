/*
 * A dialog with two option buttons and a cancel button. showDialog sets the labels for type 2,
 * wires both options to one wrapper that dismisses the dialog and then calls the caller's
 * listener, and shows the dialog.
 */
package vstc.GENIUS.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import vstc.GENIUS.client.R;

/** 两个选项的对话框（type 2：拍照 tag "1"、相册 tag "2"），选中后关闭并回调，取消只关闭 */
public class SeparateSwitchOperateDialog extends Dialog {

    public SeparateSwitchOperateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_separate_switch);
        findViewById(R.id.sso_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Click listeners are replaced on each call, so the listener from the latest call is the one
     * that runs.
     */
    public void showDialog(int type, String tag, final View.OnClickListener listener) {
        Button first = (Button) findViewById(R.id.sso_first_btn);
        Button second = (Button) findViewById(R.id.sso_second_btn);
        // Other types keep whatever text the buttons already have, from the layout or from an
        // earlier type 2 call.
        if (type == 2) {
            first.setText(R.string.sso_take_photo);
            second.setText(R.string.sso_from_album);
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener receives the tapped Button, which is how it tells the two options
                // apart.
                listener.onClick(v);
            }
        };
        first.setOnClickListener(click);
        second.setOnClickListener(click);
        show();
    }
}
