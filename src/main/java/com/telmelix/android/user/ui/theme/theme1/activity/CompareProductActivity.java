/*
 * Shows a side-by-side comparison of up to four products from one compare group of a catalog.
 * loadFromStorage seeds the comparison with the product named in the intent and loads every
 * product of its group as candidates. addProductInCompareList and removeProduct keep
 * compareProducts and the two per-product maps in step, then rebuild compareProductData.
 * configView and populateCompareProducts then redraw the screen from that data. The add menu item,
 * and the first configView call, open a picker that lists only group products not already
 * compared.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.CompareProductsUtil;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCompareGroupModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.SearchBaseItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class CompareProductActivity extends BaseTheme1Activity {
    private static final String LOG_CLASS = "CompareProductActivity";
    /**
     * Cap on how many products can be compared; it also sizes the two per-product maps.
     */
    private static final int MAX_PRODUCT_LIMIT = 4;
    private int catalogId;
    private int productId;
    private DBCatalogModel catalog;
    private DBCurrencyModel currency;
    private DBCompareGroupModel compareGroup;
    private LinearLayout llCompare;
    private TextView tvEmptyMessage;
    /**
     * Set once the intent product has been added, so a repeated loadFromStorage call does not add
     * it again or reload the group.
     */
    private boolean isAdded;
    /**
     * Makes configView open the product picker only on its first call.
     */
    private boolean isAlreadyShownProductList;

    /**
     * All products of the intent product's compare group; the picker draws its candidates from
     * this list.
     */
    private ArrayList<DBProductModel> products;
    /**
     * Products now being compared, in the order they were added; this list is passed to fillData.
     */
    private LinkedList<DBProductModel> compareProducts = new LinkedList<>();
    /**
     * Keyed by product id; entries are added and removed together with compareProducts.
     */
    private HashMap<Integer, ArrayList<DBSpecificationModel>> mapProductSpecification = new HashMap<>(MAX_PRODUCT_LIMIT);
    private HashMap<Integer, ArrayList<DBPackageModel>> mapProductPackage = new HashMap<>(MAX_PRODUCT_LIMIT);
    private CompareProductsUtil.CompareProductData compareProductData = new CompareProductsUtil.CompareProductData();
    /**
     * Reused candidate list for the picker, cleared and refilled by populateProducts each time.
     */
    private ArrayList<DBProductModel> productsForUI = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.layout_compare_product, theme, AnalyticsConstants.PAGE.COMPARE_PRODUCT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_compare, menu);
        menu.findItem(R.id.add_product).setTitle(LocalizeStringUtils.getString(this, R.string.txt_add));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsume = false;
        switch (item.getItemId()) {
            case R.id.add_product:
                isConsume = true;
                // With four products already compared, the add item shows a limit toast instead of
                // the picker.
                if (compareProducts.size() < MAX_PRODUCT_LIMIT) {
                    showProductListDialog();
                } else {
                    toast(R.string.err_compare_max_limit);
                }
                break;
            default:
                break;
        }
        // The add item counts as handled whether or not the picker opened; other items fall
        // through to the superclass.
        return isConsume || super.onOptionsItemSelected(item);
    }

    private void showProductListDialog() {
        // Rebuilds the candidates first so products added or removed since the last opening are
        // reflected.
        populateProducts();
        if (productsForUI.isEmpty()) {
            toast(R.string.err_no_more_items);
        } else {
            final SearchBaseItemAdapter adapter = new SearchBaseItemAdapter(mContext, catalog, productsForUI, -1, getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));
            showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_result_found, adapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read back from the adapter, and anything that is not a product
                    // is ignored.
                    Object obj = adapter.getItem(position);
                    if (obj instanceof DBProductModel) {
                        DBProductModel product = (DBProductModel) obj;
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.COMPARE_ADD_PRODUCT, mPage, AnalyticsConstants.TRIGGER.MENU_ADD), product);
                        // Adds the product, then updates the empty-message visibility and redraws
                        // the comparison; configView will not reopen the picker because its flag
                        // is already set.
                        addProductInCompareList(product);
                        configView();
                        populateCompareProducts();
                    }
                }
            });
        }
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
        productId = getIntent().getIntExtra("productId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        // Seeding happens only once, and only when the catalog exists and the intent product is
        // found.
        if (catalog != null && !isAdded) {
            DBProductModel product = DatabaseClient.getProduct(mContext, productId);
            if (product != null) {
                // Currency is loaded before addProductInCompareList because fillData is given it.
                currency = DatabaseClient.getCurrency(mContext, catalogId);
                compareGroup = DatabaseClient.getCompareGroup(mContext, catalogId, product.compare_group_id);
                addProductInCompareList(product);
                // The group list may include products already compared; populateProducts filters
                // those out when the picker opens.
                products = DatabaseClient.getCompareGroupProducts(mContext, catalogId, product.compare_group_id);
                isAdded = true;
            }
        }
    }

    private void addProductInCompareList(DBProductModel product) {
        // Duplicates are matched by id, so adding a product twice changes nothing.
        if (!isExistInCompareList(product)) {
            int id = product.id;
            compareProducts.add(product);
            mapProductSpecification.put(id, DatabaseClient.getSpecifications(mContext, id));
            mapProductPackage.put(id, DatabaseClient.getPackages(mContext, id));
            // Rebuilds the comparison data from the full current list and both maps after each
            // addition.
            compareProductData.fillData(currency, compareProducts, mapProductSpecification, mapProductPackage, false);
        }
    }

    @Override
    public boolean isValidActivity() {
        // configData dereferences both catalog and compareGroup, so both must be non-null here.
        return catalog != null && compareGroup != null;
    }

    @Override
    public void configData() {
        this.mColorBG = catalog.theme_bg_color;
        this.mColorText = catalog.theme_text_color;
        this.mColorScreen = catalog.theme_screen_color;
        this.mPageTitle = compareGroup.title;

    }

    @Override
    public void findView() {
        llCompare = (LinearLayout) findViewById(R.id.layout_compare);
        tvEmptyMessage = (TextView) findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMessage.setText(LocalizeStringUtils.getString(mContext, R.string.msg_compare_add));
        // An empty comparison shows the prompt text in place of the comparison layout.
        if (compareProducts.isEmpty()) {
            tvEmptyMessage.setVisibility(View.VISIBLE);
            llCompare.setVisibility(View.GONE);
        } else {
            tvEmptyMessage.setVisibility(View.GONE);
            llCompare.setVisibility(View.VISIBLE);
        }
        // On the first call the picker opens at once, so another product can be chosen right away.
        if (!isAlreadyShownProductList) {
            showProductListDialog();
            isAlreadyShownProductList = true;
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void updateUI() {
        populateCompareProducts();
    }

    private void populateCompareProducts() {

        // Draws the comparison into llCompare, and each product's remove action is routed back to
        // removeProduct.
        CompareProductsUtil.addCompareProducts(this, llCompare, compareProductData, catalog, new CompareProductsUtil.RemoveCallback() {
            @Override
            public void remove(DBProductModel product) {
                removeProduct(product);
            }
        });

    }

    private void removeProduct(DBProductModel removeProduct) {
        // Ignores null and products that are not in the list, so a repeated removal does nothing
        // and logs no event.
        if (removeProduct != null && compareProducts.contains(removeProduct)) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.COMPARE_REMOVE_PRODUCT, mPage, AnalyticsConstants.TRIGGER.BUTTON), removeProduct);
            compareProducts.remove(removeProduct);
            // Drops the product's specifications and packages so the maps match the list again.
            if (mapProductSpecification.containsKey(removeProduct.id)) {
                mapProductSpecification.remove(removeProduct.id);
            }
            if (mapProductPackage.containsKey(removeProduct.id)) {
                mapProductPackage.remove(removeProduct.id);
            }
            // Rebuilds the comparison data, then refreshes the visibility and the drawn
            // comparison, as an addition does.
            compareProductData.fillData(currency, compareProducts, mapProductSpecification, mapProductPackage, true);
            configView();
            populateCompareProducts();
        }
    }

    private void populateProducts() {
        productsForUI.clear();
        // Skips null entries and anything already compared; with no group products the list stays
        // empty and the caller shows a toast.
        if (products != null && !products.isEmpty()) {
            for (DBProductModel product : products) {
                if (product != null && !isExistInCompareList(product)) {
                    productsForUI.add(product);
                }
            }
        }
    }

    /**
     * Matches by id rather than by reference, so a separately loaded copy of the same product
     * counts as present.
     */
    private boolean isExistInCompareList(DBProductModel product) {
        for (DBProductModel p : compareProducts) {
            if (p.id == product.id)
                return true;
        }
        return false;
    }


}
