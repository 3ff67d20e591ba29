/*
 * Shows a search screen for one catalog: it finds the catalog's products and categories whose data
 * matches a typed query and lists them together, in the order the catalog's section settings give.
 * The catalog id comes from the launching intent or from the search app data, and the catalog and
 * its section order are read from the local database. Each submitted query refills products and
 * categories, then updateUI rebuilds the shared list field in place and notifies the ModelAdapter
 * that was bound to it once. Tapping a row opens the product screen, with the ids of all listed
 * products, or the category screen.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.ModelAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

/**
 * SearchProductActivity searches the products and categories of a catalog and shows the matches
 * in a list, ordered by the catalog's section order.
 */
public class SearchProductActivity extends BaseTheme1SearchActivity implements AppConstants {

    // Just for identification of the class in logs.
    private final static String LOG_CLASS = "SearchProductActivity";

    private LinearLayout llContent;
    private CardView cv;
    private ListView lv;

    private TextView tvSearchResult;

    private FrameLayout flSearchMessage;
    private TextView tvErrorMsg;

    private int catalogId;
    private String query;
    private DBCatalogModel catalog;
    /**
     * Both start empty, so the add methods and the logged counts work before any search;
     * loadQueryData replaces them with new lists from the database.
     */
    private ArrayList<DBProductModel> products = new ArrayList<>();
    private ArrayList<DBCategoryModel> categories = new ArrayList<>();
    /**
     * Stays null when no catalog was found; with null, populateProductsAndCategories adds products
     * first and then categories.
     */
    private SectionsOrderParser.SectionsOrder sectionsOrder;

