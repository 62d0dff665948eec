/*
 * A two-button confirm dialog whose message is picked by a numeric mode or given directly. Either
 * button dismisses it and reports, through an ExitLoginCallBack, which button was pressed together
 * with the mode the dialog was shown with.
 */
package vstc.GENIUS.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vstc.GENIUS.able.ExitLoginCallBack;
import vstc.GENIUS.client.R;

/** 确认对话框：按 mode 显示提示，取消回调 clickType 1，确定回调 clickType 2 */
public class ExitLoginDialog extends Dialog implements View.OnClickListener {

    private ExitLoginCallBack exitLoginCallBack;
    private TextView titleTv;
    /**
     * Mode from the latest showDialog call, passed back unchanged so the callback can tell which
     * question was answered.
     */
    private int mode;

    public ExitLoginDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_exit_login);
        titleTv = (TextView) findViewById(R.id.del_title_tv);
        ((Button) findViewById(R.id.del_cancel_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.del_confirm_btn)).setOnClickListener(this);
    }

    public void setExitLoginCallback(ExitLoginCallBack callBack) {
        this.exitLoginCallBack = callBack;
    }

    /** 1 退出登录，4 重启设备，5 扫到的摄像机已添加，可重新配置 Wi-Fi */
    public void showDialog(int mode) {
        // Any mode other than 1, 4 or 5 shows an empty message but still keeps its mode.
        String title = "";
        if (mode == 1) {
            title = getContext().getString(R.string.exit_login_sure);
        } else if (mode == 4) {
            title = getContext().getString(R.string.reboot_device_sure);
        } else if (mode == 5) {
            title = getContext().getString(R.string.scan_not_camera_id);
        }
        // Both overloads end here, so the mode is stored and the text set before the dialog
        // appears.
        showDialog(mode, title);
    }

    public void showDialog(int mode, String title) {
        this.mode = mode;
        titleTv.setText(title);
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (exitLoginCallBack != null) {
            // Any view other than the confirm button reports 1, so cancel after showDialog(4)
            // calls exitLogin(1, 4); the dialog is dismissed before the callback runs, and with no
            // callback set it just closes.
            exitLoginCallBack.exitLogin(v.getId() == R.id.del_confirm_btn ? 2 : 1, mode);
        }
    }
}
