/*
 * Shows a catalog-unavailable notice for the catalog named by the "catalogId" intent extra. It
 * loads that catalog from the local database and treats the screen as valid only when a record is
 * found. The catalog then supplies the page colours, the title text, the logo image and optional
 * contact details. Email, phone and calling-hours rows are each shown only when their value is
 * non-empty. Tapping email or phone logs an analytics event with the catalog, then launches the
 * matching mail or call intent.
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

public class ErrorCatalogUnavailableActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "ErrorCatalogUnavailableActivity";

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

        setupActivity(LOG_CLASS, R.layout.activity_error_catalog_unavailable, theme,
                AnalyticsConstants.PAGE.ERROR_UNAVAILABLE,
                BaseActivity.TAG.NO_BACK_BUTTON);
    }

    // Lifecycle - Core
    @Override
    public void readIntent() {
        // When the extra is absent, getIntExtra returns 0 and that id is queried as is.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        // If no catalog has this id the result is null, which isValidActivity reports as an
        // invalid screen.
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        // Every later hook reads catalog fields directly, so none of them handles a null catalog;
        // they depend on this check passing.
        return (catalog != null);
    }

    // Lifecycle - View Setup
    @Override
    public void configData() {
        mFinishOnBack = true;
        // The background, text and screen colours are taken from the catalog's theme fields, not
        // from fixed resources.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        // This page title differs from the body text set in configView, which uses a separate
        // error string.
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.msg_catalog_unavailable);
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
        // The logo height is half the screen width, rounded down: 1080 gives 540.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneWidth(mContext) / 2;
        tvTitle.setText(catalog.title);
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_catalog_unavailable));

        // The block is hidden first so it stays hidden when email, phone and calling hours are all
        // empty. Any single non-empty value turns it back on. For example, with email and calling
        // hours set but no phone, the block shows those two rows and the phone row is gone.
        llSectionContact.setVisibility(View.GONE);
        if (!StringUtils.isEmptyString(catalog.email)) {
            tvEmail.setText(catalog.email);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            llSectionEmail.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyString(catalog.phone)) {
            tvPhone.setText(catalog.phone);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            // An empty phone removes the row, which also removes the only way to trigger the call
            // listener below.
            llSectionPhone.setVisibility(View.GONE);
        }

        // Calling hours are shown as text only and have no listener.
        if (!StringUtils.isEmptyString(catalog.calling_hours)) {
            tvCallingHours.setText(catalog.calling_hours);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            llSectionCallingHours.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateUI() {
        // The logo image is read from the catalog record and set into the view sized in
        // configView.
        DBImageModel dbImageModel = catalog.logo();
        ImageUtils.setImageLarge(mContext, ivLogo, dbImageModel);
    }

    @Override
    public void setListener() {
        llSectionEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged with the catalog before the mail app opens; the catalog
                // title is passed to the mail intent together with the email address.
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

                // This dials with the phone value that configView checked for emptiness before
                // showing the row.
                IntentUtils.launchCallIntent(mContext, catalog.phone);
            }
        });
    }
}
