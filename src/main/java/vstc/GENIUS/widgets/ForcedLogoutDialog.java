/*
 * Shows a notice that cannot be cancelled, saying the account was logged in elsewhere, with the
 * other login's time and device name filled into the message. Its OK button clears the stored
 * login type, calls BaseApplication's exit and starts the login screen in a fresh task.
 */
package vstc.GENIUS.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.activity.BLoginByVstarcam;
import vstc.GENIUS.client.R;

/** 被迫下线：帐号在别的设备登录，确定后清除登录方式并回到登录页 */
public class ForcedLogoutDialog extends Dialog {

    private Context mContext;

    public ForcedLogoutDialog(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_forced_logout);
        // Back presses and outside touches cannot close it, so for the user the OK button is the
        // only way out.
        setCancelable(false);
    }

    /** lastTime 对方登录时间，clientName 对方设备名 */
    public void showDialog(String lastTime, String clientName) {
        ((TextView) findViewById(R.id.forced_logout_msg))
                .setText(mContext.getString(R.string.forced_logout_msg, lastTime, clientName));
        ((Button) findViewById(R.id.forced_logout_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This writes an empty string under key login_type in the login_type preferences;
                // commit writes synchronously, so the value is stored before the login screen
                // starts.
                mContext.getSharedPreferences("login_type", Context.MODE_PRIVATE).edit().putString("login_type", "").commit();
                BaseApplication.getInstance().exit();
                Intent intent = new Intent(mContext, BLoginByVstarcam.class);
                // NEW_TASK allows starting from a context that is not an Activity, and CLEAR_TASK
                // empties that task so the login page starts alone in it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        });
        show();
    }
}
