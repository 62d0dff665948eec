/*
 * Shows the plain settings layout, titled with the close-alarm string, and displays the "cameraid"
 * extra as its text; no other extra is read.
 */
package vstc.GENIUS.activity.ipc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import vstc.GENIUS.client.R;

/** 报警中心：关闭摄像机已开启的报警（camera_name、cameraid、camera_pwd）。 */
public class IpcCloseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Wi-Fi and alarm setting pages share this layout; only the title resource set next
        // differs.
        setContentView(R.layout.activity_setting_plain);
        ((TextView) findViewById(R.id.setting_plain_title_tv)).setText(R.string.setting_alarm_close_title);
        ((TextView) findViewById(R.id.setting_plain_text_tv)).setText(getIntent().getStringExtra("cameraid"));
    }
}
