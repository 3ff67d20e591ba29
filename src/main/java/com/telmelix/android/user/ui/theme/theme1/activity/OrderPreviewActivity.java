/*
 * Shows a summary of one catalog's cart with the selected shipping and billing addresses and the
 * total, and places the order. loadFromStorage reads the catalog, its cart rows, currency and user
 * addresses, caches each distinct package and product by id, and picks the addresses whose ids
 * match the saved shipping and billing ids. configView attaches the address block as a list footer
 * and builds the cart adapter over cartItemsUI; populateCarts then refills that same list with
 * copies of the cart rows and recomputes the total, so it needs configView to have run first.
 * Placing the order sends the rows and address ids to the API; a positive order id clears those
 * cart rows and shows a confirmation that closes with RESULT_OK.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.CartAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.AppAlertDialogs;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderPreviewActivity
        extends BaseTheme1Activity
        implements APIClientCallBack {

    private static final String LOG_CLASS = "OrderPreviewActivity";

    /**
     * Points at this activity so the createOrder response arrives in onApiClientSuccess below.
     */
    private APIClientCallBack apiClientCallBack = this;

    private ListView lvCartItems;
    private TextView tvTotalLabel, tvAmount;
    private TextView tvShippingAddressHeading, tvShippingAddressTitle, tvShippingAddressChange, tvShippingAddress, tvShippingAddressEdit;
    private TextView tvBillingAddressHeading, tvBillingAddressTitle, tvBillingAddressChange, tvBillingAddress, tvBillingAddressEdit;
    private TextView tvPlaceOrder;
    private CartAdapter cartAdapter;
    private LinearLayout llShippingAddress;
    private LinearLayout llBillingAddress;
    private LinearLayout llContinueBtn;

    private int catalogId;
    private DBCatalogModel catalog;
    /**
     * Rows as stored; cartItemsUI holds the copies that the adapter shows, the total sums and the
     * order request sends.
     */
    private ArrayList<DBCartModel> cartItems = new ArrayList<>();
    private ArrayList<DBCartModel> cartItemsUI = new ArrayList<>();
    /**
     * Keyed by product id and package id, filled once per distinct id in loadFromStorage and
     * handed to the adapter.
     */
    private HashMap<Integer, DBProductModel> productsMap = new HashMap<>();
    private HashMap<Integer, DBPackageModel> packageMap = new HashMap<>();
    private DBCurrencyModel currency;

    private ArrayList<DBUserAddressModel> userAddresses = new ArrayList<>();
    private DBUserAddressModel shippingAddress, billingAddress;

    private View vAddressLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the cart summary analytics page with this class's tag and layout.
        setupActivity(LOG_CLASS, R.layout.activity_order_preview, theme, AnalyticsConstants.PAGE.CART_SUMMERY);
    }

    @Override
    public void readIntent() {
        // Defaults to 0 when the extra is absent.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {

        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        cartItems = DatabaseClient.getCarts(mContext, catalogId);
        currency = DatabaseClient.getCurrency(mContext, catalogId);

        // Cleared before refilling so a reload does not keep entries from an earlier cart.
        packageMap.clear();
        productsMap.clear();

        if (cartItems != null && !cartItems.isEmpty()) {
            DBPackageModel packageModel;
            DBProductModel product;
            for (DBCartModel cart : cartItems) {
                // Null rows are skipped here, in populateCarts and in the cart cleanup after
                // ordering.
                if (cart == null) continue;
                // Each id is looked up once: three cart rows sharing package 5 cause one
                // getPackage call, and an id with no stored record gets no map entry.
                if (!packageMap.containsKey(cart.package_id)) {
                    packageModel = DatabaseClient.getPackage(mContext, cart.package_id);
                    if (packageModel != null) packageMap.put(cart.package_id, packageModel);
                }
                if (!productsMap.containsKey(cart.product_id)) {
                    product = DatabaseClient.getProduct(mContext, cart.product_id);
                    if (product != null) productsMap.put(cart.product_id, product);
                }
            }
        }

        userAddresses = DatabaseClient.getUserAddresses(mContext, SettingHelper.getUserId(mContext));
        // With no addresses at all, the previous selections are kept as they were, not reset.
        if (userAddresses != null && !userAddresses.isEmpty()) {
            shippingAddress = null;
            billingAddress = null;
            int shippingAddressId = SettingHelper.getShippingAddressId(mContext);
            int billingAddressId = SettingHelper.getBillingAddressId(mContext);
            for (DBUserAddressModel userAddress : userAddresses) {
                // Both ids are tested on each address checked, so one address can be both shipping
                // and billing; the loop stops as soon as both are found.
                if(shippingAddressId == userAddress.id) shippingAddress = userAddress;
                if(billingAddressId == userAddress.id) billingAddress = userAddress;
                if (shippingAddress != null && billingAddress != null) break;
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        // Billing may be missing because it falls back to shipping, but a shipping address is
        // required.
        return catalog != null && shippingAddress != null;
    }

    @Override
    public void configData() {
        // Theme colours come from the catalog, hence the catalog check in isValidActivity.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_order_summary);
    }

    @Override
    public void findView() {
        lvCartItems = (ListView) findViewById(R.id.list_view);
        tvTotalLabel = (TextView) findViewById(R.id.total_label);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvPlaceOrder = (TextView) findViewById(R.id.order_continue);

        // Inflated once and kept, so later findView calls look up views in the same footer
        // instance.
        if (vAddressLayout == null) {
            vAddressLayout = LayoutInflater.from(mContext).inflate(R.layout.activity_order_address, null, false);
        }

        llShippingAddress = (LinearLayout) vAddressLayout.findViewById(R.id.shipping_address);
        tvShippingAddressHeading = (TextView) llShippingAddress.findViewById(R.id.address_heading);
        tvShippingAddressTitle = (TextView) llShippingAddress.findViewById(R.id.address_title);
        tvShippingAddressChange = (TextView) llShippingAddress.findViewById(R.id.change_address);
        tvShippingAddress = (TextView) llShippingAddress.findViewById(R.id.address);
        tvShippingAddressEdit = (TextView) llShippingAddress.findViewById(R.id.edit);

        llBillingAddress = (LinearLayout) vAddressLayout.findViewById(R.id.billing_address);
        tvBillingAddressHeading = (TextView) llBillingAddress.findViewById(R.id.address_heading);
        tvBillingAddressTitle = (TextView) llBillingAddress.findViewById(R.id.address_title);
        tvBillingAddressChange = (TextView) llBillingAddress.findViewById(R.id.change_address);
        tvBillingAddress = (TextView) llBillingAddress.findViewById(R.id.address);
        tvBillingAddressEdit = (TextView) llBillingAddress.findViewById(R.id.edit);

        llContinueBtn = (LinearLayout) vAddressLayout.findViewById(R.id.continue_btn_layout);
    }

    @Override
    public void configView() {

        // Removing first keeps the footer from being added twice when configView runs again.
        lvCartItems.removeFooterView(vAddressLayout);
        lvCartItems.addFooterView(vAddressLayout);

        // The change, edit and continue controls are hidden on this screen, which only displays
        // the addresses.
        tvShippingAddressChange.setVisibility(View.GONE);
        tvShippingAddressEdit.setVisibility(View.GONE);
        tvBillingAddressChange.setVisibility(View.GONE);
        tvBillingAddressEdit.setVisibility(View.GONE);

        llContinueBtn.setVisibility(View.GONE);

        tvTotalLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_total));
        tvShippingAddressEdit.setText(LocalizeStringUtils.getString(mContext, R.string.txt_edit));
        tvBillingAddressEdit.setText(LocalizeStringUtils.getString(mContext, R.string.txt_edit));

        updateShippingAddress();
        updateBillingAddress();

        // The adapter is built once over cartItemsUI; later updates change that list and notify
        // instead of creating a new adapter.
        if (cartAdapter == null) {
            cartAdapter = new CartAdapter(mContext, catalog, cartItemsUI, currency, productsMap, packageMap, null);
            lvCartItems.setAdapter(cartAdapter);
        }

        // Theme colours are reapplied on every configView, even when the adapter already existed.
        cartAdapter.setThemeColor(getThemeBGColor(), getThemeTextColor());

        ViewUtils.setThemeProperty(tvPlaceOrder, LocalizeStringUtils.getString(mContext, R.string.txt_place_order), getThemeBGColor(), getThemeTextColor(), null);
    }

    /**
     * Shows the shipping address title and text, or the localized add text with no title when none
     * is selected.
     */
    private void updateShippingAddress() {
        tvShippingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shipping_address));
        String shippingAddressText = LocalizeStringUtils.getString(mContext, R.string.txt_add);
        if (shippingAddress != null) {
            tvShippingAddressTitle.setVisibility(View.VISIBLE);
            tvShippingAddressTitle.setText(shippingAddress.title);
            shippingAddressText = shippingAddress.getAddressText();
        } else
            tvShippingAddressTitle.setVisibility(View.GONE);
        tvShippingAddress.setText(shippingAddressText);
    }

    private void updateBillingAddress() {
        // The billing block is hidden while there is no shipping address, since billing falls back
        // to it.
        if (shippingAddress == null) {
            llBillingAddress.setVisibility(View.GONE);
        } else {
            llBillingAddress.setVisibility(View.VISIBLE);
            tvBillingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_billing_address));
            // Default text kept when billing is unset or has the same id as shipping, for example
            // both id 7.
            String billingAddressText = getResources().getString(R.string.msg_same_as_shipping_address);
            if (billingAddress != null && billingAddress.id != shippingAddress.id) {
                tvBillingAddressTitle.setVisibility(View.VISIBLE);
                tvBillingAddressTitle.setText(billingAddress.title);
                billingAddressText = billingAddress.getAddressText();
            } else tvBillingAddressTitle.setVisibility(View.GONE);
            tvBillingAddress.setText(billingAddressText);
        }
    }

    /**
     * Sums quantity times unit price over the displayed rows and formats it with the catalog
     * currency: quantities 2 at 3.5 and 1 at 4.0 give 11.0, and an empty list gives 0.
     */
    private void updatePrice() {

        double totalPrice = 0;
        for (DBCartModel cart : cartItemsUI) {
            totalPrice += cart.quantity * cart.price;
        }

        String amount = StringUtils.getAmount(currency, totalPrice);

        tvAmount.setText(amount);

    }

    @Override
    public void setListener() {
        tvPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without internet access nothing is sent and the no-internet dialog appears; the
                // analytics event fires only when the order is attempted.
                if (WifiUtils.isInternetAccess(mContext)) {
                    AnalyticsUtils.logEvent(mContext,
                            new AnalyticsModel(mTheme,
                                    AnalyticsConstants.EVENT.CART_SUBMIT,
                                    mPage,
                                    AnalyticsConstants.TRIGGER.BUTTON),
                            catalog);
                    createOrder();
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        populateCarts();
    }

    private void populateCarts() {
        // Cleared and refilled in place because the adapter holds this same list instance.
        cartItemsUI.clear();
        if (cartItems != null && !cartItems.isEmpty()) {
            for (DBCartModel cart : cartItems) {
                // Each shown row is the cart row's clone() result, not the stored object.
                if (cart != null) cartItemsUI.add(cart.clone());
            }
        }
        // Maps and currency are handed over again because loadFromStorage may have refilled the
        // maps or replaced the currency.
        cartAdapter.setPackageMap(packageMap);
        cartAdapter.setProductsMap(productsMap);
        cartAdapter.setCurrency(currency);
        cartAdapter.notifyDataSetChanged();
        updatePrice();
    }

    private void createOrder() {
        // An empty cart stops here with a toast and no request.
        if (cartItemsUI == null || cartItemsUI.isEmpty()) {
            toast(R.string.err_empty_cart);
        } else {

            // The progress dialog is hidden in onApiClientSuccess, on failure or on the ORDER path.
            StatusProgressDialog.show(dialogContextWrapper, R.string.txt_placing_order);

            // Coordinates are read as text from CurrentLocation at the moment of ordering.
            String latitude = CurrentLocation.getInstance(mContext).getLatitudeText();
            String longitude = CurrentLocation.getInstance(mContext).getLongitudeText();

            // Billing falls back to the shipping address when none is selected
            int shipping_address_id = shippingAddress.id;
            int billing_address_id = billingAddress == null ? shipping_address_id : billingAddress.id;

            Bundle bundle = new Bundle();
            // Every displayed row goes in the request, and the same rows are later removed from
            // the stored cart.
            bundle.putParcelableArrayList("items", cartItemsUI);
            // Address ids are sent as strings.
            bundle.putString("shipping_address", String.valueOf(shipping_address_id));
            bundle.putString("billing_address", String.valueOf(billing_address_id));
            bundle.putString("source", AppUtils.getSourceType(mContext));
            bundle.putString("latitude", latitude);
            bundle.putString("longitude", longitude);

            // The response comes back through apiClientCallBack to onApiClientSuccess.
            APIClient.createOrder(mContext, apiClientCallBack, catalogId, bundle);
        }
    }

    @Override
    public void onApiClientSuccess(final String result, APITag tag) {
        // The failure marker is checked before the tag, so any failed call hides the progress
        // dialog and shows a generic error.
        if (result.equalsIgnoreCase("api_client_failed")) {
            StatusProgressDialog.hide(dialogContextWrapper);
            toast(R.string.err_something_went_wrong);
        } else if (tag == APITag.ORDER) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int orderId = 0;
                    try {
                        // The body is read as the new order id, for example "1024" gives 1024.
                        orderId = Integer.parseInt(result);
                    } catch (Exception e) {
                        // A non-numeric body is shown to the user as-is and orderId stays 0, which
                        // leads to the cancelled branch below.
                        StatusProgressDialog.hide(dialogContextWrapper);
                        toast(result);
                    }

                    // Only a positive id counts as a placed order.
                    if (orderId > 0) {
                        final String orderIdText = String.valueOf(orderId);

                        // Removes each ordered row from the stored cart by its catalog id and
                        // package id.
                        for (DBCartModel cart : cartItemsUI) {
                            if (cart != null) {
                                DatabaseClient.removeCart(mContext, cart.catalog_id, cart.package_id);
                            }
                        }

                        // The progress dialog is hidden before the confirmation appears.
                        StatusProgressDialog.hide(dialogContextWrapper);

                        // The confirmation is built on the UI thread; its OK button returns
                        // RESULT_OK to the caller and closes the screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LocalizeStringUtils.StringParamData params = new LocalizeStringUtils.StringParamData();
                                params.add(LocalizeStringUtils.StringParam.ORDER_ID, orderIdText);
                                String message = LocalizeStringUtils.getString(mContext, R.string.msg_your_order_id, params);
                                AppAlertDialogs.showAlertMessageDialogWithIcon(dialogContextWrapper,
                                        LocalizeStringUtils.getString(mContext, R.string.msg_order_placed),
                                        message,
                                        LocalizeStringUtils.getString(mContext, R.string.txt_ok),
                                        getThemeBGColor(),
                                        getThemeTextColor(),
                                        catalog.logo(), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                            }
                        });

                    } else {
                        // Non-positive ids, including 0 from an unparsable body, close the screen
                        // with RESULT_CANCELED.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            }).start();
        }
    }

}
