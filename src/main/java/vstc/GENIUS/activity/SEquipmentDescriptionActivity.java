/*
 * Reuses the plain settings layout with a title from the showDt extra and a body chosen by
 * language.
 */
package vstc.GENIUS.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import vstc.GENIUS.client.R;
import vstc.GENIUS.utilss.LanguageUtil;

/** 设备说明：按语言显示型号说明（cameraid、summary_en、summary_cn、showDt）。 */
public class SEquipmentDescriptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_plain);
        ((TextView) findViewById(R.id.setting_plain_title_tv)).setText(getIntent().getStringExtra("showDt"));
        // When LanguageUtil.isLunarSetting() is true the summary_cn extra is shown, otherwise
        // summary_en; a missing extra leaves the text empty.
        String summary = getIntent().getStringExtra(LanguageUtil.isLunarSetting() ? "summary_cn" : "summary_en");
        ((TextView) findViewById(R.id.setting_plain_text_tv)).setText(summary);
    }
}
