package vstc.GENIUS.activity.user;

import android.app.Activity;
import android.os.Bundle;

import vstc.GENIUS.client.R;

/** 修改帐号密码页 */
public class ModifyAccountPwdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_account_pwd);
    }
}
