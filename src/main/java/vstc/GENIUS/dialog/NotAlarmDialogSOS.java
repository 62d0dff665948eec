/*
 * A one-button notice that the camera lacks SOS alarm support. Its content is set in onCreate, so
 * the views exist only once the dialog is first created, and the button just dismisses it.
 */
package vstc.GENIUS.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import vstc.GENIUS.client.R;

/**
 * 提示：该摄像机不支持 SOS 报警，点“知道了”关闭
 */
public class NotAlarmDialogSOS extends Dialog {

    public NotAlarmDialogSOS(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_not_alarm_sos);
        findViewById(R.id.not_alarm_sos_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
