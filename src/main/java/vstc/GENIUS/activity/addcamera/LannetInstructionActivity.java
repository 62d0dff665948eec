/*
 * Shows the LAN adding help page in a WebView and covers the load with a loading dialog. onCreate
 * sets the layout and runs initViews, initValues and initListener in that order, since initValues
 * needs the WebView that initViews finds. The page address depends on the locale's country. Back
 * navigation, from either the key or the back area, walks back through the WebView history before
 * leaving and clears the WebView field on the way out.
 */
package vstc.GENIUS.activity.addcamera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.widgets.common.LoadingDialog;

public class LannetInstructionActivity extends GlobalActivity implements
		View.OnClickListener {

	private Context mContext;
	private final String TAG = LannetInstructionActivity.class.getSimpleName();
	private RelativeLayout ali_back_relative;
	private WebView ali_webview;
	/**
	 * Holds the chosen address: the CN page when the country code is CN, otherwise the EN page.
	 */
	private String clientHintUrl;
	private String clientHintUrl_CN = "https://app-faq.vendor.example/iOS_add/cn/LAN.html";
	private String clientHintUrl_EN = "https://app-faq.vendor.example/iOS_add/en/LAN.html";
	private LoadingDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lannet_instruction);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}


	private void initViews() {
		ali_back_relative = (RelativeLayout) findViewById(R.id.ali_back_relative);
		ali_webview = (WebView) findViewById(R.id.ali_webview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initValues() {
		loadingDialog = new LoadingDialog(mContext);
		// Stays up until the chrome client sees progress 100.
		loadingDialog.showDialog();
		ali_webview.getSettings().setJavaScriptEnabled(true);
		// The country decides, not the language. For example, a locale with country US gets the EN
		// page, and one with country CN gets the CN page.
		String language = getResources().getConfiguration().locale
				.getCountry();
		if (language != null) {
			if (language.trim().equals("CN")) {
				clientHintUrl = clientHintUrl_CN;
			} else {
				clientHintUrl = clientHintUrl_EN;
			}
		}
		ali_webview.loadUrl(clientHintUrl);

		ali_webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the value 100 closes the dialog.
				if (newProgress == 100) {
					loadingDialog.cancelDialog();
				}
			}

		});
		ali_webview.setWebViewClient(new WebViewClient() {

			// Certificate errors are put to the user in an alert, and the load waits until a
			// button resolves the handler.
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.certificate_caution);

				builder.setMessage(R.string.certificate);
				builder.setPositiveButton(getResources().getString(R.string.certificate_continue),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handler.cancel();
							}

						});
				// Cancel calls handler.cancel, which stops loading the page whose certificate
				// failed.
				builder.setNegativeButton(getResources().getString(R.string.str_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								handler.cancel();
							}
						});
				builder.create().show();
			}
		});
	}

	private void initListener() {
		ali_back_relative.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (ali_webview != null) {
			ali_webview = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While history exists, a back press steps back one page and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && ali_webview != null
				&& ali_webview.canGoBack()) {
			ali_webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		// With no history, the field is cleared and the key goes on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && ali_webview != null) {
			ali_webview = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ali_back_relative:
			// The back area follows the key's rule: history first, then clear the field and
			// finish.
			if (ali_webview != null && ali_webview.canGoBack()) {
				ali_webview.goBack(); // goBack()表示返回WebView的上一页面
				return;
			}
			if (ali_webview != null) {
				ali_webview = null;
			}
			finish();

			break;
		default:
			break;
		}

	}
}
