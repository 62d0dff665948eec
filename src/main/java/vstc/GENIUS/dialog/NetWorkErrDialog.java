/*
 * A two-button prompt with a caller-supplied title and confirm label. Both buttons report through
 * one listener, which receives true for the confirm button and false for cancel.
 */
package vstc.GENIUS.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vstc.GENIUS.client.R;
import vstc.GENIUS.rx.RxOnFinishListenner;

/** 提示对话框：确定回调 true，取消回调 false */
public class NetWorkErrDialog extends Dialog implements View.OnClickListener {

    private RxOnFinishListenner<Boolean> okListenner;

    public NetWorkErrDialog(Context context, String okText, String title) {
        super(context);
        setContentView(R.layout.dialog_network_err);
        ((TextView) findViewById(R.id.net_err_title)).setText(title);
        Button ok = (Button) findViewById(R.id.net_err_ok);
        ok.setText(okText);
        ok.setOnClickListener(this);
        ((Button) findViewById(R.id.net_err_cancel)).setOnClickListener(this);
    }

    public void setOkListenner(RxOnFinishListenner<Boolean> okListenner) {
        this.okListenner = okListenner;
    }

    /**
     * With a listener set, the dialog does not dismiss itself, so the listener must close it.
     * Without a listener, either button simply dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        if (okListenner != null) {
            okListenner.onFinish(v.getId() == R.id.net_err_ok);
        } else {
            dismiss();
        }
    }
}
