/*
 * Hosts one camera's settings. It finds the four extra setting rows, then builds
 * SBasicSettingFragment from the Intent's camera id, name, password and status and places it in
 * the container. The fragment also receives this activity, whose rows are public fields.
 */
package vstc.GENIUS.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import vstc.GENIUS.client.R;
import vstc.GENIUS.fragment.SBasicSettingFragment;

/**
 * 一台摄像机的设置页（cameraid、camera_name、camera_pwd、pppp_status），内容为 SBasicSettingFragment；
 * r2..r5 为其它设置项，摄像机在线后可用。
 */
public class SCameraSettingMainActivity extends FragmentActivity {
    public View r2, r3, r4, r5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_camera_setting_main);
        r2 = findViewById(R.id.setting_r2);
        r3 = findViewById(R.id.setting_r3);
        r4 = findViewById(R.id.setting_r4);
        r5 = findViewById(R.id.setting_r5);
        Intent in = getIntent();
        SBasicSettingFragment fragment = new SBasicSettingFragment(in.getStringExtra("cameraid"), in.getStringExtra("camera_name"),
                in.getStringExtra("camera_pwd"), in.getIntExtra("pppp_status", -1), this);
        // replace swaps out any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_container, fragment).commit();
    }
}
