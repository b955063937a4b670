/*
 * Shows a web page inside the app. The address comes from the intent extra "intent_about_url", and
 * the page's own title replaces the title-bar text once it loads.
 */
package com.example.finfs.xycz.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.R;

/**
 * 网页：显示intent_about_url的页面
 */
public class AboutActivity extends BaseBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The app name stays in the title bar until onReceivedTitle reports the page title.
        setTitle(R.mipmap.fh_01, R.string.app_name);
        findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.wb_body);
        // JavaScript is off by default in a WebView, so pages that need scripts load only because
        // of this line.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links the user taps open inside this WebView instead of
        // in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((TextView) findViewById(R.id.tv_title_center)).setText(title);
            }
        });
        // A missing extra passes null to RequestManager.serverUrl.
        webView.loadUrl(RequestManager.serverUrl(getIntent().getStringExtra("intent_about_url")));
    }
}
