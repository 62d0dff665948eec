/*
 * A loading dialog that a touch outside does not close, with one text line that setProgressText
 * can change while it is shown.
 */
package vstc.GENIUS.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import vstc.GENIUS.client.R;

/** 带进度文字的加载对话框 */
public class CustomProgressTextDialog extends Dialog {

    private TextView progressText;

    public CustomProgressTextDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_progress_text);
        progressText = (TextView) findViewById(R.id.progress_text);
        setCanceledOnTouchOutside(false);
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }
}
