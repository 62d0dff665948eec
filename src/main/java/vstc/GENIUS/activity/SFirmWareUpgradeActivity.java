/*
 * Reuses the plain settings layout, showing the upgrade title and the cameraid extra as body text;
 * a missing id leaves the body empty.
 */
package vstc.GENIUS.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import vstc.GENIUS.client.R;

/** 摄像机固件升级（cameraid）。 */
public class SFirmWareUpgradeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_plain);
        ((TextView) findViewById(R.id.setting_plain_title_tv)).setText(R.string.setting_upgrade_title);
        ((TextView) findViewById(R.id.setting_plain_text_tv)).setText(getIntent().getStringExtra("cameraid"));
    }
}
