/*
 * Shows a full-screen web page in a WebView: the product page when the "from" extra is "purchase",
 * otherwise the site's home page. Loading happens only when NetworkUtils reports a connection.
 * Otherwise a toast is shown and the view stays empty.
 */
package com.zenderel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenderel.R;
import com.zenderel.util.NetworkUtils;

public class PurchaseAboutUsActivity extends Activity {
    private WebView webView;
    private String mFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_purchase_about_us);


        if (getIntent() != null) {
            mFrom = getIntent().getStringExtra("from");
        }

        webView = findViewById(R.id.webView1);
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // http and https links load inside this view. Other schemes return false,
                    // which lets the WebView handle them itself.
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            WebSettings webSettings = webView.getSettings();
            // JavaScript is enabled, and scripts may open windows without a user gesture.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            if (mFrom.equalsIgnoreCase("purchase")) {
                webView.loadUrl("https://www.store-site.example/products/product-page");
            } else {
                webView.loadUrl("https://www.store-site.example/");
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_message_internet), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
