/*
 * Pages through the products of one catalog, opening on a given product. The product list comes
 * from the productIds intent extra or, when that is absent or empty, from the home-section list
 * named by tagName, capped at 50 items. The analytics page follows that choice. Loading happens
 * once through ProductBaseActivity, and callApi syncs the product's catalog.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import android.os.Bundle;

import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

public class ProductActivity extends ProductBaseActivity {

    private static final String LOG_CLASS = "ProductActivity-Theme2";

    private DBProductModel product;
    private SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag;

    @Override
    public String getLogClass() {
        return LOG_CLASS;
    }

    @Override
    public void readIntent() {
        super.readIntent();
        // When present, productIds takes priority over tagName in loadFromStorageOnce.
        productIds = getIntent().getIntegerArrayListExtra("productIds");

        String tagName = getIntent().getStringExtra("tagName");
        // The tag name is mapped to a section enum; loadFromStorageOnce treats NONE as no section.
        tag = SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.getByName(tagName);
    }

    @Override
    public void loadFromStorageOnce() {
        product = DatabaseClient.getProduct(mContext, this.productId);

        // catalogId stays 0 when the product is not found, which sends control to the productIds
        // branch below.
        int catalogId = 0;
        if (product != null) {
            catalogId = product.catalog_id;
            catalog  = DatabaseClient.getCatalog(mContext, catalogId);

            permissions = DatabaseClient.getPermissions(mContext, catalogId);
            cartItems = DatabaseClient.getCarts(mContext, catalogId);
        }

        // For example, with no productIds, the product found in catalog 4 and tag FEATURED, up to
        // 50 featured products of catalog 4 are loaded and mPage is taken from the tag.
        if ((productIds == null || productIds.isEmpty()) && catalogId > 0 && tag != SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.NONE) {
            switch (tag) {
                case ROOT_PRODUCTS:
                    // ROOT_PRODUCTS lists the catalog's root category rather than the whole
                    // catalog.
                    products = DatabaseClient.getProducts(mContext, catalog.root_category_id, 50);
                    break;
                case RECENTLY_ADDED:
                    products = DatabaseClient.getRecentlyAddedProducts(mContext, catalogId, 50);
                    break;
                case FEATURED:
                    products = DatabaseClient.getFeaturedProducts(mContext, catalogId, 50);
                    break;
                case RECENTLY_VIEWED:
                    products = DatabaseClient.getRecentViewProducts(mContext, catalogId, 50);
                    break;
                case FAVOURITES:
                    products = DatabaseClient.getFavouriteProducts(mContext, catalogId, 50);
                    break;
                case RECENTLY_ORDERED:
                    products = DatabaseClient.getRecentOrderProducts(mContext, catalogId, 50);
                    break;
                case RECENTLY_ENQUIRED:
                    products = DatabaseClient.getEnquiredProducts(mContext, catalogId, 50);
                    break;
                case RECENTLY_UPDATED:
                    products = DatabaseClient.getUpdatedProducts(mContext, catalogId, 50);
                    break;
            }
            mPage = tag.getPage();
        } else {
            // Explicit ids are used as given, and analytics records the generic PRODUCT page.
            products = DatabaseClient.getProductsByIds(mContext, productIds);
            mPage = AnalyticsConstants.PAGE.PRODUCT;
        }
    }

    @Override
    protected void callApi() {
        super.callApi();

        Bundle extras = new Bundle();
        extras.putString("title", catalog.title);
        extras.putString("updated_at", catalog.updated_at);


        APIClient.syncCatalog(mContext, apiClientCallBack, catalog.id, extras);
    }

    @Override
    protected boolean isValidApiTag(APITag apiTag) {
        return apiTag == APITag.CATALOG_SYNC;
    }

    @Override
    protected int getCatalogId() {
        return catalog != null ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // The type id is the product opened from the intent, not the one currently paged to.
        return productId;
    }
}
