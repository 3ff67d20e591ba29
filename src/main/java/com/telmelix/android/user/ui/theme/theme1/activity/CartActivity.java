/*
 * Shows the cart of one catalog and checks it against the server before ordering. loadFromStorage
 * reads the catalog, cart rows and currency from the local database, and caches each referenced
 * package and product in two maps. populateCarts copies clones of the rows into cartItemsUI, which
 * CartAdapter displays and the edit callbacks change. Continuing asks APIClient.getPackages for
 * fresh packages, then reloads storage on success. isUpdatedPackages then compares the old clones
 * with the new maps: the order address screen opens only if nothing changed, otherwise the list is
 * rebuilt. isStartSync, isDataSync and isFromBg link the request to its success handler.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.CartAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.AppAlertDialogs;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CartActivity extends BaseTheme1Activity implements APIClientCallBack, CartAdapter.CartListener {

    private static final String LOG_CLASS = "CartActivity";

    /**
     * Request code for OrderAddressActivity; a RESULT_OK reply under it sends the user to the
     * order history and closes the cart.
     */
    private static final int RC_ORDER_SUCCESSFULL = 5;
    /**
     * Taken from the "catalogId" extra, 0 when absent; every database lookup and the package
     * request are keyed by it.
     */
    private int catalogId;
    private DBCurrencyModel currency;
    private DBCatalogModel catalog;
    /**
     * Cart rows exactly as stored; replaced on each loadFromStorage, so it shows the latest stored
     * state after a sync.
     */
    private ArrayList<DBCartModel> cartItems = new ArrayList<>();
    /**
     * Clones shown and edited through the adapter, which holds this same list, so it is cleared
     * and refilled in place rather than reassigned.
     */
    private ArrayList<DBCartModel> cartItemsUI = new ArrayList<DBCartModel>();
    /**
     * Keyed by product_id and package_id; cleared and refilled in place on each load, so the
     * adapter's references stay current.
     */
    private HashMap<Integer, DBProductModel> productsMap = new HashMap<>();
    private HashMap<Integer, DBPackageModel> packageMap = new HashMap<>();
    private LinearLayout llContentLayout;
    private ListView lvCartItems;
    private TextView tvEmptyMsg, tvTotalLabel, tvAmount, tvContinue;
    private CartAdapter cartAdapter;
    /**
     * isStartSync is true while a package request is in flight, isDataSync after a successful one
     * (reset in configView), and isFromBg records whether the pending request was started without
     * a progress dialog.
     */
    private boolean isStartSync = false, isDataSync = false, isFromBg;
    private CartAdapter.CartListener cartListener = this;
    private APIClientCallBack apiClientCallBack = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_cart, theme, AnalyticsConstants.PAGE.CART_ITEMS);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {

        // A null catalog makes isValidActivity return false; configData and configView dereference
        // it, so it must be loaded first.
        this.catalog = DatabaseClient.getCatalog(mContext, catalogId);
        this.cartItems = DatabaseClient.getCarts(mContext, catalogId);
        this.currency = DatabaseClient.getCurrency(mContext, catalogId);

        // Cleared so entries from an earlier load don't survive a reload; a package or product
        // missing from storage just stays absent, which isUpdatedPackages treats as a changed
        // cart.
        packageMap.clear();
        productsMap.clear();

        if (cartItems != null && !cartItems.isEmpty()) {
            for (DBCartModel cart : cartItems) {

                if (cart == null) {
                    continue;
                }

                // Each distinct id is queried once; three rows sharing package 7 cause a single
                // getPackage call.
                if (!packageMap.containsKey(cart.package_id)) {
                    DBPackageModel packageModel = DatabaseClient.getPackage(mContext, cart.package_id);
                    if (packageModel != null) {
                        packageMap.put(cart.package_id, packageModel);
                    }
                }

                if (!productsMap.containsKey(cart.product_id)) {
                    DBProductModel product = DatabaseClient.getProduct(mContext, cart.product_id);
                    if (product != null) {
                        productsMap.put(cart.product_id, product);
                    }
                }
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        if (catalog == null) {
            return false;
        }
        return true;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_cart);
    }

    @Override
    public void findView() {
        lvCartItems = (ListView) findViewById(R.id.list_view);
        tvEmptyMsg = (TextView) findViewById(R.id.empty_msg);
        llContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        tvTotalLabel = (TextView) findViewById(R.id.total_label);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvContinue = (TextView) findViewById(R.id.order_continue);
    }

    @Override
    public void configView() {

        tvTotalLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_total));

        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_item_in_cart));

        // Reset here so that after reconfiguration a tap on continue syncs again instead of
        // trusting older package data.
        isDataSync = false;

        // Created once and bound by reference to cartItemsUI and both maps, so later changes show
        // after notifyDataSetChanged.
        if (cartAdapter == null) {
            cartAdapter = new CartAdapter(mContext, catalog, cartItemsUI, currency, productsMap, packageMap, cartListener);
            lvCartItems.setAdapter(cartAdapter);
            // Runs on every notifyDataSetChanged: switches between the empty message and the
            // content, and recomputes the total only when rows remain.
            cartAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (cartAdapter.getCount() > 0) {
                        tvEmptyMsg.setVisibility(View.GONE);
                        llContentLayout.setVisibility(View.VISIBLE);
                        updatePrice();
                    } else {
                        tvEmptyMsg.setVisibility(View.VISIBLE);
                        llContentLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        cartAdapter.setThemeColor(getThemeBGColor(), getThemeTextColor());
        ViewUtils.setThemeProperty(tvContinue, LocalizeStringUtils.getString(mContext, R.string.txt_continue),
                getThemeBGColor(), getThemeTextColor(), null);
    }

    private void updatePrice() {
        // Sums quantity times price over the displayed clones; 2 × 3.50 plus 1 × 10.00 gives
        // 17.00, formatted with the catalog currency.
        double totalPrice = 0;
        for (DBCartModel cart : cartItemsUI) {
            totalPrice += (cart.quantity * cart.price);
        }
        String amount = StringUtils.getAmount(currency, totalPrice);
        tvAmount.setText(amount);
    }

    @Override
    public void setListener() {
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without internet only the no-connection dialog is shown; no event is logged and
                // nothing is sent.
                if (WifiUtils.isInternetAccess(mContext)) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ADDRESS, mPage,
                            AnalyticsConstants.TRIGGER.BUTTON), catalog);

                    // Skips a new request when a sync already finished and the cart still matches,
                    // toasting if a product or package vanished; otherwise a foreground sync
                    // starts with a progress dialog.
                    if (isDataSync && isUpdatedPackages(true)) {
                        Intent intent = ThemeUtils.getIntent(getApplicationContext(), OrderAddressActivity.class, catalog.theme);
                        intent.putExtra("catalogId", catalogId);
                        startActivityForResult(intent, RC_ORDER_SUCCESSFULL);
                    } else {
                        continueToPlaceOrder(false);
                    }
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });


        lvCartItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                DBCartModel item = cartAdapter.getItem(position);

                if (item != null) {

                    // Ids of every displayed item, in list order, passed on so the product screen
                    // gets the whole cart, not just the tapped item.
                    ArrayList<Integer> productIds = new ArrayList<Integer>();
                    if (!cartItemsUI.isEmpty()) {
                        for (DBCartModel cart : cartItemsUI) {
                            productIds.add(cart.product_id);
                        }
                    }

                    AnalyticsUtils.logEventProduct(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT, mPage,
                            AnalyticsConstants.TRIGGER.LIST), item.product_id);

                    // Read fresh from the database instead of productsMap; a null result gives an
                    // error toast and no navigation.
                    DBProductModel product = DatabaseClient.getProduct(mContext, item.product_id);

                    if (product == null) {
                        toast(R.string.err_something_went_wrong);
                    } else {
                        IntentUtils.launchProductActivity(CartActivity.this, mTheme, mPage, catalog.id, product, catalog.theme, productIds);
                    }
                }
            }
        });
    }

    private void continueToPlaceOrder(boolean isFromBg) {

        // An empty cart stops here with a toast, so no request is sent for nothing.
        if (cartItemsUI == null || cartItemsUI.isEmpty()) {
            toast(R.string.err_empty_cart);
            return;
        }

        // Read by onApiClientSuccess to choose between opening the address screen and just
        // refreshing the list.
        this.isFromBg = isFromBg;

        if (!isFromBg) {
            StatusProgressDialog.show(dialogContextWrapper, R.string.msg_processing);
        }

        // Only one request at a time. A tap during a background sync still shows the dialog and
        // sets isFromBg to false, so that request's success may open the address screen.
        if (!isStartSync) {

            isStartSync = true;

            Bundle bundle = new Bundle();
            // One package id per displayed row, duplicates kept; rows for packages 12, 12 and 30
            // give [12, 12, 30].
            int len = cartItemsUI.size();
            int[] packages = new int[len];
            for (int i = 0; i < len; i++) {
                DBCartModel cart = cartItemsUI.get(i);
                packages[i] = cart.package_id;
            }
            bundle.putIntArray("packages", packages);
            APIClient.getPackages(mContext, apiClientCallBack, catalogId, bundle);
        }
    }

    @Override
    public void updateUI() {
        populateCarts();
    }

    private void populateCarts() {
        // Clones keep edits to displayed items out of cartItems, and give isUpdatedPackages the
        // pre-sync values to compare.
        cartItemsUI.clear();
        if (cartItems != null && !cartItems.isEmpty()) {
            for (DBCartModel cart : cartItems) {
                if (cart != null) {
                    cartItemsUI.add(cart.clone());
                }
            }
        }
        // Pushes the current maps and currency before notifying, which fires the observer and
        // updates the total.
        cartAdapter.setPackageMap(packageMap);
        cartAdapter.setProductsMap(productsMap);
        cartAdapter.setCurrency(currency);
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void processor() {
        super.processor();
        // Starts a quiet background sync when the cart has items and none has run or is running.
        refreshPackages();
    }

    private void refreshPackages() {
        if (!cartItemsUI.isEmpty() && !isDataSync && !isStartSync) {
            continueToPlaceOrder(true);
        }
    }

    @Override
    public void editQuantity(final DBCartModel cart) {

        // No cached package means no limits to check, so no dialog is offered.
        DBPackageModel dbPackageModel = packageMap.get(cart.package_id);

        if (dbPackageModel != null) {

            final int min_quantity = dbPackageModel.derived_min_quantity;
            final int max_quantity = dbPackageModel.derived_max_quantity;
            // One-element array so the quantity dialog can write back the chosen value for the
            // click handler to read.
            final int[] quantity = {cart.quantity};

            String minQuantityText = LocalizeStringUtils.getString(mContext, R.string.txt_min_quantity) + ": " + min_quantity;
            String maxQuantityText = LocalizeStringUtils.getString(mContext, R.string.txt_max_quantity) + ": " + max_quantity;

            AppAlertDialogs.showTakeQuantityDialog(dialogContextWrapper,
                    R.string.txt_quantity,
                    quantity,
                    R.string.txt_done, R.string.txt_cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            int currentQuantity = quantity[0];
                            // Unchanged closes the dialog; below min or above max shows an alert
                            // and leaves it open; with min 2 and max 10, entering 1 or 12 alerts
                            // and 5 is saved.
                            if (currentQuantity == cart.quantity) {

                                AppAlertDialogs.hide(dialogContextWrapper, AppAlertDialogs.DialogType.DIALOG_QUANTITY);

                            } else if (currentQuantity < min_quantity) {

                                LocalizeStringUtils.StringParamData param = new LocalizeStringUtils.StringParamData();
                                param.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MIN, String.valueOf(min_quantity));
                                String message = LocalizeStringUtils.getString(mContext, R.string.msg_cart_quantity_min, param);
                                AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, "", message,
                                        LocalizeStringUtils.getString(mContext, R.string.txt_ok), "", null, null);

                            } else if (currentQuantity > max_quantity) {

                                LocalizeStringUtils.StringParamData param = new LocalizeStringUtils.StringParamData();
                                param.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(max_quantity));
                                String message = LocalizeStringUtils.getString(mContext, R.string.msg_cart_quantity_max, param);
                                AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, "", message,
                                        LocalizeStringUtils.getString(mContext, R.string.txt_ok), "", null, null);

                            } else {

                                DBPackageModel package_item = DatabaseClient.getPackage(mContext, cart.package_id);
                                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_UPDATE, mPage,
                                        AnalyticsConstants.TRIGGER.LIST), package_item);

                                // Changes the displayed clone, refreshes list and total, then
                                // writes the row on the UI thread.
                                cart.quantity = currentQuantity;
                                cartAdapter.notifyDataSetChanged();
                                updatePrice();
                                AppAlertDialogs.hide(dialogContextWrapper, AppAlertDialogs.DialogType.DIALOG_QUANTITY);
                                DatabaseClient.updateCart(mContext, cart);
                            }
                        }
                    }, null, minQuantityText, maxQuantityText, getThemeBGColor(), getThemeTextColor());
        }
    }

    @Override
    public void updateCart(final DBCartModel cart) {
        // The database write runs on a worker thread; the list refresh and dialog hide are posted
        // back to the UI thread.
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseClient.updateCart(mContext, cart);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cartAdapter.notifyDataSetChanged();
                        updatePrice();
                        StatusProgressDialog.hide(dialogContextWrapper);
                    }
                });

            }
        }).start();
    }

    @Override
    public void removeFromCart(final DBCartModel cart) {
        AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, R.string.txt_remove, R.string.msg_remove_from_cart,
                LocalizeStringUtils.getString(mContext, R.string.txt_cancel),
                LocalizeStringUtils.getString(mContext, R.string.txt_yes),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DBPackageModel package_item = DatabaseClient.getPackage(mContext, cart.package_id);
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_REMOVE, mPage,
                                AnalyticsConstants.TRIGGER.LIST), package_item);

                        // Removes the item from the displayed list, then deletes the stored row by
                        // catalog and package id.
                        cartItemsUI.remove(cart);
                        cartAdapter.notifyDataSetChanged();
                        updatePrice();
                        DatabaseClient.removeCart(mContext, cart.catalog_id, cart.package_id);
                    }
                });
    }

    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        // Only the package request is handled; other tags are ignored.
        if (tag == APITag.ORDER_PACKAGES) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The sync flags, cartItems and both maps change together on the UI thread,
                    // where the adapter and the click handlers read them. cartItemsUI still holds
                    // the clones taken before the request, which lets isUpdatedPackages compare
                    // the old cart against the freshly stored packages.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before reloading so a later tap or processor call can start
                            // a new request, and isDataSync lets continue skip one.
                            isStartSync = false;
                            isDataSync = true;
                            loadFromStorage();
                            // The address screen opens only for a foreground sync whose old clones
                            // still match; otherwise the list is rebuilt from fresh storage.
                            if (!isFromBg && isUpdatedPackages(false)) {
                                StatusProgressDialog.hide(dialogContextWrapper);
                                Intent intent = ThemeUtils.getIntent(getApplicationContext(), OrderAddressActivity.class, catalog.theme);
                                intent.putExtra("catalogId", catalogId);
                                startActivityForResult(intent, RC_ORDER_SUCCESSFULL);
                            } else {
                                updateUI();
                                StatusProgressDialog.hide(dialogContextWrapper);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Returns true when every displayed clone has both its product and package cached, with the
     * same price and a quantity within the package limits; a clone priced 4.0 against a package
     * now at 4.5 returns false. Only a missing product or package toasts, and only when
     * isShowToast is set; the loop stops at the first mismatch.
     */
    public boolean isUpdatedPackages(boolean isShowToast) {

        boolean isUpdated = true;

        if (cartItemsUI != null && !cartItems.isEmpty()) {
            for (DBCartModel cart : cartItemsUI) {

                if (cart == null) {
                    continue;
                }

                DBProductModel dbProductModel = productsMap.get(cart.product_id);
                if (dbProductModel == null) {
                    isUpdated = false;
                    if (isShowToast) {
                        toast(R.string.err_cart_modified);
                    }
                    break;
                }

                DBPackageModel package_item = packageMap.get(cart.package_id);
                if (package_item == null) {
                    isUpdated = false;
                    if (isShowToast) {
                        toast(R.string.err_cart_modified);
                    }
                    break;
                } else {
                    // Exact double comparison, so any price difference counts as a change.
                    if (cart.price != package_item.price
                            || cart.quantity < package_item.derived_min_quantity
                            || cart.quantity > package_item.derived_max_quantity) {
                        isUpdated = false;
                        break;
                    }
                }
            }
        }

        return isUpdated;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other result codes leave the cart open and unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RC_ORDER_SUCCESSFULL) {
                Intent intent = ThemeUtils.getIntent(getApplicationContext(), OrderHistoryActivity.class, catalog.theme);
                intent.putExtra("catalogId", catalogId);
                startActivity(intent);
                finish();
            }
        }
    }
}
