package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

import java.nio.charset.Charset;

/***
 * Screen to display HTML Script
 */
public class ScriptActivity extends BaseTheme1Activity {
    /**
     * Missing extras leave both ids at 0.
     */
    private static final String LOG_CLASS = "ScriptActivity";

    //Views
    private WebView webview;

    //Variables
    private int catalogId;
    private int scriptId;
    private DBCatalogModel catalog;
    private DBScriptModel script;

    /**
     * Callback Lifecycle Method
     *
     * @param savedInstanceState android lifecycle saved bundle object
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_script, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.FORM);
    }

    /**
     * method to read data passed from previous screen
     */
    @Override
    public void readIntent() {
        super.readIntent();

        //reading data from Intent
        Intent intent = getIntent();
        if (intent != null) {
            // Both ids fall back to 0 when the extra is absent.
            catalogId = intent.getIntExtra("catalogId", 0);
            scriptId = intent.getIntExtra("scriptId", 0);
        }
    }

    /**
     * method to load data from local storage (db, file system)
     */
    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        script = DatabaseClient.getScript(mContext, scriptId);
    }

    /**
     * method to validate loaded data
     *
     * @return is data/flow valid
     */
    @Override
    public boolean isValidActivity() {
        // configData reads catalog and script fields without null checks, so both lookups must
        // have found a row.
        return (catalog != null && script != null);
    }

    /**
     * method to configure activity data - title, heading etc
     */
    @Override
    public void configData() {
        super.configData();
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = script.title;
    }

    /**
     * method to find view by id and map it with Objects
     */
    @Override
    public void findView() {
        webview = findViewById(R.id.webview);
    }

    /**
     * method to configure view - set data/listener
     */
    @Override
    public void configView() {
        // Script content is HTML that may contain JavaScript, so JavaScript is enabled before the
        // page is loaded.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            // Starts at 1, so the first intercepted request, the initial page, is let through
            // untouched.
            public int count = 1;

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Every request after the first stops the page from loading further.
                // shouldInterceptRequest runs on a WebView background thread, so stopLoading is
                // posted to the main looper rather than called directly. The request itself is
                // still handed to the default handling, so the stop takes effect afterwards.
                if (count > 1) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            webview.stopLoading();
                        }
                    };
                    mainHandler.post(myRunnable);
                }

                count++;
                return super.shouldInterceptRequest(view, request);
            }
        });
        webview.setWebChromeClient(new WebChromeClient());

        String data = script.code;
        // The script's code is loaded as inline HTML; no URL is fetched for the first page.
        String encoded = Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        webview.loadData(encoded, "text/html; charset=utf-8", "base64");
    }

    /**
     * method to add event listener
     */
    @Override
    public void setListener() {
        //No Implementation
    }

    /**
     * method to update UI Values
     */
    @Override
    public void updateUI() {
        //No Implementation
    }
}
