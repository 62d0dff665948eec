/*
 * A dialog with two buttons that both report through one callback: the settings button passes true
 * and the retry button passes false.
 */
package vstc.GENIUS.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import vstc.GENIUS.client.R;

/**
 * 没有找到设备热点：去系统 Wi-Fi 设置手动连接，或者重新搜索
 */
public class BindWifiDialog extends Dialog {

    public interface onSelectListennner {
        void onFinsh(boolean isEnable);
    }

    /**
     * This must be set through setOnSelectListenner before either button is tapped, because both
     * click handlers call it without a null check.
     */
    private onSelectListennner listener;

    public BindWifiDialog(Context context, String type) {
        super(context);
        setContentView(R.layout.dialog_bind_smart_wifi);
        findViewById(R.id.bind_wifi_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither handler dismisses the dialog itself.
                listener.onFinsh(true);
            }
        });
        findViewById(R.id.bind_wifi_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFinsh(false);
            }
        });
    }

    public void setOnSelectListenner(onSelectListennner listener) {
        this.listener = listener;
    }
}
