/*
 * Lets a signed-in user change the account password. The save button first checks the three fields
 * locally, then posts the old and new password together with the stored user id and login auth
 * key. The network callback does not touch views: it posts messages to rHandler, which shows the
 * toasts. A 200 reply shows a success toast and closes the page. A transport failure shows a
 * connection error. Any other status is passed, with its body, to a request-log toast.
 */
package vstc.GENIUS.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import okhttp3.Request;

import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.utilss.LogTools;

/** 修改帐号密码：旧密码、新密码和确认，保存时提交服务器（user/pwd），成功后关闭 */
public class ModifyAccountPwdActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private EditText oldPwdEt, newPwdEt, confirmPwdEt;

    /**
     * These are the what codes for rHandler. Any other value, including the 0 of a freshly
     * obtained message, goes to the default branch, which reads code and json from the message's
     * data bundle.
     */
    private final int MODIFY_FAILURE = 1000;
    private final int MODIFY_SUCCESS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_account_pwd);
        mContext = this;
        oldPwdEt = (EditText) findViewById(R.id.map_old_pwd);
        newPwdEt = (EditText) findViewById(R.id.map_new_pwd);
        confirmPwdEt = (EditText) findViewById(R.id.map_confirm_pwd);
        findViewById(R.id.map_save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String oldPwd = oldPwdEt.getText().toString();
        String newPwd = newPwdEt.getText().toString();
        String confirmPwd = confirmPwdEt.getText().toString();
        // Emptiness is checked before matching, so three empty fields give the empty-password
        // toast rather than a mismatch. Spaces count as content.
        if (oldPwd.length() == 0 || newPwd.length() == 0 || confirmPwd.length() == 0) {
            ToastUtils.showToast(mContext, R.string.login_pwd_null);
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtils.showToast(mContext, R.string.weak_pwd_not_same);
        } else {
            modifyPwd(oldPwd, newPwd);
        }
    }

    private void modifyPwd(String oldPwd, String newPwd) {
        // When no user id has been saved this is the empty string, and the request is still sent.
        String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        // The builder takes the user id first and the auth key second; the nickname builder takes
        // them the other way round, so follow each method's own order.
        String rParams = ParamsForm.getModifyUserPwdParams(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, oldPwd, newPwd);
        OkHttpHelper.getInstance().post("https://api.service.example/user/pwd", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "修改密码 -- onFailure");
                rHandler.sendEmptyMessage(MODIFY_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "修改密码 -- code:" + code + ",json:" + json);
                if (code == 200) {
                    rHandler.sendEmptyMessage(MODIFY_SUCCESS);
                    return;
                }
                // obtainMessage() leaves what at 0, which sends this message to rHandler's default
                // branch.
                Message msg = rHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("code", code);
                b.putString("json", json);
                msg.setData(b);
                msg.sendToTarget();
            }
        });
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and can
     * show toasts and call finish() whatever thread the network callback used.
     */
    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MODIFY_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.net_connection_faile));
                    break;
                case MODIFY_SUCCESS:
                    ToastUtils.showToast(mContext, R.string.modify_pwd_success);
                    finish();
                    break;
                default:
                    Bundle b = msg.getData();
                    // Receives the status and body stored by the non-200 path, for example a 400
                    // with its JSON.
                    ToastUtils.showRequestLog(mContext, b.getInt("code"), b.getString("json"));
                    break;
            }
        }
    };
}
