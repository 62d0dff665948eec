/*
 * Shows the privacy policy page in a WebView with JavaScript enabled. A spinner dialog stays up
 * until the page reports full load progress. The back area closes the screen.
 */
package vstc.GENIUS.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;

/** 隐私权政策Activity */

public class BPrivacyPolicyActivity extends GlobalActivity {

	private RelativeLayout privacyback;
	private WebView wv_privacy_policy;

	private String privacyUrl = "http://www.app.example/Privacy.html";
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		BaseApplication.getInstance().addActivity(this);
		init();
		back();
	}

	/** 初始化控件 */
	public void init() {
		privacyback = (RelativeLayout) findViewById(R.id.privacyback);
		wv_privacy_policy = (WebView) findViewById(R.id.wv_privacy_policy);
		wv_privacy_policy.getSettings().setJavaScriptEnabled(true);// 可用JS
		wv_privacy_policy.loadUrl(privacyUrl);
		// A plain WebViewClient keeps links that are followed inside this WebView and does not
		// hand them to an external browser.
		wv_privacy_policy.setWebViewClient(new WebViewClient());
		// showDiglog assigns progressDialog before the chrome client is installed, so the progress
		// callback below finds it set.
		showDiglog();
		wv_privacy_policy.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only progress 100 closes the spinner. The isShowing check allows a repeated 100
				// report without dismissing twice.
				if (newProgress == 100) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * 返回
	 */
	public void back() {
		privacyback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@SuppressWarnings("deprecation")
	private void showDiglog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.show();
	}
}
