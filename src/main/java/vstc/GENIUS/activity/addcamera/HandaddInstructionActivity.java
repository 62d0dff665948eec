/*
 * Shows a help page for manual adding in a WebView, with a loading dialog on top until the page
 * finishes. onCreate sets the layout, initViews finds the views, initValues picks the page address
 * from the locale's country and starts the load, and initListener hooks up the back area. Back
 * handling, from the hardware key or the back area, first steps back through the WebView's history
 * and leaves only when no history is left. The WebView field is set to null on leaving, so later
 * code checks it before use.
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

public class HandaddInstructionActivity extends GlobalActivity implements
        View.OnClickListener {

    private Context mContext;
    private final String TAG = HandaddInstructionActivity.class.getSimpleName();
    private RelativeLayout ahi_back_relative;
    private WebView ahi_webview;
    /**
     * Set in initValues from the country code: the CN address when the country is CN, and the EN
     * address for every other country.
     */
    private String faqUrl;
    private String clientHintUrl_CN = "https://app-faq.vendor.example/iOS_add/cn/Add.html";
    private String clientHintUrl_EN = "https://app-faq.vendor.example/iOS_add/en/Add.html";
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_handadd_instruction);

        mContext = this;

        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        ahi_back_relative = (RelativeLayout) findViewById(R.id.ahi_back_relative);
        ahi_webview = (WebView) findViewById(R.id.ahi_webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initValues() {
        loadingDialog = new LoadingDialog(mContext);
        // Shown before loading starts; the chrome client closes it once progress reaches 100.
        loadingDialog.showDialog();

        ahi_webview.getSettings().setJavaScriptEnabled(true);

        // The country of the current locale decides, not the language. For example, a zh locale
        // with country TW gets the EN page.
        String language = getResources().getConfiguration().locale
                .getCountry();
        if (language != null) {
            // trim removes surrounding spaces before the exact, case-sensitive match against CN.
            if (language.trim().equals("CN")) {
                faqUrl = clientHintUrl_CN;
            } else {
                faqUrl = clientHintUrl_EN;
            }
        }
        ahi_webview.loadUrl(faqUrl);

        // Closes the loading dialog when progress reaches 100; any lower value leaves it showing.
        ahi_webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    loadingDialog.cancelDialog();
                }
            }

        });
        ahi_webview.setWebViewClient(new WebViewClient() {

            // On a certificate error, the user is asked in an alert dialog, and the handler is
            // resolved only from that dialog's buttons.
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
                // Cancel calls handler.cancel, so the page with the failing certificate is not
                // loaded.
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
        ahi_back_relative.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Drops this activity's reference to the WebView before the base class teardown runs.
        if (ahi_webview != null) {
            ahi_webview = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the WebView has history, step back one page and consume the key so the activity stays
        // open.
        if (keyCode == KeyEvent.KEYCODE_BACK && ahi_webview != null
                && ahi_webview.canGoBack()) {
            ahi_webview.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        // With no history left, the reference is cleared and the key is passed on to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK && ahi_webview != null) {
            ahi_webview = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ahi_back_relative:
                // Follows the same rule as the back key: go back within the page history first,
                // and finish only when none is left.
                if (ahi_webview != null && ahi_webview.canGoBack()) {
                    ahi_webview.goBack(); // goBack()表示返回WebView的上一页面
                    return;
                }
                if (ahi_webview != null) {
                    ahi_webview = null;
                }
                finish();

                break;
            default:
                break;
        }

    }

}
