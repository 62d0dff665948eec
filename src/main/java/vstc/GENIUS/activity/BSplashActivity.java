/*
 * Entry screen that routes the user at once and then finishes. onCreate raises the static startApp
 * flag, starts push setup, records the app version and calls init. init reads the first-run flag
 * and, only when LanguageUtil.isLunarSetting() is true and the flag is still unset, sends the user
 * to the guide; every other case goes to BStartActivity with any valid push extras forwarded. A
 * permission result for REQUEST_PERMISSION can register the push service.
 */
package vstc.GENIUS.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import vstc.GENIUS.client.R;
import vstc.GENIUS.content.Custom;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.push.configuration.ConfigurationManager;
import vstc.GENIUS.push.configuration.ConfigurationPara;
import vstc.GENIUS.push.console.PushConsoleManager;
import vstc.GENIUS.push.strategy.StrategyConfig;
import vstc.GENIUS.utils.AppUtils;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LanguageUtil;
import vstc.GENIUS.utilss.LogTools;

public class BSplashActivity extends Activity {
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	public static boolean startApp = false;

	private static final int REQUEST_PERMISSION = 0;
	public ConfigurationPara mConfigurationPara;
	boolean isFirstIn = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startApp = true;

		StrategyConfig.getInstance().initPush(BSplashActivity.this);

		if (LanguageUtil.isLunarSetting()) {
			if("GENIUS".equals("VSTC")) {
				LogTools.LogWe("中文或者中文繁体。加载云测");
			}
		}


		setContentView(R.layout.activity_start);
		Custom.Appversion = AppUtils.getVersionName(this);
		init();

	}

	/**
	 * 初始化
	 */
	private void init() {
		// If the flag was never written it defaults to true, so a fresh install counts as a first
		// run.
		isFirstIn = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE)
				.getBoolean("isFirstIn", true);

		boolean enLanguage = LanguageUtil.isLunarSetting();
		//判断是不是中文/繁中
		if (enLanguage) {
			if (!isFirstIn) {
				goHome();
			} else {
				goGuide();
			}
		} else {
			goHome();
		}

	}

	/** 跳转到BStartActivity */
	private void goHome() {
		LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
		MySharedPreferenceUtil.putBoolean(BSplashActivity.this,"isFirstIn", false);
		Intent intent = new Intent(BSplashActivity.this, BStartActivity.class);
		// openMsg is forwarded regardless of the push fields checked below.
		if (this.getIntent().getBooleanExtra("openMsg", false)) {
			intent.putExtra("openMsg", true);
		}
		int typePush = this.getIntent().getIntExtra("pushType", 0);
		int pushStatus = this.getIntent().getIntExtra("pushStatus", 0);
		String customContent = this.getIntent().getStringExtra("customContent");
		// The push extras travel only as a set: the type must be 1, 2 or 3, the status must be 2
		// and the content must be non-empty. For example, type 2 with status 1 forwards none of
		// them.
		if (typePush == 1 || typePush == 2 || typePush == 3) {
			if (pushStatus == 2) {
				if (customContent != null && !customContent.isEmpty()) {
					intent.putExtra("pushType", typePush);
					intent.putExtra("pushStatus", pushStatus);
					intent.putExtra("customContent", customContent);
				}
			}
		}
		startActivity(intent);
		finish();
	}

	/** 跳转到引导页 */
	private void goGuide() {
		MySharedPreferenceUtil.putBoolean(BSplashActivity.this,"isFirstIn", true);
		Intent intent = new Intent(BSplashActivity.this, BGuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		if (requestCode == REQUEST_PERMISSION) {
			// Both outcomes of the grant check do the same thing, so the service is registered
			// whenever the push type is 0, whether or not both permissions were granted.
			if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				if (PushConsoleManager.getInstance().mCommonPush.getPushType() ==0){
					ConfigurationManager.getInstance().mGeConfig.registerService(this, mConfigurationPara);
				}
			} else {
				if (PushConsoleManager.getInstance().mCommonPush.getPushType() ==0){
					ConfigurationManager.getInstance().mGeConfig.registerService(this, mConfigurationPara);
				}
			}
		}

	}
}
