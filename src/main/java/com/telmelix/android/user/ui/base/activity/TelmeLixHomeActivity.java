/*
 * Shows the logged-in user's catalogs as a list and routes taps to a catalog, its shared preview,
 * search or settings. loadFromStorage reads the catalogs and each root category's banners from the
 * local database into fields that populateCatalogs turns into adapter data on the UI thread.
 * processor asks the server for the user's catalogs when there is internet access and starts a
 * catalog sync. Each successful API result hides the progress dialog, reloads storage and, for the
 * three handled tags, redraws the list; adds and reads also trigger a further sync.
 */
package com.telmelix.android.user.ui.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.contact.CountryUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AnswersUtils;
import com.telmelix.android.user.misc.util.CatalogUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.NotificationCustomDataModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.activity.CatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.SearchCatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.SharedCatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.CatalogAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the API callback itself, so results of the requests it starts come back to
 * onApiClientSuccess.
 */
public class TelmeLixHomeActivity extends BaseActivity implements APIClientCallBack {
    private static final String LOG_CLASS = "TelmeLixHomeActivity";

    /**
     * The same object as this, handed to APIClient, CatalogUtils and the adapter as the receiver
     * of request results.
     */
    private APIClientCallBack apiClientCallBack = this;

    private ListView lvCatalogs;
    private ImageView ivSearch;

    private TextView tvFooter;

    private CatalogAdapter adapter;

