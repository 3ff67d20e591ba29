/*
 * Shows a settings screen for one stored catalog, chosen by the "catalogId" intent extra. It
 * displays the catalog's banner pager, last sync time, disk usage and count of pending form
 * responses. It offers actions to sync, share, clear cached media, send pending forms and remove
 * the catalog. The hook methods depend on each other: loadFromStorage needs catalogId from
 * readIntent, and every later hook dereferences catalog without a null check, so isValidActivity
 * is the only guard. Network results come back through onApiClientSuccess, keyed by APITag, which
 * finishes the activity, restarts it or shows an error toast.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.FormUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.UIBannersModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.BannerAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.util.ArrayList;

public class CatalogSettingsActivity extends BaseTheme1Activity implements APIClientCallBack, ViewPager.OnPageChangeListener {

    private static final String LOG_CLASS = "CatalogSettingsActivity";
    /**
     * Held as a field so the anonymous click listeners can pass the activity as the API callback,
     * since inside them "this" refers to the listener.
     */
    private APIClientCallBack apiClientCallBack = this;
    /**
     * Pages shown by the banner pager; populateBanners clears and refills this list on each
     * updateUI call.
     */
    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();
    /**
     * One dot per banner page, created only when there are two or more pages; onPageSelected
     * indexes it by page position.
     */
    private ImageView[] ivDots;
    private int catalogId;
    /**
     * Counted once at load time and not refreshed until the activity restarts.
     */
    private int outboxCount;
    private DBCatalogModel catalog;
    private ViewPager vpBanners;
    private LinearLayout llPagerDots;
    private LinearLayout llOutbox;
    private TextView tvTitle;
    private TextView tvGenralInfoLabel;
    private TextView tvLastSyncLabel;
    private TextView tvLastSync;
    private TextView tvDiskSpaceLabel;
    private TextView tvDiskSpace;
    private TextView tvSyncLabel;
    private ImageView ivSync;
    private TextView tvShareLabel;
    private ImageView ivShare;
    private TextView tvClearDataLabel;
    private ImageView ivClearData;
    private TextView tvOutboxLabel;
    private TextView tvOutboxCount;
    private Button bRemove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_catalog_settings, theme, AnalyticsConstants.PAGE.CATALOG_SETTINGS);
    }

    @Override
    public void readIntent() {
        // A missing extra yields 0, so isValidActivity then depends only on whether a catalog with
        // that id is stored.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        ArrayList<DBFormResponseModel> responses = DatabaseClient.getPendingFormResponses(mContext, catalogId);
        // A null list is treated as zero pending responses, which hides the outbox row in
        // configView.
        outboxCount = responses == null ? 0 : responses.size();
    }

    @Override
    public boolean isValidActivity() {
        // Returns false when the catalog id has no stored catalog.
        return catalog != null;
    }

    @Override
    public void configData() {
        // Copies the catalog's theme colors and title into the base fields; populateBanners later
        // passes mPageTitle, mColorBG and mColorText to UIBannersModel.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = catalog.title;
    }

    @Override
    public void findView() {
        vpBanners = findViewById(R.id.banners);
        llPagerDots = findViewById(R.id.pagerDots);

        tvTitle = findViewById(R.id.title);

        tvGenralInfoLabel = findViewById(R.id.genral_info_label);
        tvLastSyncLabel = findViewById(R.id.last_sync_label);
        tvLastSync = findViewById(R.id.lastSync);
        tvDiskSpaceLabel = findViewById(R.id.disk_space_label);
        tvDiskSpace = findViewById(R.id.disk_space);

        tvSyncLabel = findViewById(R.id.sync_label);
        ivSync = findViewById(R.id.sync);
        tvShareLabel = findViewById(R.id.share_label);
        ivShare = findViewById(R.id.share);
        tvClearDataLabel = findViewById(R.id.clear_data_label);
        ivClearData = findViewById(R.id.clear_data);
        llOutbox = findViewById(R.id.layout_outbox);
        tvOutboxLabel = findViewById(R.id.outbox_label);
        tvOutboxCount = findViewById(R.id.outbox_count);

        bRemove = findViewById(R.id.remove);
    }

    @Override
    public void configView() {
        // Label texts are set in code through LocalizeStringUtils.
        tvGenralInfoLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_general_information));
        tvDiskSpaceLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_disk_space));
        tvLastSyncLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_last_sync));

        tvSyncLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_sync));
        tvShareLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_share));
        tvClearDataLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_clear_data));

        // The outbox row is shown only when responses are pending; for example, 3 pending
        // responses display "3", and 0 hides the row.
        if (outboxCount > 0) {
            llOutbox.setVisibility(View.VISIBLE);
            tvOutboxLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_outbox));
            tvOutboxCount.setText(String.valueOf(outboxCount));
        } else {
            llOutbox.setVisibility(View.GONE);
        }

        bRemove.setText(LocalizeStringUtils.getString(mContext, R.string.txt_remove));
        // Enterprise builds hide the remove button, so catalogs cannot be removed from this screen
        // there.
        if (AppUtils.isEnterpriseApp(mContext)) {
            bRemove.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        ivSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sync runs only with internet access; the title and updated_at travel in the
                // bundle, and the result arrives as CATALOG_SYNC in onApiClientSuccess.
                if (WifiUtils.isInternetAccess(mContext)) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SYNC, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                    toast(R.string.txt_updating_your_app);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", catalog.title);
                    bundle.putString("updated_at", catalog.updated_at);
                    APIClient.syncCatalog(mContext, apiClientCallBack, catalogId, bundle);
                } else AlertMessageDialog.showNoInternet(dialogContextWrapper);
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareCatalog(mContext, catalog, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SHARE, mPage, AnalyticsConstants.TRIGGER.BUTTON));
            }
        });

        ivClearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
            }
        });

        bRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCatalog();
            }
        });

        tvOutboxCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WifiUtils.isInternetAccess(mContext)) {
                    // Disabled so repeated taps do not submit the same forms twice; nothing here
                    // enables it again, but the restart after CATALOG_FORM_RESPONSE rebuilds the
                    // view.
                    tvOutboxCount.setEnabled(false);
                    toast(R.string.msg_sending_data);
                    FormUtils.submitAllPendingForms(mContext, catalogId, apiClientCallBack);
                } else {
                    toast(R.string.err_no_internet);
                }
            }
        });
    }

    private void clearData() {
        // Asks for confirmation; the passed listener deletes the catalog's cached images and
        // videos and then refreshes the screen.
        showAlertDialog(R.string.msg_are_you_sure, R.string.msg_clear_data, R.string.txt_no, R.string.txt_yes, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_CLEAR, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                ImageUtils.clearData(mContext, catalogId);
                VideoHelper.clearData(mContext, catalogId);
                // Recomputes the disk space shown and rebuilds the banner pages after the cached
                // files are gone.
                updateUI();
            }
        });
    }

    @Override
    public void updateUI() {
        // Reads the catalog loaded at start; catalog is not reloaded here, so the last sync text
        // reflects load time until a restart.
        tvTitle.setText(catalog.title);
        tvLastSync.setText(catalog.last_synced_at);
        tvDiskSpace.setText(ImageUtils.getSizeInFormat(mContext, catalogId));
        populateBanners();
    }

    @Override
    public void onApiClientSuccess(String message, APITag tag) {
        // Tags other than these three are ignored.
        switch (tag) {
            case REMOVE_CATALOG:
                // This check ignores case, unlike the other two cases. The progress dialog shown
                // in removeCatalog() is hidden on either outcome.
                StatusProgressDialog.hide(dialogContextWrapper);
                if ("api_client_success".equalsIgnoreCase(message)) {
                    finish();
                } else {
                    toast(R.string.err_something_went_wrong);
                }
                break;

            case CATALOG_SYNC: {
                // Only a "ready" message restarts the screen, and only while it is visible; other
                // messages are ignored.
                if ("ready".equals(message) && isActivityVisible()) {
                    restartActivity();
                }
            }
            break;

            case CATALOG_FORM_RESPONSE:
                // The screen restarts whether or not submission succeeded, so the pending count is
                // reloaded either way.
                if (!"api_client_success".equals(message)) {
                    toast(R.string.err_something_went_wrong);
                }
                if (isActivityVisible()) {
                    restartActivity();
                }
                break;
        }
    }

    private void removeCatalog() {
        showAlertDialog(R.string.txt_remove, R.string.msg_are_you_sure, R.string.txt_no, R.string.txt_yes, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_REMOVE, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                // The progress dialog stays until the REMOVE_CATALOG callback hides it.
                StatusProgressDialog.show(dialogContextWrapper, R.string.msg_removing);
                // Cached images are deleted before the server call is made, so they are gone even
                // if removal then fails.
                ImageUtils.clearData(mContext, catalogId);
                APIClient.removeCatalog(mContext, apiClientCallBack, catalogId, catalog.title);
            }
        });

    }

    private void populateBanners() {
        // Clearing first keeps repeated updateUI calls from stacking duplicate pages.
        bannersForUI.clear();

        // Prefers the banner over the logo; at most one of them is added.
        if (catalog.hasBanner()) {
            bannersForUI.add(catalog.banner());
        } else if (catalog.hasLogo()) {
            bannersForUI.add(catalog.logo());
        }

        // No banner or logo: show an empty placeholder image for the catalog
        if (getPageCount() == 0) {
            // Placeholder image that carries only the catalog id, so the pager always has a page
            // to show.
            DBImageModel image = new DBImageModel();
            image.catalog_id = catalog.id;
            bannersForUI.add(image);
        }

        // After the placeholder step the list has at least one entry, so the adapter is always set
        // here.
        if (getPageCount() > 0) {
            UIBannersModel banners = new UIBannersModel(mContext, bannersForUI, catalogId, mPageTitle, mColorBG, mColorText);
            BannerAdapter adapter = new BannerAdapter(banners, mTheme, mPage);
            vpBanners.setAdapter(adapter);
            vpBanners.setCurrentItem(0);
            vpBanners.setOnPageChangeListener(this);
            setUiPageViewController();
        }
    }

    private int getPageCount() {
        // Treats a null list as having no pages.
        return bannersForUI == null ? 0 : bannersForUI.size();
    }

    private void setUiPageViewController() {
        int dotsCount = getPageCount();
        // Dots are built only for two or more pages; with a single page the dot row is left
        // untouched.
        if (dotsCount > 1) {
            llPagerDots.removeAllViews();
            ivDots = new ImageView[dotsCount];
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            for (int i = 0; i < dotsCount; i++) {
                ivDots[i] = (ImageView) layoutInflater.inflate(R.layout.layout_dot_imageview, llPagerDots, false);
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
                llPagerDots.addView(ivDots[i]);
            }
            // Marks the first dot as selected, matching setCurrentItem(0).
            setImageDrawable(ivDots[0], R.drawable.shape_select_item_dots);
        }
    }

    /**
     * Left empty; only page selection changes the dots.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // For example, with 3 pages and position 2, all three dots are reset to unselected, then
        // dot 2 is marked selected.
        int dotsCount = getPageCount();
        if (dotsCount > 1) {
            for (int i = 0; i < dotsCount; i++) {
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
            }
            setImageDrawable(ivDots[position], R.drawable.shape_select_item_dots);
        }
    }

    /**
     * Left empty; scroll state does not affect the dots.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
