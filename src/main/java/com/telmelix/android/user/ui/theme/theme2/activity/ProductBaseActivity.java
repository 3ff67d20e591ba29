/*
 * Shared base for theme-2 product pagers: one ProductFragment tab per product, opening on the
 * product whose id came in the intent. Storage is read once per activity instance through the
 * final loadFromStorage, which delegates to a subclass's loadFromStorageOnce to fill catalog,
 * permissions, cart and products. Product fragments call back through ProductActivityListener to
 * add packages to the cart. Each product shown, whether first or swiped to, is stamped as recently
 * viewed. The cart menu item and its badge follow the same ORDER-permission rule as the category
 * screen.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.BadgeUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.activity.SearchProductActivity;
import com.telmelix.android.user.ui.theme.theme1.dialog.AppAlertDialogs;
import com.telmelix.android.user.ui.theme.theme2.fragment.ProductFragment;
import com.telmelix.android.user.ui.theme.theme2.listener.ProductActivityListener;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

abstract public class ProductBaseActivity extends BaseTheme2Activity implements ProductActivityListener {

    /**
     * Sentinel for currentProduct meaning the initial page has not been chosen yet.
     */
    private static final int NOT_SET = -1;

    protected int productId;
    protected DBCatalogModel catalog;
    protected ArrayList<DBPermissionModel> permissions;
    protected ArrayList<DBCartModel> cartItems;

    protected ArrayList<DBProductModel> products;
    protected ArrayList<Integer> productIds;

    private MenuItem miCart;

    /**
     * Index of the product first shown; it is set once in updateUI and then left alone.
     */
    private int currentProduct = NOT_SET;

    /**
     * Cleared after the first load, so later loadFromStorage calls keep the loaded data instead of
     * querying again.
     */
    private boolean isLoadOnce = true;

    abstract public void loadFromStorageOnce();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        productId = getIntent().getIntExtra("productId", 0);
    }

    @Override
    public boolean isValidActivity() {
        // Requires a catalog and at least one product; an empty product list makes the activity
        // invalid.
        return catalog != null && products != null && !products.isEmpty();
    }

    @Override
    public final void loadFromStorage() {
        if (isLoadOnce) {
            super.loadFromStorage();
            loadFromStorageOnce();
            isLoadOnce = false;
        }
    }

    @Override
    public void populateAdapterData() {
        adapter.clear();
        // Assumes products and catalog are non-null, as isValidActivity demands.
        for (DBProductModel product : products) {
            adapter.addFragment(ProductFragment.newInstance(catalog.id, product.id), product.title);
        }
        adapter.notifyDataSetChanged();

        // hide tabLayout when only one Product is available.
        if (adapter.getCount() < 2) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Runs only on the first updateUI, so later refreshes keep the user's current page.
        // super.updateUI has already refilled the adapter, so selectPage sees the full page count.
        if (currentProduct == NOT_SET) {
            currentProduct = getProductIndex();
            selectPage(currentProduct);

            // Guards against an empty list, where getProductIndex returns 0 but there is no
            // product 0.
            if (products != null && currentProduct < products.size()) {
                DatabaseClient.updateProductRecentView(this, products.get(currentProduct).id, TimeUtils.getCurrentTimeAsText());
            }
        }
    }

    private int getProductIndex() {
        // Falls back to the first product when the requested id is missing. For example, ids [7,
        // 12, 30] with productId 12 give 1, and productId 99 gives 0.
        int indexOf = 0;
        if (products != null && !products.isEmpty()) {
            int len = products.size();
            for (int i = 0; i < len; i++) {
                DBProductModel product = products.get(i);
                if (product.id == productId) {
                    indexOf = i;
                    break;
                }
            }
        }
        return indexOf;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.product, menu);
        MenuItem miCart = menu.findItem(R.id.action_cart);

        // The cart item is shown and remembered only when a catalog is loaded and the ORDER
        // permission is held.
        if (miCart != null && catalog != null && hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
            miCart.setVisible(true);
            this.miCart = miCart;
            setBadgeCountInMenuCart();
        }
        return true;
    }

    private void setBadgeCountInMenuCart() {

        // The badge number is the count of cart entries, one per package, not the total quantity.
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
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ITEMS, mPage, AnalyticsConstants.TRIGGER.HEADER), catalog);

                IntentUtils.launchCart(mContext, catalog);
                break;

            case R.id.search_product:
                isHandled = true;
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SEARCH, mPage, AnalyticsConstants.TRIGGER.HEADER), catalog);

                // Search opens in the catalog's theme and receives its id and colours.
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
    public void addInCart(HashMap<Integer, DBCartModel> mapCarts, DBProductModel product, DBPackageModel packageItem) {
        // mapCarts is keyed by package id and is updated in place, so the caller's map holds any
        // new entry.
        DBCartModel cartItem = mapCarts.get(packageItem.id);

        // A new package enters the cart at its derived minimum quantity and is inserted into the
        // database and the in-memory list. The badge is refreshed because the entry count grew.
        if (cartItem == null) {
            cartItem = new DBCartModel();
            cartItem.catalog_id = packageItem.catalog_id;
            cartItem.package_id = packageItem.id;
            cartItem.product_id = product.id;
            cartItem.quantity = packageItem.derived_min_quantity;
            cartItem.price = packageItem.price;
            cartItem.package_title = packageItem.title;
            cartItem.product_title = product.title;
            mapCarts.put(packageItem.id, cartItem);

            DatabaseClient.insertCart(mContext, cartItem);
            if (cartItems != null) {
                cartItems.add(cartItem);
            }
            setBadgeCountInMenuCart();
        } else {
            int maxQuantity = packageItem.derived_max_quantity;
            // Each tap adds one unit. For example, quantity 5 with maximum 5 gives 6 > 5, so an
            // alert is shown and the method returns before the toast.
            if (cartItem.quantity + 1 > maxQuantity) {
                LocalizeStringUtils.StringParamData paramData = new LocalizeStringUtils.StringParamData();
                paramData.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(maxQuantity));
                String text = LocalizeStringUtils.getString(mContext, R.string.msg_cart_quantity_max, paramData);
                AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper,
                        LocalizeStringUtils.getString(mContext, R.string.txt_sorry),
                        text,
                        LocalizeStringUtils.getString(mContext, R.string.txt_ok), "", null, null);
                return;
            }
            cartItem.quantity += 1;
            // Price and titles are refreshed from the current package and product on every
            // increment. The badge is left alone because the entry count is unchanged.
            cartItem.price = packageItem.price;
            cartItem.package_title = packageItem.title;
            cartItem.product_title = product.title;
            DatabaseClient.updateCart(mContext, cartItem);
        }

        toast(R.string.msg_cart_added);
    }

    @Override
    public void onPageSelected(int position) {
        // super notifies the selected fragment and recolours the indicator before the recent-view
        // stamp.
        super.onPageSelected(position);

        if (products != null && position >= 0 && position < products.size()) {
            DBProductModel product = products.get(position);
            // Records the swiped-to product as viewed now, as updateUI does for the first product.
            DatabaseClient.updateProductRecentView(this, product.id, TimeUtils.getCurrentTimeAsText());
        }
    }

    @Override
    public void applyThemeColorOnMenu() {
        super.applyThemeColorOnMenu();
        // The badge colours come from the theme, so recolouring the menu redraws the badge.
        setBadgeCountInMenuCart();
    }
}
