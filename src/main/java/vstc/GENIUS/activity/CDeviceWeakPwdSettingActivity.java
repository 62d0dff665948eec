/*
 * Changes a camera's admin password. It reads the camera id, name, current password and connection
 * status from the Intent, shows the name and id, and on save checks the two entries. A valid new
 * password goes to the camera through NativeCaller as a set_users.cgi command authenticated with
 * the current password. If that call is made and returns zero or more, the page broadcasts the
 * change and returns the password to its caller.
 */
package vstc.GENIUS.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.utils.ToastUtils;
import vstc2.nativecaller.NativeCaller;

/** 修改设备密码：新密码发给摄像机（admin 用户），成功发出后通知首页（camera_option 5）并返回 1010 */
public class CDeviceWeakPwdSettingActivity extends GlobalActivity implements View.OnClickListener {

    private String did, name, pwd;
    private int status;
    private EditText newPwdEt, confirmPwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_weakpwd_modify);
        BaseApplication.getInstance().addActivity(this);
        did = getIntent().getStringExtra("cameraid");
        name = getIntent().getStringExtra("camera_name");
        pwd = getIntent().getStringExtra("camera_pwd");
        // Defaults to 0 when absent; only 2 lets the save path reach the camera.
        status = getIntent().getIntExtra("pppp_status", 0);
        ((TextView) findViewById(R.id.weak_set_name)).setText(name);
        ((TextView) findViewById(R.id.weak_set_did)).setText(did);
        newPwdEt = (EditText) findViewById(R.id.weak_set_new_pwd);
        confirmPwdEt = (EditText) findViewById(R.id.weak_set_confirm_pwd);
        findViewById(R.id.weak_set_back).setOnClickListener(this);
        findViewById(R.id.weak_set_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.weak_set_back) {
            finish();
        } else if (v.getId() == R.id.weak_set_save) {
            String newPwd = newPwdEt.getText().toString();
            // Only emptiness is checked; any non-empty password that matches the confirmation is
            // accepted.
            if (newPwd.length() == 0) {
                ToastUtils.showToast(this, R.string.login_pwd_null);
            } else if (!newPwd.equals(confirmPwdEt.getText().toString())) {
                ToastUtils.showToast(this, R.string.weak_pwd_not_same);
            } else if (status != 2 || NativeCaller.TransferMessage(did, String.format(
                    "set_users.cgi?user1=&pwd1=&user2=&pwd2=&user3=admin&pwd3=%s&loginuse=admin&loginpas=%s&", Uri.encode(newPwd), pwd), 1) < 0) {
                ToastUtils.showToast(this, R.string.weak_pwd_offline);
            } else {
                Intent intent = new Intent("object.ipcam.client.camerainforeceiver");
                // camera_option 5 tells receivers of this action that the password changed, and
                // the new value travels with it.
                intent.putExtra("camera_option", 5);
                intent.putExtra("cameraid", did);
                intent.putExtra("camera_name", name);
                intent.putExtra("camera_pwd", newPwd);
                sendBroadcast(intent);
                Intent data = new Intent();
                data.putExtra("camera_pwd", newPwd);
                // Result code 1010 also hands the new password back to the opener.
                setResult(1010, data);
                finish();
            }
        }
    }
}
