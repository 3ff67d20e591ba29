/*
 * Shows one category of a catalog as tabs: a first tab listing the category's products, followed
 * by one tab per child category. It reads categoryId from the intent and loads the category, its
 * products and its children from the local database. Through the category's catalog_id it also
 * loads the catalog, cart and permissions, and the screen is valid only when both category and
 * catalog were found. The toolbar offers search and, with ORDER permission, a cart icon whose
 * badge shows the number of cart entries. callApi syncs the whole catalog, and only CATALOG_SYNC
 * responses are accepted.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.BadgeUtils;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.activity.SearchProductActivity;
import com.telmelix.android.user.ui.theme.theme2.fragment.CategoryFragment;
import com.telmelix.android.user.ui.theme.theme2.fragment.ProductListFragment;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

public class CategoryActivity extends BaseTheme2Activity {

    private static final String LOG_CLASS = "CategoryActivity-Theme2";

    /**
     * Defaults to 0 when the intent carries no categoryId extra.
     */
    private int categoryId;
    private DBCatalogModel catalog;
    private DBCategoryModel category;
    private ArrayList<DBPermissionModel> permissions;
    private ArrayList<DBCartModel> cartItems;

    private ArrayList<DBProductModel> products = new ArrayList<>();
    private ArrayList<DBCategoryModel> categories = new ArrayList<>();

    private MenuItem miCart;

    @Override
    public String getLogClass() {
        return LOG_CLASS;
    }

    @Override
    public void readIntent() {
        super.readIntent();
        categoryId = getIntent().getIntExtra("categoryId", 0);
    }

    @Override
    public void loadFromStorage() {
        category = DatabaseClient.getCategory(mContext, categoryId);
        products = DatabaseClient.getProducts(mContext, categoryId);
        categories = DatabaseClient.getCategories(mContext, categoryId);
        // Cart, catalog and permissions hang off the category's catalog; without a category they
        // stay null and isValidActivity fails.
        if (category != null) {
            cartItems = DatabaseClient.getCarts(mContext, category.catalog_id);
            catalog = DatabaseClient.getCatalog(mContext, category.catalog_id);
            permissions = DatabaseClient.getPermissions(mContext, category.catalog_id);
        }
    }

    @Override
    public void configData() {
        super.configData();
        mPage = AnalyticsConstants.PAGE.CATEGORY;
    }

    @Override
    public boolean isValidActivity() {
        return category != null && catalog != null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category, menu);

        MenuItem miSearch = menu.findItem(R.id.search_product);
        miSearch.setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));

        MenuItem miCart = menu.findItem(R.id.action_cart);
        miCart.setTitle(LocalizeStringUtils.getString(this, R.string.txt_cart));
        // The cart item is made visible and kept in the field for later badge updates only when a
        // catalog is loaded and the permissions include ORDER.
        if (miCart != null && catalog != null && hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
            miCart.setVisible(true);
            this.miCart = miCart;
            setBadgeCountInMenuCart();
        }
        return true;
    }

    private void setBadgeCountInMenuCart() {
        // The badge shows cartItems.size(), the number of entries rather than summed quantities,
        // and nothing is drawn until the cart menu item has been stored. The cart icon must be a
        // LayerDrawable for the cast below.
        if (miCart != null && cartItems != null) {
            LayerDrawable icon = (LayerDrawable) miCart.getIcon();
            BadgeUtils.setBadgeCount(
                    this, icon,
                    getThemeBGColor(), getThemeTextColor(), cartItems.size()
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
            case R.id.action_cart:
                isHandled = true;
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ITEMS, mPage, AnalyticsConstants.TRIGGER.HEADER), category);

                IntentUtils.launchCart(mContext, catalog);
                break;

            case R.id.search_product:
                isHandled = true;
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SEARCH, mPage, AnalyticsConstants.TRIGGER.HEADER), category);

                // The search screen is opened in the catalog's own theme and receives the catalog
                // id and its three theme colours as extras.
                Intent intent = ThemeUtils.getIntent(mContext, SearchProductActivity.class, catalog.theme);
                intent.putExtra("catalogId", catalog.catalog_id);
                intent.putExtra("color_bg", catalog.theme_bg_color);
                intent.putExtra("color_screen", catalog.theme_screen_color);
                intent.putExtra("color_text", catalog.theme_text_color);
                startActivity(intent);
                break;
        }
        return isHandled || super.onOptionsItemSelected(item);
    }

    @Override
    public void populateAdapterData() {
        // Assumes category and catalog are non-null; the pages are rebuilt from scratch on every
        // call.
        adapter.clear();

        boolean hasProducts = products != null && !products.isEmpty();
        boolean hasCategories = categories != null && !categories.isEmpty();

        String groupNameProducts = StringUtils.getStringWithFallbacks(
                mContext,
                category.getHeading(HeadingUtils.HeadingCategory.PRODUCT),
                catalog.getHeading(HeadingUtils.HeadingCategory.PRODUCT)
        );
        // The product tab title falls back in order: the product heading if products exist and the
        // heading is non-empty, else the catalog title when this is the root category, else the
        // category title. For example, an empty product list in a non-root category titles the tab
        // with category.title.
        adapter.addFragment(ProductListFragment.newInstance(catalog.id, category.id), hasProducts && !TextUtils.isEmpty(groupNameProducts) ? groupNameProducts : (category.id == catalog.root_category_id ? catalog.title : category.title));

        if (hasCategories) {
            // The loop variable shadows the category field, so inside the loop category.id and
            // category.title refer to the child category.
            for (DBCategoryModel category : categories) {
                adapter.addFragment(CategoryFragment.newInstance(catalog.id, category.id), category.title);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void callApi() {
        super.callApi();

        Bundle extras = new Bundle();
        // The catalog's title and updated_at go along as extras with the sync request.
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
        // -1 signals that no catalog has been loaded.
        return catalog != null ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // Reports the category id requested by the intent, even if no matching category was found.
        return categoryId;
    }

    @Override
    public void applyThemeColorOnMenu() {
        super.applyThemeColorOnMenu();
        // The badge colours come from the theme, so the badge is redrawn whenever the menu is
        // recoloured.
        setBadgeCountInMenuCart();
    }
}
