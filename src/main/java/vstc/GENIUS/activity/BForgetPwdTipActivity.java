/*
 * Lets a user request a password-recovery email for the address they type. The next button trims
 * and validates the input, then starts a background thread that posts the address and the current
 * language to the retrieve endpoint. The network callback turns the HTTP status into messages for
 * rHandler, which was created on the main thread, so every toast and the final finish() run on the
 * UI thread. A 200 response toasts success and closes the screen, a 404 reports the email as not
 * bound, and any other outcome shows a failure toast.
 */
package vstc.GENIUS.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import okhttp3.Request;

import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.utilss.LanguageUtil;
import vstc.GENIUS.utilss.LogTools;

/** 忘记密码Activity */
public class BForgetPwdTipActivity extends GlobalActivity implements View.OnClickListener {

    private RelativeLayout back;
    private Button next;
    private EditText email_et;

    private Context mContext;
    private String bindEmail; // 绑定邮箱

    /**
     * These three codes are kept apart from 0, the what value that obtainMessage() leaves unset,
     * so a raw response message never matches them and falls through to the default branch of
     * dispatchMessage.
     */
    private final int FIND_ACCOUNTPWD_FAILURE = 1000; // 找回密码失败
    private final int FIND_ACCOUNTPWD_SUCCESS = 1001; // 找回密码成功
    private final int EMAIL_NOT_BIND = 1002; // 邮箱未绑定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd_tip);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        back = (RelativeLayout) findViewById(R.id.back);
        next = (Button) findViewById(R.id.next);
        email_et = (EditText) findViewById(R.id.email_et);
    }

    private void initValues() {

    }

    private void initListener() {
        back.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // The empty check comes before the format check, so blank input gets its own
                // toast; only an address that passes both starts a request.
                bindEmail = email_et.getText().toString().trim();
                if(StringUtils.isEmpty(bindEmail)){
                    ToastUtils.showToast(mContext, R.string.forget_pwd_nullmail);
                } else if(!StringUtils.emailFormat(bindEmail)){
                    ToastUtils.showToast(mContext, R.string.userset_mail_geshi);
                } else {
                    // The request runs on a worker thread, and its results come back only as
                    // messages to rHandler.
                    new Thread() {
                        @Override
                        public void run() {
                            findAccountPwd(bindEmail);
                        }
                    }.start();
                }
                break;
        }
    }

    /**
     * The handler is built when the activity object is constructed on the main thread, so it is
     * bound to the main looper. Overriding dispatchMessage means every message sent to it is
     * routed by what, including messages from the worker thread.
     */
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case FIND_ACCOUNTPWD_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.forget_pwd_getfaile));
                    break;
                case FIND_ACCOUNTPWD_SUCCESS:
                    ToastUtils.showToast(mContext, getString(R.string.send_suc));
                    finish();
                    break;
                case EMAIL_NOT_BIND:
                    ToastUtils.showToast(mContext, getString(R.string.email_not_bind));
                    break;
                default:
                    // Any what value other than the three codes, such as the 0 from
                    // obtainMessage() below, lands here and must carry the "code" and "json" keys
                    // in its bundle.
                    Bundle b = msg.getData();
                    int status = b.getInt("code");
                    String retStr = b.getString("json");
                    ToastUtils.showRequestLog(mContext, status, retStr);
                    break;
            }
        }
    };

    /**
     * 通过邮箱找回密码
     */
    private void findAccountPwd(String account) {
        String rParams = ParamsForm.getForgetPwdEmailParams(account, LanguageUtil.getCurrent());
        OkHttpHelper.getInstance().post("https://api.app.example/retrieve/email", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api:","通过邮箱找回密码 -- onFailure");
                rHandler.sendEmptyMessage(FIND_ACCOUNTPWD_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api:","通过邮箱找回密码 -- code:" + code + ",json:" + json);
                // For example, a 500 response sends the failure toast first and then a second
                // message that holds the status and body for the request log.
                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(FIND_ACCOUNTPWD_SUCCESS);
                        break;
                    case 404:
                        rHandler.sendEmptyMessage(EMAIL_NOT_BIND);
                        break;
                    default:
                        rHandler.sendEmptyMessage(FIND_ACCOUNTPWD_FAILURE);
                        // obtainMessage() leaves what at 0, so this message reaches the default
                        // branch, which reads the same "code" and "json" keys written here.
                        Message msg = rHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putInt("code", code);
                        b.putString("json", json);
                        msg.setData(b);
                        msg.sendToTarget();
                        break;
                }
            }
        });
    }

}
