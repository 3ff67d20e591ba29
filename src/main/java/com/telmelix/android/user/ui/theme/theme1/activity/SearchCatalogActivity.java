/*
 * Shows a list of catalogs fetched from the server, either the featured list when no query was
 * passed in or the search results for the passed query, and marks which of them already exist in
 * the local database. readIntent must run before configData and processor because both depend on
 * whether the query is empty, and loadFromStorage must run before configData, whose map building
 * reads the stored catalogs. processor starts one API call, onApiClientSuccess stores the results
 * and calls updateUI, and populateCatalogs then rebuilds the list on the UI thread. A row tap
 * opens a shared, regular or add screen depending on whether the catalog already exists locally
 * and on its stored status.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AnswersUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.api.APIFeaturedCatalogsModel;
import com.telmelix.android.user.model.api.APISearchModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.server.ServerCatalogModel;
import com.telmelix.android.user.model.server.ServerFeaturedCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.SearchCatalogAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * Screen to Display and Search Catalogs
 */
public class SearchCatalogActivity extends BaseTheme1SearchActivity implements APIClientCallBack {
    private static final String LOG_CLASS = "SearchCatalogActivity";
    /**
     * The activity passes itself as the API callback, so both its own requests and those the
     * adapter makes with this reference end up in onApiClientSuccess.
     */
    private APIClientCallBack apiClientCallBack = this;

    //Views
    private ListView lvCatalogs;
    private TextView tvHeader;

    //Variables
    private String query;
    /**
     * Set after the first successful API response so that later processor calls do not fetch
     * again, and so that an empty list shows "no results" instead of "loading".
     */
    private boolean isDataReceivedFromServer = false;
    /**
     * Catalogs already stored on the device; they decide whether a tapped row is opened or added.
     */
    private ArrayList<DBCatalogModel> catalogsFromDB = new ArrayList<>();
    /**
     * Server results converted to database models; they are replaced on each featured or search
     * response.
     */
    private ArrayList<DBCatalogModel> catalogsFromServer = new ArrayList<>();
    /**
     * Clones of catalogsFromServer rebuilt on every populateCatalogs call; list positions index
     * into this list.
     */
    private ArrayList<DBCatalogModel> catalogsForUI = new ArrayList<>();
    /**
     * Stored catalogs keyed by key(). When two catalogs share a key, the one later in
     * catalogsFromDB wins.
     */
    private HashMap<String, DBCatalogModel> existingCatalogsMap = new HashMap<>();
    /**
     * Banners of each stored catalog's root category, keyed by that category id, handed to the
     * adapter.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapRootCatBanners = new HashMap<>();
    private SearchCatalogAdapter adapter;

    /**
     * Callback Lifecycle Method
     *
     * @param savedInstanceState android lifecycle saved bundle object
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_search_catalog, theme, AnalyticsConstants.PAGE.TELMELIX_SEARCH);
    }

    /**
     * method to read data passed from previous screen
     */
    @Override
    public void readIntent() {
        // An absent or empty extra turns this screen into the featured catalog page.
        query = getIntent().getStringExtra("query");
    }

    /**
     * method to load data from local storage (db, file system)
     */
    @Override
    public void loadFromStorage() {
        catalogsFromDB = DatabaseClient.getCatalogs(mContext);
    }

    /**
     * method to validate loaded data
     *
     * @return is data/flow valid
     */
    @Override
    public boolean isValidActivity() {
        // Always valid: an empty database or an empty query still gives a usable screen.
        return true;
    }