    /**
     * Replaced on each loadFromStorage call; the list only sees it through the copies placed in
     * catalogsForUI.
     */
    private ArrayList<DBCatalogModel> catalogs = new ArrayList<>();
    /**
     * The list actually bound to the adapter, cleared and refilled with clone() of each catalog on
     * every redraw.
     */
    private ArrayList<DBCatalogModel> catalogsForUI = new ArrayList<>();
    /**
     * Banners keyed by root_category_id; only catalogs with a positive root category get an entry.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapRootCatBanners = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<TAG> tags = new ArrayList<>();
        tags.add(TAG.NO_BACK_BUTTON);
        tags.add(TAG.CENTER_TITLE);
        setupActivity(LOG_CLASS, R.layout.activity_telmelix_home, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.TELMELIX_HOME, tags);

        // Runs after setupActivity so a catalog named by a notification can be opened over the
        // home screen.
        handleNotificationCustomData();
    }

    /**
     * Opens CatalogActivity only when the notification holds a positive catalog_id, that catalog
     * exists locally, and it is either "ready" or has an updated_at that is neither empty nor the
     * text "null". For example, a pending catalog whose updated_at is "null" is not opened and the
     * home list stays in front.
     */
    private void handleNotificationCustomData() {
        final NotificationCustomDataModel notificationCustomDataModel = NotificationCustomDataModel.getInstance();
        if (notificationCustomDataModel != null && notificationCustomDataModel.catalog_id > 0) {
            DBCatalogModel dbCatalogModel = DatabaseClient.getCatalog(mContext, notificationCustomDataModel.catalog_id);
            if (dbCatalogModel != null) {
                if (dbCatalogModel.catalog_status.equalsIgnoreCase("ready") || (!TextUtils.isEmpty(dbCatalogModel.updated_at) && !dbCatalogModel.updated_at.equalsIgnoreCase("null"))) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG, mPage, AnalyticsConstants.TRIGGER.MINI_APP), dbCatalogModel);
                    AnswersUtils.trackViewCatalog(dbCatalogModel.catalog_id, dbCatalogModel.title);
                    Intent catalogActivityIntent = ThemeUtils.getIntent(getApplicationContext(), CatalogActivity.class, dbCatalogModel.theme);
                    catalogActivityIntent.putExtra("catalogId", dbCatalogModel.catalog_id);
                    startActivity(catalogActivityIntent);
                }
            }
        }
    }

    @Override
    public void readIntent() {

    }

    @Override
    public void loadFromStorage() {
        catalogs = DatabaseClient.getCatalogs(mContext);

        // Cleared before refilling so banners of catalogs no longer in the database do not linger.
        mapRootCatBanners.clear();
        if (catalogs != null && !catalogs.isEmpty()) {

            for (DBCatalogModel model : catalogs) {
                // A root_category_id of zero or less means the catalog has no root category, so no
                // banner lookup is made.
                if (model.root_category_id > 0) {
                    mapRootCatBanners.put(model.root_category_id, DatabaseClient.getCategoryBanners(mContext, model.root_category_id));
                }
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        return SettingClient.isUserLoggedIn(mContext);
    }

    @Override
    public void configData() {
        // The home screen clears the colors and the localization code set by other screens and
        // uses the app name as its title.
        mColorBG = "";
        mColorText = "";
        mColorScreen = "";
        mPageTitle = getResources().getString(R.string.app_name);

        LocalizeStringUtils.setCode("", "");
    }

    @Override
    public void findView() {
        lvCatalogs = findViewById(R.id.catalogs);
        ivSearch = findViewById(R.id.search);
    }

    @Override
    public void configView() {
        // Back on the home screen finishes the activity.
        mFinishOnBack = true;

        // The footer is built only once, so populateCatalogs can remove and re-add the same view
        // instance.
        if (tvFooter == null) {
            tvFooter = new TextView(TelmeLixHomeActivity.this);

            tvFooter.setText(LocalizeStringUtils.getString(mContext, R.string.msg_vp_home_footer));

            // Line height is 1.5 times the text size, with 40 px padding on every side.
            tvFooter.setLineSpacing(0f, 1.5f);
            tvFooter.setGravity(Gravity.CENTER);
            tvFooter.setPadding(40, 40, 40, 40);
        }
    }

    @Override
    public void setListener() {
        tvFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.TELMELIX_ADD, mPage, AnalyticsConstants.TRIGGER.MINI_APP));
                Intent intent = ThemeUtils.getIntent(getApplicationContext(), SearchCatalogActivity.class);
                startActivity(intent);
            }
        });

        // The item listener is attached only if none is set yet, so running setListener again does
        // not replace it.
        AdapterView.OnItemClickListener onItemClickListener = lvCatalogs.getOnItemClickListener();
        if (onItemClickListener == null) {
            lvCatalogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DBCatalogModel model = (DBCatalogModel) adapter.getItem(position);
                    if (model != null) {
                        // Status "shared" is checked first, so a shared catalog always opens the
                        // preview even when it has an updated_at. A catalog that is neither
                        // shared, ready, nor has a real updated_at does nothing when tapped.
                        if (model.catalog_status.equalsIgnoreCase("shared")) {
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_PREVIEW, mPage, AnalyticsConstants.TRIGGER.MINI_APP), model);
                            AnswersUtils.trackSharedCatalog(model.catalog_id, model.title);
                            Intent intent = ThemeUtils.getIntent(getApplicationContext(), SharedCatalogActivity.class, model.theme);
                            intent.putExtra("catalogId", model.catalog_id);
                            startActivity(intent);
                        } else if (model.catalog_status.equalsIgnoreCase("ready") || (!TextUtils.isEmpty(model.updated_at) && !model.updated_at.equalsIgnoreCase("null"))) {
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG, mPage, AnalyticsConstants.TRIGGER.MINI_APP), model);
                            AnswersUtils.trackViewCatalog(model.catalog_id, model.title);
                            Intent intent = ThemeUtils.getIntent(getApplicationContext(), CatalogActivity.class, model.theme);
                            intent.putExtra("catalogId", model.catalog_id);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void updateUI() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                populateCatalogs();
            }
        });
    }

    @Override
    public void processor() {
        // The catalog read needs internet access, while the sync below is started regardless; its
        // result arrives through onApiClientSuccess.
        AnswersUtils.registerUser(mContext);
        updateCatalogs();
        syncCatalogs();

        isMissingMandatoryPermissions(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.telmelix_home, menu);

        // The settings title is replaced with the localized string after inflating the menu.
        MenuItem item = menu.findItem(R.id.settings);
        item.setTitle(LocalizeStringUtils.getString(TelmeLixHomeActivity.this, R.string.txt_settings));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.settings:
                // Logs the header trigger before opening SettingsActivity and consumes the
                // selection.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.APP_SETTINGS, mPage, AnalyticsConstants.TRIGGER.HEADER));
                Intent settingsIntent = ThemeUtils.getIntent(mContext, SettingsActivity.class);
                startActivity(settingsIntent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        // Every success hides the dialog and reloads storage first, so the redraw shows what was
        // just saved. A CATALOG_SYNC result only redraws and does not call syncCatalogs, which
        // keeps sync results from starting endless syncs; ADD_CATALOG and CATALOGS_READ redraw and
        // then sync. Other tags reload storage but leave the list as it is.
        StatusProgressDialog.hide(dialogContextWrapper);
        loadFromStorage();
        if (tag == APITag.CATALOG_SYNC) {
            updateUI();
        } else if (tag == APITag.ADD_CATALOG) {
            updateUI();
            syncCatalogs();
        } else if (tag == APITag.CATALOGS_READ) {
            updateUI();
            syncCatalogs();
        }
    }

    public void updateCatalogs() {
        // Without internet access no request is made and the list keeps the locally stored
        // catalogs.
        if (WifiUtils.isInternetAccess(mContext)) {
            APIClient.getUserCatalogs(mContext, apiClientCallBack);
        }
    }

    public void syncCatalogs() {
        CatalogUtils.syncCatalogs(mContext, apiClientCallBack);
    }

    private void populateCatalogs() {
        // Removing before adding keeps exactly one footer however many times the list is redrawn.
        lvCatalogs.removeFooterView(tvFooter);
        lvCatalogs.addFooterView(tvFooter);

        catalogsForUI.clear();
        for (DBCatalogModel model : catalogs) {
            catalogsForUI.add(model.clone());
        }

        // The first redraw creates and binds the adapter; later ones hand it the new copies and
        // banners and notify it.
        if (lvCatalogs.getAdapter() == null) {
            adapter = new CatalogAdapter(dialogContextWrapper, catalogsForUI, mapRootCatBanners, apiClientCallBack, mTheme, mPage);
            lvCatalogs.setAdapter(adapter);
        } else {
            adapter.updateData(catalogsForUI, mapRootCatBanners);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases state held by the shared helpers once the home screen is gone.
        CountryUtil.onDestroy();
        ImageUtils.freeMemory();
        VideoHelper.onDestroy();
        CurrentLocation.onDestroy();
    }
}
