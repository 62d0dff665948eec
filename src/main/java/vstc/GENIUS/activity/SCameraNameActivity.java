package vstc.GENIUS.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import vstc.GENIUS.client.R;

/** 修改摄像机名称：保存时以 1004 返回新名称（camera_name）。 */
public class SCameraNameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_camera_name);
        final EditText nameEt = (EditText) findViewById(R.id.camera_name_et);
        nameEt.setText(getIntent().getStringExtra("camera_name"));
        findViewById(R.id.camera_name_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                if (name.length() == 0) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("camera_name", name);
                setResult(1004, data);
                finish();
            }
        });
    }
}
