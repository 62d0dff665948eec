/*
 * Edits the user's nickname. The field starts with the "realname" extra, and save posts the
 * trimmed name with the stored user id and login auth key. On a 200 reply the page returns
 * RESULT_OK with the new name under "name" and closes. Other codes and failures are only logged,
 * so the page stays open with no message shown.
 */
package vstc.GENIUS.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import okhttp3.Request;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;

/** 修改昵称：extra "realname" 为当前昵称，保存时提交服务器（user/nickname），返回 "name"；空名称不保存 */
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
                // Trimmed before the check, so a name of only spaces counts as empty and the click
                // does nothing.
                final String name = nameEt.getText().toString().trim();
                if (name.length() == 0) {
                    return;
                }
                String userid = MySharedPreferenceUtil.getString(ModifyNickNameActivity.this, "userid", "");
                // This builder takes the auth key before the user id, the opposite order to the
                // password builder.
                String rParams = ParamsForm.getModifyNicknameParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, name);
                OkHttpHelper.getInstance().post("https://api.service.example/user/nickname", rParams, new BaseCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        LogTools.d("api", "修改昵称 -- onFailure");
                    }

                    @Override
                    public void onResponse(int code, String json) {
                        LogTools.d("api", "修改昵称 -- onResponse -- code:" + code + ",json:" + json);
                        // setResult and finish are called directly inside the callback, with no
                        // handler in between.
                        if (code == 200) {
                            // name is the trimmed value captured when save was pressed; for
                            // example, "  Tom " comes back as "Tom".
                            setResult(RESULT_OK, new Intent().putExtra("name", name));
                            finish();
                        }
                    }
                });
            }
        });
    }
}
