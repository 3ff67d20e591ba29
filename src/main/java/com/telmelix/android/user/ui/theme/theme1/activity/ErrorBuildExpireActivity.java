/*
 * Shows a build-expired notice for one catalog, whose id arrives as the "catalogId" intent extra.
 * The catalog is loaded from the local database, and the screen counts as valid only when that
 * lookup returns a record. Its theme colours, title, logo and contact details then fill the page.
 * Each contact row (email, phone, calling hours) appears only when its value is non-empty. Tapping
 * the email or phone row logs an analytics event tied to the catalog, then opens a mail or call
 * intent.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ErrorBuildExpireActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "ErrorBuildExpireActivity";

    // Parameters
    private int catalogId;
    private DBCatalogModel catalog;

    // Views
    private ImageView ivLogo;
    private TextView tvTitle;
    private TextView tvErrorMsg;
    private LinearLayout llSectionContact;
    private LinearLayout llSectionEmail;
    private TextView tvEmail;
    private LinearLayout llSectionPhone;
    private TextView tvPhone;
    private LinearLayout llSectionCallingHours;
    private TextView tvCallingHours;

    // Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_error_build_expire, theme,
                AnalyticsConstants.PAGE.ERROR_EXPIRE,
                BaseActivity.TAG.NO_BACK_BUTTON);
    }

    // Lifecycle - Core
    @Override
    public void readIntent() {
        // A missing extra yields 0, which is then looked up like any other id.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        // This may be null when no stored catalog matches catalogId; isValidActivity turns that
        // case into a false result.
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        // configData, configView, updateUI and the listeners all dereference catalog without
        // checks, so they assume this returned true.
        return (catalog != null);
    }

    // Lifecycle - View Setup
    @Override
    public void configData() {
        mFinishOnBack = true;
        // The page colours come from the catalog's own theme values, so each catalog's error page
        // matches its branding.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_build_expired);
    }

    @Override
    public void findView() {
        ivLogo = findViewById(R.id.logo);
        tvTitle = findViewById(R.id.title);
        tvErrorMsg = findViewById(R.id.error_msg);
        llSectionContact = findViewById(R.id.sectionContact);
        llSectionEmail = findViewById(R.id.sectionEmail);
        tvEmail = findViewById(R.id.email);
        llSectionPhone = findViewById(R.id.sectionPhone);
        tvPhone = findViewById(R.id.phone);
        llSectionCallingHours = findViewById(R.id.sectionCallingHours);
        tvCallingHours = findViewById(R.id.callingHours);
    }

    @Override
    public void configView() {
        // Half the device width with integer division, e.g. 720 pixels wide gives a 360-pixel
        // logo.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneWidth(mContext) / 2;
        tvTitle.setText(catalog.title);
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_build_expire));

        // The contact block starts hidden and is made visible by whichever of the three checks
        // below finds a non-empty value. For example, with only a phone number set, the block
        // shows just the phone row, while the email and calling-hours rows are removed.
        llSectionContact.setVisibility(View.GONE);
        if (!StringUtils.isEmptyString(catalog.email)) {
            tvEmail.setText(catalog.email);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            // An empty email removes its row, so its click listener cannot fire with an empty
            // address.
            llSectionEmail.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyString(catalog.phone)) {
            tvPhone.setText(catalog.phone);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            llSectionPhone.setVisibility(View.GONE);
        }

        // Calling hours are display-only; no click listener is attached to this row.
        if (!StringUtils.isEmptyString(catalog.calling_hours)) {
            tvCallingHours.setText(catalog.calling_hours);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            llSectionCallingHours.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateUI() {
        // The logo image comes from the catalog record and is loaded into the view whose height
        // configView set.
        DBImageModel dbImageModel = catalog.logo();
        ImageUtils.setImageLarge(mContext, ivLogo, dbImageModel);
    }

    @Override
    public void setListener() {
        llSectionEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The catalog is passed with the event so the analytics entry is tied to it; the
                // mail intent receives the catalog title alongside the address.
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(mTheme,
                                AnalyticsConstants.EVENT.CONTACT_EMAIL,
                                mPage,
                                AnalyticsConstants.TRIGGER.BUTTON),
                        catalog);

                IntentUtils.launchMailIntent(mContext, catalog.email, catalog.title);
            }
        });

        llSectionPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(mTheme,
                                AnalyticsConstants.EVENT.CONTACT_PHONE,
                                mPage,
                                AnalyticsConstants.TRIGGER.BUTTON),
                        catalog);

                // This uses the same phone string that configView required to be non-empty before
                // showing the row.
                IntentUtils.launchCallIntent(mContext, catalog.phone);
            }
        });
    }
}
