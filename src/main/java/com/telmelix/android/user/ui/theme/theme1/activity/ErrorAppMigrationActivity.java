/*
 * Shows a screen for a catalog whose app has moved, with the catalog's logo and title, a localized
 * migration message and a button to get the new app. The catalog is read from the database by the
 * id passed in the intent. The screen counts as valid only when that catalog has a non-empty
 * migration_app_id. Colors come from the catalog's theme fields, and the page is set up with no
 * back button. The button logs an analytics event and opens the store intent for migration_app_id
 * through startActivityWithFinishAffinity.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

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
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;

public class ErrorAppMigrationActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "ErrorAppMigrationActivity";

    private ImageView ivLogo;
    private TextView tvTitle;
    private TextView tvErrorMsg;
    private Button bGetNewApp;

    private int catalogId;
    private DBCatalogModel catalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_error_app_migration, theme,
                AnalyticsConstants.PAGE.ERROR_MIGRATION, BaseActivity.TAG.NO_BACK_BUTTON);
    }

    @Override
    public void readIntent() {
        // A missing extra gives 0, which is then looked up like any other id.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        // Requires a catalog with a non-null, non-empty migration_app_id. configData, configView,
        // the click handler and updateUI all read catalog fields without null checks.
        return !(catalog == null || catalog.migration_app_id == null ||
                StringUtils.isEmptyString(catalog.migration_app_id));
    }

    @Override
    public void configData() {
        mFinishOnBack = true;
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_migration);
    }

    @Override
    public void findView() {
        ivLogo = (ImageView) findViewById(R.id.logo);
        tvTitle = (TextView) findViewById(R.id.title);
        tvErrorMsg = (TextView) findViewById(R.id.error_msg);
        bGetNewApp= (Button) findViewById(R.id.getNewApp);
    }

    @Override
    public void configView() {
        // The logo is made as tall as half the screen width, for example 540 px on a 1080 px wide
        // screen.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneWidth(mContext) / 2;

        tvTitle.setText(catalog.title);
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_app_migration));
        bGetNewApp.setText(LocalizeStringUtils.getString(mContext, R.string.txt_get_new_app));

        bGetNewApp.setBackgroundColor(getThemeBGColor());
        bGetNewApp.setTextColor(getThemeTextColor());
    }

    @Override
    public void setListener() {
        bGetNewApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged with the catalog attached, before the store intent starts.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                        AnalyticsConstants.EVENT.MIGRATION_APP, mPage, AnalyticsConstants.TRIGGER.BUTTON),
                        catalog);

                startActivityWithFinishAffinity(IntentUtils.getPlayStoreIntent(mContext,
                        catalog.migration_app_id));
            }
        });
    }

    @Override
    public void updateUI() {
        // The logo image is loaded in updateUI, after configView has already set its height.
        DBImageModel logo = catalog.logo();
        ImageUtils.setImageLarge(mContext, ivLogo, logo);
    }
}
