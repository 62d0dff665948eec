/*
 * Renames a camera. The field is prefilled from camera_name. Save trims the text and posts it to
 * the device-update endpoint with the login authkey and the stored user id. It then finishes at
 * once with result 1004 carrying the new name. The HTTP outcome is only logged, so the caller gets
 * the name whether or not the server accepted it.
 */
package vstc.GENIUS.activity;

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

/** 修改摄像机名称：保存时把新名称提交服务器（device/update），以 1004 返回新名称（camera_name）。 */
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
                // A blank or spaces-only name does nothing and leaves the screen open.
                if (name.length() == 0) {
                    return;
                }
                // Falls back to an empty user id if none was stored at login.
                String userid = MySharedPreferenceUtil.getString(SCameraNameActivity.this, "userid", "");
                // Reads the static authkey that the login screen stores on success.
                String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", getIntent().getStringExtra("cameraid"), "name", name);
                OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update", rParams, new BaseCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        LogTools.d("api", "修改设备名称 -- onFailure");
                    }

                    // Only logs the status and body; nothing on screen reacts to it.
                    @Override
                    public void onResponse(int code, String json) {
                        LogTools.d("api", "修改设备名称 -- onResponse -- code:" + code + ",json:" + json);
                    }
                });
                // Set without waiting for the request's callback.
                Intent data = new Intent();
                data.putExtra("camera_name", name);
                setResult(1004, data);
                finish();
            }
        });
    }
}
