/*
 * Shows a fixed screen telling the user the app needs an update, with a logo sized to half the
 * screen width and one button. It reads nothing from the intent or from storage, so it has no data
 * that could make it invalid. Pressing the button logs an app-update analytics event. It then
 * builds a Play Store intent from this app's own package name and hands it to
 * startActivityWithFinishAffinity.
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
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;

public class ErrorAppUpdateActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "ErrorAppUpdateActivity";

    // Views
    private ImageView ivLogo;
    private TextView tvErrorMsg;
    private Button bUpdate;

    // Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_error_app_update, theme,
                AnalyticsConstants.PAGE.ERROR_UPDATE,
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
        // No intent extra or stored record is needed, so this screen never reports itself invalid.
        return true;
    }

    // Lifecycle - View Setup
    @Override
    public void configData() {
        // The base activity reads this flag for back handling; nothing else is set here because
        // this screen uses no catalog colours or title.
        mFinishOnBack = true;

    }

    @Override
    public void findView() {
        ivLogo = findViewById(R.id.logo);
        tvErrorMsg = findViewById(R.id.error_msg);
        bUpdate = findViewById(R.id.update);
    }

    @Override
    public void configView() {
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_app_update));
        // The logo height is half the device width, using integer division: a 1080-pixel-wide
        // phone gets a 540-pixel logo, and so does a 1081-pixel one.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneWidth(mContext) / 2;
        bUpdate.setText(LocalizeStringUtils.getString(mContext, R.string.txt_update));
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void setListener() {
        bUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged before the store intent is built and started, so the click
                // is recorded ahead of leaving the screen.
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(mTheme,
                                AnalyticsConstants.EVENT.APP_UPDATE,
                                mPage,
                                AnalyticsConstants.TRIGGER.BUTTON));


                // The package name comes from the running app, so the store intent targets the
                // listing of this same app and no hard-coded id.
                String packageName = AppUtils.getPackageName(mContext);
                Intent i = IntentUtils.getPlayStoreIntent(mContext, packageName);
                startActivityWithFinishAffinity(i);
            }
        });
    }
}
