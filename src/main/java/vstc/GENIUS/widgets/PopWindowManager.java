/*
 * Static helpers that build a push-alert dialog, fill in the title and time, and show it at once,
 * returning it. The look button dismisses the dialog and then routes by what was supplied: a
 * PushBean wins over status, and with neither nothing opens. The close button only dismisses.
 */
package vstc.GENIUS.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.cameraplay.model.PushBean;
import vstc.GENIUS.push.data.PushTools;
import vstc.GENIUS.utils.Utils;

/** 推送提示窗：标题和时间；查看打开录像（有 pushBean）或消息页（openMsg）；返回显示的对话框 */
public class PopWindowManager {

    public static Dialog setPopWindowManager(Context context, String title, String time, boolean status) {
        // With no PushBean, the look button can only open the message page, and only when status
        // is true.
        return setPopWindowManager(context, title, time, status, null);
    }

    public static Dialog setPopWindowManager(final Context context, String title, String time, final boolean status,
                                           final PushBean pushBean) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.pop_push_window);
        // A non-Activity context has no activity window to attach to, so on API 26 and above the
        // dialog is made an application overlay window.
        if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= 26) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        ((TextView) dialog.findViewById(R.id.pop_push_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.pop_push_time)).setText(time);
        dialog.findViewById(R.id.pop_push_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so it does not stay above the screen being opened.
                dialog.dismiss();
                if (pushBean != null) {
                    PushTools.startPushPlay(context, pushBean);
                } else if (status) {
                    Intent intent = new Intent();
                    // Utils.startApp receives the intent with openMsg set to true; NEW_TASK allows
                    // starting from a context that is not an Activity.
                    intent.putExtra("openMsg", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Utils.startApp(context, intent);
                }
            }
        });
        dialog.findViewById(R.id.pop_push_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
