/*
 * Signs in with an account and password. The click handler validates input, and login() posts the
 * credentials with device details and the current language. On success the HTTP callback stores
 * the returned authkey, user id, account name and credentials, then records the token in
 * LoginTokenDB. Every outcome travels as a message to rHandler, which runs on the main thread. It
 * shows a failure toast, shows the raw response, or calls goHome. goHome forwards push extras and
 * the credentials to IHomeMainActivity and finishes this screen.
 */
package vstc.GENIUS.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

import okhttp3.Request;

import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.db.LoginTokenDB;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.utilss.LanguageUtil;
import vstc.GENIUS.utilss.LogTools;

/** 帐号登录：帐号和密码，登录成功后保存并进入首页 */
public class BLoginByVstarcam extends GlobalActivity implements View.OnClickListener {

    /**
     * Set true each time this screen is created; nothing in this class resets it, and being public
     * and static it outlives the activity.
     */
    public static boolean startApp = false;

    private EditText account_et;
    private EditText pwd_et;
    private Button login_btn;
    private Context mContext;
    /**
     * Captured at the click and read later by the HTTP callback and goHome, so edits made after
     * pressing login do not change what is sent or saved.
     */
    private String account, pwd;

    /**
     * Any other message code, including the default 0 from obtainMessage, lands in the handler's
     * default branch.
     */
    private final int LOGIN_FAILURE = 1000;
    private final int LOGIN_SUCCESS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_vstarcam);
        BaseApplication.getInstance().addActivity(this);
        startApp = true;
        mContext = this;
        account_et = (EditText) findViewById(R.id.login_account_et);
        pwd_et = (EditText) findViewById(R.id.login_pwd_et);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        // Prefills the last saved user name; the password field stays blank.
        String name = LoginData.getUserInfoPwdShare(mContext, "username");
        if (name != null) {
            account_et.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn) {
            // The account is trimmed but the password is not, so leading or trailing spaces in a
            // password are sent as typed.
            account = account_et.getText().toString().trim();
            pwd = pwd_et.getText().toString();
            if (StringUtils.isEmpty(account)) {
                ToastUtils.showToast(mContext, R.string.login_account_null);
            } else if (StringUtils.isEmpty(pwd)) {
                ToastUtils.showToast(mContext, R.string.login_pwd_null);
            } else {
                login();
            }
        }
    }

    /** 普通登录 */
    private void login() {
        String rParams = ParamsForm.getNormalLoginParams(account, pwd, LoginData.getDeviceUUID(mContext),
                LoginData.getDeviceModel(mContext), LoginData.getDeviceInfo(mContext), LanguageUtil.getCurrent());
        OkHttpHelper.getInstance().post("https://api.cloud.example/login/common", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.saveLog("api", "登录 -- onFailure");
                // UI work goes through rHandler, which runs on the main thread where it was
                // created, whatever thread delivers this callback.
                rHandler.sendEmptyMessage(LOGIN_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.saveLog("api", "登录 -- code:" + code + (code == 200 ? "" : ",json:" + json));
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Kept in a static field that other screens, such as the camera rename
                        // page, read for their own requests.
                        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = jsonObject.getString("authkey");
                        MySharedPreferenceUtil.putString(mContext, "userid", jsonObject.getString("userid"));
                        MySharedPreferenceUtil.putString(mContext, "accountname", account); // 首页按此打开该账号的数据库
                        LoginData.saveLogin(mContext, "vstarcam", account, pwd);
                        // 保存本次的 authkey，下次启动自动登录用它
                        LoginTokenDB loginDB = new LoginTokenDB(mContext).open();
                        // When the last stored token reads "0", the first-token save path runs;
                        // any other value takes the update path.
                        if (loginDB.getLastLoginToken("vstarcam", account).equals("0")) {
                            loginDB.saveFristLoginToken("vstarcam", account, LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                        } else {
                            loginDB.updateLastLoginToken("vstarcam", account, LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                        }
                        loginDB.close();
                        rHandler.sendEmptyMessage(LOGIN_SUCCESS);
                        // Returning here skips the generic response message below.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Non-200 codes and failed parsing both end here, in a message with code 0 that
                // carries the status and body for showRequestLog.
                Message msg = rHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("code", code);
                b.putString("json", json);
                msg.setData(b);
                msg.sendToTarget();
            }
        });
    }

    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.login_fail));
                    break;
                case LOGIN_SUCCESS:
                    goHome();
                    break;
                default:
                    Bundle b = msg.getData();
                    ToastUtils.showRequestLog(mContext, b.getInt("code"), b.getString("json"));
                    break;
            }
        }
    };

    /** 进入首页，和 BStartActivity 一样传帐号和推送参数 */
    private void goHome() {
        // Push extras are forwarded only as a complete valid set. For example, pushType 2,
        // pushStatus 2 and a non-null customContent are all copied, while pushStatus 1 or pushType
        // 4 drops all three.
        Intent intent = new Intent(this, IHomeMainActivity.class);
        if (getIntent().getBooleanExtra("openMsg", false)) {
            intent.putExtra("openMsg", true);
        }
        int typePush = getIntent().getIntExtra("pushType", 0);
        int pushStatus = getIntent().getIntExtra("pushStatus", 0);
        String customContent = getIntent().getStringExtra("customContent");
        if ((typePush == 1 || typePush == 2 || typePush == 3) && pushStatus == 2 && customContent != null) {
            intent.putExtra("pushType", typePush);
            intent.putExtra("pushStatus", pushStatus);
            intent.putExtra("customContent", customContent);
        }
        intent.putExtra("isThirdLogin", 0);
        // 刚登录，已有 authkey：首页直接取设备列表，不再自动登录
        intent.putExtra("login_isauto", 0);
        intent.putExtra("accname", account);
        intent.putExtra("accpwd", pwd);
        startActivity(intent);
        // Finishing removes the login screen, so going back from home does not return here.
        finish();
    }
}
