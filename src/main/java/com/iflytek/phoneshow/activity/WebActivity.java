/*
 * A page hosted by BaseActivity that shows the given title and loads the given URL in a WebView
 * with JavaScript enabled. Setup runs as views, then loading, then listeners. The back button and
 * the system back key share one path: they first walk the WebView history, then close the page.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;

/**
 * 显示一个网页（帮助、反馈等），标题由调用方给出
 */
public class WebActivity extends ActivityMode implements View.OnClickListener {

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";

    private View backBtn;
    private WebView webView;

    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Only the URL and title travel in the intent; the host recreates this class from its
        // name.
        BaseActivity.startActivity(context, intent, WebActivity.class);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.phoneshow_activity_webview;
    }

    @Override
    protected void onInit1Views() {
        backBtn = findViewById(R.id.backBtn);
        View rightBtn = findViewById(R.id.rightBtn);
        // The right title bar button is hidden only when the layout has one.
        if (rightBtn != null) {
            rightBtn.setVisibility(View.GONE);
        }
        TextView titleView = findViewById(R.id.titleView);
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onInit2Params() {
        // Uses the webView found in onInit1Views, so that step must have run first.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onInit3Listeners() {
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            onBackPressed();
        }
    }

    @Override
    protected void onBackPressed() {
        // After following two links, two presses go back and a third finishes the page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
