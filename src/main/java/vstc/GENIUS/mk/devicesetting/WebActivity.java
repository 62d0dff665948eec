/*
 * Loads the URL from the "web_link_string" extra into a WebView; a click on the back view finishes
 * the page.
 */
package vstc.GENIUS.mk.devicesetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vstc.GENIUS.client.R;

/** 网页：显示 web_link_string，返回键关闭 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.web_webview);
        // With a WebViewClient set, followed links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("web_link_string"));
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
