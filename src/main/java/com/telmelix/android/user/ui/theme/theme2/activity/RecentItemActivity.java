/*
 * Shows one catalog's products, chosen by a section tag passed in the launching intent. readIntent
 * pulls the catalog id and the tag name from the intent extras. loadFromStorageOnce then uses both
 * to pick one DatabaseClient query, and loads the catalog, its permissions and its cart items into
 * the fields inherited from ProductBaseActivity. loadFromStorageOnce relies on readIntent having
 * run first, since it reads catalogId and tag.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

public class RecentItemActivity extends ProductBaseActivity {

    private static final String LOG_CLASS = "RecentItemActivity-Theme2";
    @Override
    public String getLogClass() {
        return LOG_CLASS;
    }

    private int catalogId;
    private SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag;

    @Override
    public void readIntent() {
        super.readIntent();

        // A missing "catalogId" extra gives 0, which is then passed unchanged to every query
        // below.
        catalogId = getIntent().getIntExtra("catalogId", 0);
        String tagName = getIntent().getStringExtra("recent_view_type");
        // The tag is resolved by name from the "recent_view_type" extra; it picks both the query
        // and the page stored in mPage.
        tag = SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.getByName(tagName);
    }

    @Override
    public void loadFromStorageOnce() {
        // Each listed tag maps to one query, and all of them take the same 50 argument; a tag with
        // no case here leaves products as it was.
        switch (tag) {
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

        // The page comes from the tag, so each section is tracked as its own page.
        mPage = tag.getPage();
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        permissions = DatabaseClient.getPermissions(mContext, catalogId);
        cartItems = DatabaseClient.getCarts(mContext, catalogId);
    }
}
