/*
 * Shows a server-unreachable notice with a logo sized to half the screen width and a retry button.
 * It uses no intent data or storage, so it always reports itself valid. Pressing retry logs a
 * server-retry analytics event. It then builds an intent for SplashActivity through ThemeUtils and
 * hands it to startActivityWithFinishAffinity.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.SplashActivity;
import com.telmelix.android.user.ui.utils.ThemeUtils;

public class ErrorServerUnreachableActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "ErrorServerUnreachableActivity";

    // Views
    private ImageView ivLogo;
    private TextView tvErrorMsg;
    private Button bRetry;

    // Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_error_server_unreachable, theme,
                AnalyticsConstants.PAGE.ERROR_UNREACHABLE,
                BaseActivity.TAG.NO_BACK_BUTTON);
    }

    // Lifecycle - Core
    @Override
    public void readIntent() {

    }

    @Override
    public void loadFromStorage() {

    }

    @Override
    public boolean isValidActivity() {
        // With no extras or stored data to check, nothing can make this screen invalid.
        return true;
    }

    // Lifecycle - View Setup
    @Override
    public void configData() {
        // Only the back-handling flag is set; this screen keeps its default colours and title.
        mFinishOnBack = true;

    }

    @Override
    public void findView() {
        ivLogo = findViewById(R.id.logo);
        tvErrorMsg = findViewById(R.id.error_msg);
        bRetry = findViewById(R.id.retry);
    }

    @Override
    public void configView() {
        // Logo height is half the device width with integer division, e.g. 1440 pixels gives 720.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneWidth(mContext) / 2;
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_server_unreachable));
        bRetry.setText(LocalizeStringUtils.getString(mContext, R.string.txt_retry));
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void setListener() {
        bRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry click is logged before the new intent is started.
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(mTheme,
                                AnalyticsConstants.EVENT.SERVER_RETRY,
                                mPage,
                                AnalyticsConstants.TRIGGER.BUTTON));

                // Retry does not repeat a single request here. It restarts from SplashActivity,
                // using an intent built by ThemeUtils for that class.
                Intent i = ThemeUtils.getIntent(mContext, SplashActivity.class);
                startActivityWithFinishAffinity(i);
            }
        });
    }
}
