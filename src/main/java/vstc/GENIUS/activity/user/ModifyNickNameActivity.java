package vstc.GENIUS.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import vstc.GENIUS.client.R;

/** 修改昵称：extra "realname" 为当前昵称，保存时返回 "name" */
public class ModifyNickNameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        final EditText nameEt = (EditText) findViewById(R.id.mnn_name_et);
        nameEt.setText(getIntent().getStringExtra("realname"));
        findViewById(R.id.mnn_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("name", nameEt.getText().toString()));
                finish();
            }
        });
    }
}