    /**
     * The adapter is built on this exact list object, so it is only cleared and refilled, never
     * reassigned; a new list would not reach the adapter.
     */
    private ArrayList<ExpandableGridModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_search_product, theme, AnalyticsConstants.PAGE.CATALOG_SEARCH);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent, and isValidActivity then depends on whether
        // the database has a catalog with that id.
        catalogId = intent.getIntExtra("catalogId", 0);

        // A search launched through onSearchRequested comes back as ACTION_SEARCH, with the
        // catalog id in APP_DATA; that value overrides the plain extra.
        if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
            if(appData != null) {
                catalogId = appData.getInt("catalogId", 0);
            }
            query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        if(catalog != null) {
            // Section order and hidden sections come from the catalog's stored fields and decide
            // the grouping in populateProductsAndCategories.
            sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
            loadQueryData();
        }
    }

    private void loadQueryData() {
        // A null or empty query skips both lookups, so products and categories keep their previous
        // contents, which are empty on first load.
        if(!TextUtils.isEmpty(query)) {
            products = DatabaseClient.getSearchProducts(mContext, query, catalogId);
            categories = DatabaseClient.getCategories(mContext, query, catalogId);
        }
    }

    @Override
    public boolean isValidActivity() {
        // False when the database has no catalog for catalogId, for example when the id defaulted
        // to 0 and no such row exists.
        return catalog != null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_search);
    }

    @Override
    public void findView() {
        llContent = (LinearLayout) findViewById(R.id.layout_content);
        cv = (CardView) findViewById(R.id.card_view);
        lv = (ListView) findViewById(R.id.list_view);

        tvSearchResult = (TextView) findViewById(R.id.search_result);

        flSearchMessage = (FrameLayout) findViewById(R.id.layout_search_message);
        tvErrorMsg = (TextView) findViewById(R.id.error_msg);
    }

    @Override
    public void configView() {
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_search_char_limit));
        setAdapter(lv, list);
    }

    /**
     * Only the first call creates an adapter. Later calls do nothing, so the adapter keeps the
     * list it was first given, and updates reach it through notifyAdapter.
     */
    private void setAdapter(ListView lv, ArrayList<? extends ExpandableGridModel> list) {
        if(lv.getAdapter() == null) {
            ModelAdapter modelAdapter = new ModelAdapter(mContext, catalog, list, mTheme, mPage);
            lv.setAdapter(modelAdapter);
        }
    }

    /**
     * Hides the results and shows the short-query message whose text configView sets.
     */
    private void showSearchMessage() {
        llContent.setVisibility(View.GONE);
        flSearchMessage.setVisibility(View.VISIBLE);
    }

    private void hideSearchMessage() {
        llContent.setVisibility(View.VISIBLE);
        flSearchMessage.setVisibility(View.GONE);
    }

    /**
     * setListener is used to set the listeners for the various View items.
     */
    @Override
    public void setListener() {
        // When the user clicks on a list item, open the product or category screen
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemAtPosition = parent.getItemAtPosition(position);

                if(itemAtPosition != null && itemAtPosition instanceof ExpandableGridModel) {
                    ExpandableGridModel model = (ExpandableGridModel)itemAtPosition;

                    if(model instanceof DBProductModel) {
                        DBProductModel product = (DBProductModel)model;

                        // Gathers the ids of every product now in the list, in display order, and
                        // skips categories. For example, a list of product 5, category 2, product
                        // 9 gives productIds [5, 9], so the product screen receives its sibling
                        // products.
                        ArrayList<Integer> productIds = new ArrayList<>();
                        if (!list.isEmpty()) {
                            int len = list.size();
                            for (int i = 0; i < len; i++) {
                                ExpandableGridModel m = list.get(i);
                                if (m instanceof DBProductModel) {
                                    DBProductModel p = (DBProductModel) m;
                                    productIds.add(p.id);
                                }
                            }
                        }

                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.GRID), product);

                        IntentUtils.launchProductActivity(SearchProductActivity.this, mTheme, mPage,
                                catalog.id, product, catalog.theme, productIds);

                    } else if(model instanceof DBCategoryModel) {
                        DBCategoryModel category = (DBCategoryModel)model;

                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY, mPage, AnalyticsConstants.TRIGGER.GRID), category);

                        // The category screen is themed with the catalog's theme and only gets the
                        // category id; the slide animation runs after startActivity.
                        Intent intent = ThemeUtils.getIntent(getApplicationContext(), CategoryActivity.class, catalog.theme);
                        intent.putExtra("categoryId", category.id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }
        };
        lv.setOnItemClickListener(clickListener);
    }

    @Override
    public void updateUI() {
        populateProductsAndCategories();
        populateSearchResult();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_product, menu);
        MenuItem miSearch = menu.findItem(R.id.search);
        miSearch.setTitle(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        // The search field opens as soon as the menu is built, and collapsing it ends the activity
        // through the listener below.
        miSearch.expandActionView();
        MenuItemCompat.setOnActionExpandListener(miSearch, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return true;
            }
        });

        SearchView searchView = (SearchView)miSearch.getActionView();
        SearchManager searchManager = (SearchManager)getSystemService(SEARCH_SERVICE);
        // Binds the SearchView to this activity's searchable configuration for its hint and label;
        // the listener below handles submit.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchProduct(query);
                // Results are shown at once. Returning true stops SearchView from running its
                // default submit action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // Taps on the search item are consumed here, so the base class does not handle them.
            case R.id.search:
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Stores the query so loadQueryData and the result views use it. A query of "a" shows the
     * character-limit message, while "ab" hides it; in both cases the lookup and the UI refresh
     * run afterwards.
     */
    private void searchProduct(String query) {
        this.query = query;

        if(TextUtils.isEmpty(query) || (query.length() < 2)) {
            showSearchMessage();
        } else {
            hideSearchMessage();
        }

        loadQueryData();
        updateUI();
    }

    /**
     * Fills the list with the found products and categories in the catalog's section order
     * and logs the search with its result counts.
     */
    private void populateProductsAndCategories() {
        // Cleared first so that repeated searches replace results instead of adding to them.
        list.clear();

        if(sectionsOrder == null) {
            addProducts();
            addCategories();
        } else {
            ArrayList<SectionsOrderParser.SectionsData> ordersCategory = sectionsOrder.ordersCategory;
            if(ordersCategory != null) {
                // Each entry appends its whole group, in the order the entries appear. A list
                // naming only products shows no categories, and a null ordersCategory leaves the
                // list empty.
                for (SectionsOrderParser.SectionsData data : ordersCategory) {

                    SectionsOrderParser.SECTION_ORDER_CATEGORY order_category = SectionsOrderParser.SECTION_ORDER_CATEGORY.getByName(data.order);

                    switch (order_category) {
                        case PRODUCTS:
                            addProducts();
                            break;
                        case CATEGORIES:
                            addCategories();
                            break;
                    }
                }
            }
        }
        // The list was changed in place, so the adapter must be told before the views show new
        // rows.
        notifyAdapter(lv);

        if(!TextUtils.isEmpty(query)) {
            // The counts are the sizes of the fetched lists, taken before null entries are dropped
            // and whatever the section order included.
            AnalyticsUtils.logEventSearchWithResultCount(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SEARCH, mPage, AnalyticsConstants.TRIGGER.GRID), catalog, query, products == null ? 0 : products.size(), categories == null ? 0 : categories.size());
        }
    }

    private void addProducts() {
        if(products != null && !products.isEmpty()) {
            for (DBProductModel product : products) {
                if (product != null) {
                    list.add(product);
                }
            }
        }
    }

    private void addCategories() {
        if(categories != null && !categories.isEmpty()) {
            for (DBCategoryModel category : categories) {
                if (category != null) {
                    list.add(category);
                }
            }
        }
    }

    private void notifyAdapter(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        if (adapter != null) {
            if (adapter instanceof ModelAdapter) {
                ModelAdapter modelAdapter = (ModelAdapter) adapter;
                modelAdapter.notifyDataSetChanged();

                // Moves back to the top only when rows are already laid out, so a new search
                // starts at its first result.
                if (lv.getChildCount() > 0) {
                    lv.setSelection(0);
                }
            }
        }
    }

    /**
     * The card is hidden first. With no query, both the card and the message stay hidden. With a
     * query and no rows, the no-result text is shown with the query filled in. With rows, only the
     * card is shown.
     */
    private void populateSearchResult() {
        cv.setVisibility(View.GONE);

        if(TextUtils.isEmpty(query)) {
            tvSearchResult.setVisibility(View.GONE);
        } else {
            if (list.isEmpty()) {
                LocalizeStringUtils.StringParamData params;

                tvSearchResult.setVisibility(View.VISIBLE);

                params = new LocalizeStringUtils.StringParamData();
                params.add(LocalizeStringUtils.StringParam.SEARCH_QUERY, query);
                tvSearchResult.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_search_result, params));
            } else {
                cv.setVisibility(View.VISIBLE);
                tvSearchResult.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes the current catalog id as app data, so the ACTION_SEARCH intent that comes back
     * reaches readIntent with the same catalog.
     */
    @Override
    public boolean onSearchRequested() {
        super.onSearchRequested();

        Bundle appData = new Bundle();
        appData.putInt("catalogId", catalogId);
        startSearch(null, false, appData, false);
        return true;
    }
}