    /**
     * method to configure activity data - title, heading etc
     */
    @Override
    public void configData() {
        // The localized add title is kept only on the featured page; a search page shows the query
        // itself as its title.
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_add);
        if (!isFeaturedCatalogPage()) {
            mPageTitle = query;
        }
        // Needs catalogsFromDB already loaded, otherwise every result would look like a new
        // catalog.
        prepareExistingCatalogMap();
    }

    /**
     * method to find view by id and map it with Objects
     */
    @Override
    public void findView() {
        lvCatalogs = findViewById(R.id.catalogs);
    }

    /**
     * method to configure view - set data/listener
     */
    @Override
    public void configView() {
        // The null check creates the header only once, so a repeated configView keeps the same
        // instance that populateCatalogs removes and re-adds.
        if (tvHeader == null) {
            tvHeader = new TextView(this);
            tvHeader.setLineSpacing(0, 1.5f);
            tvHeader.setGravity(Gravity.CENTER);
            tvHeader.setPadding(40, 40, 40, 40);
        }
    }

    /**
     * method to add event listener
     */
    @Override
    public void setListener() {
        // Needs configView to have created tvHeader first, or this call throws.
        tvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        lvCatalogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Looks up the tapped row in catalogsForUI by its list position.
                DBCatalogModel catalog = catalogsForUI.get(position);
                // A catalog already stored locally is opened directly; any other catalog goes to
                // the add screen.
                if (existingCatalogsMap.containsKey(catalog.key())) {
                    DBCatalogModel existingCatalog = existingCatalogsMap.get(catalog.key());

                    // The status check ignores case, so "Shared" and "SHARED" also open the shared
                    // view.
                    if (existingCatalog.catalog_status.equalsIgnoreCase("shared")) {
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_PREVIEW, mPage, AnalyticsConstants.TRIGGER.MINI_APP), catalog);
                        AnswersUtils.trackSharedCatalog(catalog.catalog_id, catalog.title);

                        Intent intent = ThemeUtils.getIntent(getApplicationContext(), SharedCatalogActivity.class, catalog.theme);
                        intent.putExtra("catalogId", catalog.catalog_id);
                        startActivity(intent);
                    } else {
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG, mPage, AnalyticsConstants.TRIGGER.MINI_APP), catalog);
                        AnswersUtils.trackViewCatalog(catalog.catalog_id, catalog.title);

                        Intent intent = ThemeUtils.getIntent(getApplicationContext(), CatalogActivity.class, catalog.theme);
                        intent.putExtra("catalogId", catalog.catalog_id);
                        startActivity(intent);
                    }
                } else {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_ADD, mPage, AnalyticsConstants.TRIGGER.MINI_APP), catalog);
                    AnswersUtils.trackAddCatalog(catalog.catalog_id, catalog.title);

                    // The add screen gets the title, description, logo, banner and theme colors as
                    // extras, so it can draw the catalog before it is stored locally.
                    Intent intent = ThemeUtils.getIntent(getApplicationContext(), AddCatalogActivity.class, catalog.theme);
                    intent.putExtra("catalogId", catalog.catalog_id);
                    intent.putExtra("catalogTitle", catalog.title);
                    intent.putExtra("catalogItemDescription", catalog.item_description);

                    intent.putExtra("catalogLogoURI", catalog.logo_uri);
                    intent.putExtra("catalogLogoExt", catalog.logo_ext);
                    intent.putExtra("catalogLogoColorLeft", catalog.color_logo_left);
                    intent.putExtra("catalogLogoColorRight", catalog.color_logo_right);
                    intent.putExtra("catalogLogoColorTop", catalog.color_logo_top);
                    intent.putExtra("catalogLogoColorBottom", catalog.color_logo_bottom);

                    intent.putExtra("catalogBannerURI", catalog.banner_uri);
                    intent.putExtra("catalogBannerExt", catalog.banner_ext);
                    intent.putExtra("catalogBannerColorLeft", catalog.color_banner_left);
                    intent.putExtra("catalogBannerColorRight", catalog.color_banner_right);
                    intent.putExtra("catalogBannerColorTop", catalog.color_banner_top);
                    intent.putExtra("catalogBannerColorBottom", catalog.color_banner_bottom);

                    intent.putExtra("catalogThemeColorBG", catalog.theme_bg_color);
                    intent.putExtra("catalogThemeColorText", catalog.theme_text_color);
                    intent.putExtra("catalogThemeColorScreen", catalog.theme_screen_color);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * method to update UI Values
     */
    @Override
    public void updateUI() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread so the list views are changed there, whichever thread
                // delivered the API callback.
                populateCatalogs();
            }
        });
    }

    /**
     * method to configure Business Logic
     */
    @Override
    public void processor() {
        // Skips the request once a response has arrived, so returning to the screen reuses the
        // loaded results.
        if (!isDataReceivedFromServer) {
            if (WifiUtils.isInternetAccess(mContext)) {
                if (isFeaturedCatalogPage()) {
                    // The featured request shows no progress dialog; only the search request below
                    // does. Both end in onApiClientSuccess.
                    APIClient.getFeaturedCatalogs(mContext, apiClientCallBack);
                } else {
                    StatusProgressDialog.show(dialogContextWrapper, R.string.msg_searching);
                    APIClient.searchCatalog(mContext, apiClientCallBack, query);
                }
            } else {
                // When offline, no request is made and isDataReceivedFromServer stays false, so a
                // later processor call tries again.
                AlertMessageDialog.showNoInternet(dialogContextWrapper);
            }
        }
    }

    /**
     * on API SUCCESS CALLBACK
     *
     * @param response response json
     * @param apiTag   tag - callback for
     */
    @Override
    public void onApiClientSuccess(String response, APITag apiTag) {
        // Hides the searching dialog for every tag; on the featured path no dialog was shown.
        StatusProgressDialog.hide(dialogContextWrapper);
        if (apiTag == APITag.CATALOGS_FEATURED) {
            APIFeaturedCatalogsModel api_featured_catalogs = new APIFeaturedCatalogsModel(response);
            // Cleared before filling, so a repeated response replaces the list instead of adding
            // to it.
            catalogsFromServer.clear();
            if (api_featured_catalogs != null && !api_featured_catalogs.catalogs.isEmpty()) {
                for (ServerFeaturedCatalogModel featured_catalog : api_featured_catalogs.catalogs) {
                    catalogsFromServer.add(featured_catalog.getDBModel());
                }
            }
        } else if (apiTag == APITag.CATALOGS_SEARCH) {
            APISearchModel api_search = new APISearchModel(response);
            catalogsFromServer.clear();
            // A missing or empty result list leaves catalogsFromServer empty, which
            // populateCatalogs shows as the no-result header.
            if (api_search.catalogs != null && !api_search.catalogs.isEmpty()) {
                for (ServerCatalogModel catalog : api_search.catalogs) {
                    catalogsFromServer.add(catalog.getDBModel());
                }
            }
        } else if (apiTag == APITag.ADD_CATALOG) {
            // After an add, the database is read again and the key map rebuilt, so the new catalog
            // appears as existing once the list refreshes.
            loadFromStorage();
            prepareExistingCatalogMap();
        }

        // Set for every tag, so the empty-list header switches from its loading message to its
        // no-result message.
        isDataReceivedFromServer = true;
        updateUI();
    }

    /**
     * method to add search menu on toolbar
     *
     * @param menu menu object where all the menu option will be added
     * @return is functionality handled by method
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        // The menu title is set from the localized string rather than the menu resource.
        menu.findItem(R.id.search).setTitle(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only a submitted query starts a search; typed changes are consumed with no
                // filtering.
                searchCatalog(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
        return true;
    }

    /**
     * method to handle menu click
     *
     * @param item clicked menu item
     * @return is functionality handled by method
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        switch (item.getItemId()) {
            case R.id.search:
                // The search item is consumed here; its expanded SearchView handles the input.
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }

        return value;
    }

    /**
     * method to check is Feature Catalog Screen
     *
     * @return is featured catalog screen
     */
    private boolean isFeaturedCatalogPage() {
        // A query that StringUtils.isEmptyString reports empty means the featured catalog page.
        return StringUtils.isEmptyString(query);
    }

    /**
     * method to search catalog with on form submission
     *
     * @param new_query search query
     */
    private void searchCatalog(String new_query) {
        // An empty submission does nothing: no analytics, no new screen.
        if (!StringUtils.isEmptyString(new_query)) {
            AnalyticsUtils.logEventSearch(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.TELMELIX_SEARCH, mPage, AnalyticsConstants.TRIGGER.HEADER), new_query);
            hideSoftKey();
            AnswersUtils.trackSearchCatalog(new_query);

            // Opens a fresh copy of this activity with the new query, which shows search results
            // because the query is not empty.
            Intent intent = ThemeUtils.getIntent(getApplicationContext(), SearchCatalogActivity.class);
            intent.putExtra("query", new_query);

            // From the featured page the new screen is started with startActivityWithFinish; from
            // a search page it uses plain startActivity.
            if (isFeaturedCatalogPage()) {
                startActivityWithFinish(intent);
            } else {
                startActivity(intent);
            }

            // Runs after the new screen has been started, so the current page's back handling does
            // not cancel the search.
            onBackPressed();
        }
    }

    /**
     * method to populate Catalogs in View
     */
    private void populateCatalogs() {
        // Removes any earlier header first so repeated calls do not stack headers.
        lvCatalogs.removeHeaderView(tvHeader);

        int count = catalogsFromServer.size();

        // The header appears only when the list is empty. For example, online on the featured page
        // with a response already received shows the no-featured message, while offline shows the
        // no-internet error on any page.
        if (count == 0) {
            String header_text = "";
            if (!WifiUtils.isInternetAccess(mContext)) {
                header_text += LocalizeStringUtils.getString(mContext, R.string.err_no_internet);
            } else if (isFeaturedCatalogPage()) {
                if (isDataReceivedFromServer) {
                    header_text += LocalizeStringUtils.getString(mContext, R.string.msg_no_featured);
                } else {
                    header_text += LocalizeStringUtils.getString(mContext, R.string.msg_getting_featured_list);
                }
            } else {
                if (isDataReceivedFromServer) {
                    header_text += LocalizeStringUtils.getString(mContext, R.string.err_no_search_result);
                } else {
                    header_text += LocalizeStringUtils.getString(mContext, R.string.msg_searching);
                }
            }

            tvHeader.setText(header_text);
            lvCatalogs.addHeaderView(tvHeader);
        }

        catalogsForUI.clear();
        for (DBCatalogModel catalog : catalogsFromServer) {
            // Each catalog is cloned, so changes made through the adapter's list do not touch
            // catalogsFromServer.
            catalogsForUI.add(catalog.clone());
        }

        // The adapter is built once, on the first call; later calls pass the new data and refresh
        // the existing adapter.
        if (lvCatalogs.getAdapter() == null) {
            // The featured flag, the key map and the banner map go to the adapter, and it is given
            // this activity as its API callback.
            adapter = new SearchCatalogAdapter(dialogContextWrapper, catalogsForUI, existingCatalogsMap, mapRootCatBanners, apiClientCallBack, isFeaturedCatalogPage(), mTheme, mPage);
            lvCatalogs.setAdapter(adapter);
        } else {
            adapter.updateData(catalogsForUI, existingCatalogsMap);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * method to prepare map of existing catalogs and their root category banners
     */
    private void prepareExistingCatalogMap() {
        // Both maps are cleared and refilled in place rather than replaced, so the map objects
        // given to the adapter stay the ones this activity updates.
        existingCatalogsMap.clear();
        mapRootCatBanners.clear();

        for (DBCatalogModel existing_catalog : catalogsFromDB) {
            existingCatalogsMap.put(existing_catalog.key(), existing_catalog);

            // Catalogs whose root category id is zero or negative get no banner entry.
            if (existing_catalog.root_category_id > 0) {
                mapRootCatBanners.put(existing_catalog.root_category_id, DatabaseClient.getCategoryBanners(mContext, existing_catalog.root_category_id));
            }
        }
    }
}
