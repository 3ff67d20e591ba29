package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.ProductAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

/**
 * Grid of up to 50 products of one catalog home section (the "more" of that section). The section
 * is chosen by the "recent_view_type" extra, a SECTION_ORDER_CATALOG_HOME name such as
 * "recently-added". A "productId" extra scrolls the grid to that product.
 */
public class RecentItemActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "RecentItemActivity";

    // Passed Data
    private int catalogId;
    private int productId;
    private SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag;

    // Internal Data
    private DBCatalogModel catalog;
    private ArrayList<DBProductModel> products;
    /**
     * The adapter keeps this list, so it is cleared and refilled in place.
     */
    private ArrayList<DBProductModel> productsForUI = new ArrayList<>();
    private boolean isScrolledToProduct = false;

    // UI
    private GridView gvProducts;
    private TextView tvEmptyMsg;
    private ProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page depends on the section and is set in readIntent.
        setupActivity(LOG_CLASS, R.layout.activity_recent_item, theme, AnalyticsConstants.PAGE.PLACEHOLDER);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        catalogId = getIntent().getIntExtra("catalogId", 0);
        productId = getIntent().getIntExtra("productId", 0);
        // An unknown or missing name gives NONE, which lists nothing.
        tag = SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.getByName(getIntent().getStringExtra("recent_view_type"));
        // Each section kind reports as its own page.
        mPage = tag.getPage();
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);

        int limit = AppConstants.MAX_LIMIT_PRODUCT_QUERY;
        switch (tag) {
            case RECENTLY_ADDED:
                products = DatabaseClient.getRecentlyAddedProducts(mContext, catalogId, limit);
                break;
            case FEATURED:
                products = DatabaseClient.getFeaturedProducts(mContext, catalogId, limit);
                break;
            case RECENTLY_VIEWED:
                products = DatabaseClient.getRecentViewProducts(mContext, catalogId, limit);
                break;
            case FAVOURITES:
                products = DatabaseClient.getFavouriteProducts(mContext, catalogId, limit);
                break;
            case RECENTLY_ORDERED:
                products = DatabaseClient.getRecentOrderProducts(mContext, catalogId, limit);
                break;
            case RECENTLY_ENQUIRED:
                products = DatabaseClient.getEnquiredProducts(mContext, catalogId, limit);
                break;
            case RECENTLY_UPDATED:
                products = DatabaseClient.getUpdatedProducts(mContext, catalogId, limit);
                break;
            default:
                products = new ArrayList<>();
                break;
        }
    }

    @Override
    public boolean isValidActivity() {
        // An empty section is valid and shows the empty message.
        return catalog != null;
    }

    @Override
    public void configData() {
        super.configData();
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = getSectionTitle();
    }

    /**
     * The same titles the catalog home gives these sections. Other kinds show the catalog title.
     */
    private String getSectionTitle() {
        int title;
        switch (tag) {
            case RECENTLY_ADDED:
                title = R.string.txt_recently_added;
                break;
            case FEATURED:
                title = R.string.txt_featured;
                break;
            case RECENTLY_VIEWED:
                title = R.string.txt_recently_viewed;
                break;
            case FAVOURITES:
                title = R.string.txt_favourites;
                break;
            case RECENTLY_ORDERED:
                title = R.string.txt_recently_ordered;
                break;
            case RECENTLY_ENQUIRED:
                title = R.string.txt_recently_enquired;
                break;
            case RECENTLY_UPDATED:
                title = R.string.txt_recently_updated;
                break;
            default:
                return catalog.title;
        }
        return LocalizeStringUtils.getString(mContext, title);
    }

    @Override
    public void findView() {
        gvProducts = (GridView) findViewById(R.id.grid_view);
        tvEmptyMsg = (TextView) findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_result_found));

        if (adapter == null) {
            adapter = new ProductAdapter(mContext, productsForUI, catalog, mTheme, mPage);
            gvProducts.setAdapter(adapter);
        }
    }

    @Override
    public void setListener() {
        gvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DBProductModel product = adapter.getItem(position);
                if (product == null) {
                    return;
                }
                // The product screen gets the ids of the whole grid, in display order.
                ArrayList<Integer> productIds = new ArrayList<>();
                for (DBProductModel p : productsForUI) {
                    productIds.add(p.id);
                }

                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                        AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.GRID), product);

                IntentUtils.launchProductActivity(RecentItemActivity.this, mTheme, mPage, catalog.id, product, catalog.theme, productIds);
            }
        });
    }

    @Override
    public void updateUI() {
        populateProducts();
    }

    /**
     * Reloaded on every resume, so a favourite removed on the product screen leaves the favourites
     * grid.
     */
    private void populateProducts() {
        productsForUI.clear();
        if (products != null) {
            for (DBProductModel product : products) {
                if (product != null) {
                    productsForUI.add(product);
                }
            }
        }
        adapter.notifyDataSetChanged();

        if (productsForUI.isEmpty()) {
            gvProducts.setVisibility(View.GONE);
            tvEmptyMsg.setVisibility(View.VISIBLE);
        } else {
            gvProducts.setVisibility(View.VISIBLE);
            tvEmptyMsg.setVisibility(View.GONE);
        }

        // Only the first time, so coming back keeps the user's scroll position.
        if (!isScrolledToProduct) {
            isScrolledToProduct = true;
            for (int i = 0, len = productsForUI.size(); i < len; i++) {
                if (productsForUI.get(i).id == productId) {
                    gvProducts.setSelection(i);
                    break;
                }
            }
        }
    }
}
