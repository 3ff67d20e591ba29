package com.telmelix.android.user.ui.base.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;

/**
 * Shows the web page given by the "url" extra under the "title" extra. Links on the page open in
 * this same view.
 */
public class WebViewActivity extends BaseActivity {

    private static final String LOG_CLASS = "WebViewActivity";

    private WebView webView;
    private ProgressBar progressBar;

    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_web_view, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.WEB_VIEW);
    }

    @Override
    public void readIntent() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void loadFromStorage() {

    }

    @Override
    public boolean isValidActivity() {
        // Without a url there is nothing to show.
        return !TextUtils.isEmpty(url);
    }

    @Override
    public void configData() {
        // An empty title falls back to the app name in customActionBar.
        mPageTitle = title;
    }

    @Override
    public void findView() {
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    public void configView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The progress bar shows from the start of each page load until it finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void updateUI() {
        // configActivity runs again on every resume; the page is loaded only the first time, so
        // coming back to the screen keeps the page where it was.
        if (webView.getUrl() == null) {
            webView.loadUrl(url);
        }
    }
}
