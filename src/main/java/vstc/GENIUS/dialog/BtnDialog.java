/*
 * Holds one shared instance that shows a non-cancelable progress dialog; show hides any dialog
 * already up first, so this class keeps at most one open at a time.
 */
package vstc.GENIUS.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** 单品开关等待中的对话框，全局一个 */
public class BtnDialog {

    private static BtnDialog btnDialog = new BtnDialog();
    private Dialog dialog;

    public static BtnDialog getDialog() {
        return btnDialog;
    }

    public void show(Context context) {
        hide();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Back and outside touches cannot close it, so hide must be called to dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later hide does nothing.
        dialog = null;
    }
}
