/*
 * Shows one stored order: its id, total price, update time, a list of its items, and a footer with
 * the shipping and billing addresses. The lifecycle overrides split the work. readIntent takes the
 * catalog and order ids. loadFromStorage reads the order, catalog, currency, message thread and
 * items from the local database and caches each item's package and product. isValidActivity gates
 * on that data, and findView, configView and updateUI bind it to views. The address footer is only
 * displayed here, callApi requests the catalog's orders, and the action bar opens the order's
 * message thread.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.server.ServerOrderAddressModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.OrderDetailsAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "OrderDetailsActivity";

    private TextView tvOrderId, tvOrderIdLabel, tvPrice, tvTime;
    private TextView tvShippingAddress, tvShippingAddressHeading, tvShippingAddressTitle;
    private TextView tvBillingAddress, tvBillingAddressHeading, tvShippingAddressChange, tvBillingAddressChange, tvShippingAddressEdit;
    private TextView tvBillingAddressEdit, tvBillingAddressTitle;
    private LinearLayout llShippingAddress, llBillingAddress, llContinueBtn;
    /**
     * Address footer for the list, kept across passes so configView always removes and re-adds the
     * same view instance.
     */
    private View vAddressLayout;
    private ListView lvOrderDetails;

    /**
     * Ids from the launching intent; each is 0 when its extra is absent.
     */
    private int catalogId, orderId;
    private DBCatalogModel catalog;
    private DBCurrencyModel currency;
    private DBUserAddressModel shippingAddress, billingAddress;
    private DBMessageThreadModel messageThread;
    private DBOrderModel order;

    /**
     * Items of the order, plus lookups from package_id and product_id to their records; these are
     * filled by loadFromStorage and handed to the adapter, and an id whose record was not found
     * has no entry.
     */
    private ArrayList<DBOrderItemModel> orderItems;
    private HashMap<Integer, DBPackageModel> packageMap = new HashMap<>();
    private HashMap<Integer, DBProductModel> productsMap = new HashMap<>();

    private OrderDetailsAdapter orderDetailsAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_order_details, theme, AnalyticsConstants.PAGE.ORDER_DETAIL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_details, menu);
        MenuItem menuItemMessage = menu.findItem(R.id.action_message);
        menuItemMessage.setTitle(LocalizeStringUtils.getString(this, R.string.txt_messages));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_message:
                // The thread is looked up by order id and may be absent, in which case the tap
                // only shows an error toast; either way the menu item counts as handled.
                if (messageThread != null) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.MESSAGE_DETAIL, mPage, AnalyticsConstants.TRIGGER.MENU_MESSAGES), messageThread);
                    IntentUtils.launchMessageActivity(this, catalog, messageThread.id, false);
                }else {
                    toast(R.string.err_something_went_wrong);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void readIntent() {
        super.readIntent();
        catalogId = getIntent().getIntExtra("catalogId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        order = DatabaseClient.getOrder(mContext, orderId);
        messageThread = DatabaseClient.getMessageThreadByOrderId(mContext, orderId);
        currency = DatabaseClient.getCurrency(mContext, catalogId);
        // Without an order, the addresses, items and maps keep their earlier values or stay null,
        // and isValidActivity then fails on the null order.
        if (order != null) {
            shippingAddress = getOrderAddress(order.full_shipping_address, order.shipping_address_id);
            billingAddress = getOrderAddress(order.full_billing_address, order.billing_address_id);
            orderItems = DatabaseClient.getOrderItems(mContext, catalogId, orderId);
            // The maps are cleared before each reload so that packages or products of items no
            // longer in the order drop out.
            packageMap.clear();
            productsMap.clear();
            if (orderItems != null && !orderItems.isEmpty()) {
                for (DBOrderItemModel orderItem : orderItems) {
                    if (orderItem != null) {
                        // containsKey skips a database lookup for ids already cached: with three
                        // items all in package 5, getPackage runs once. An id whose lookup
                        // returned null is never cached, so it is queried again for each item that
                        // has it.
                        if (!packageMap.containsKey(orderItem.package_id)) {
                            DBPackageModel packageModel = DatabaseClient.getPackage(mContext, orderItem.package_id);
                            if (packageModel != null) {
                                packageMap.put(orderItem.package_id, packageModel);
                            }
                        }
                        if (!productsMap.containsKey(orderItem.product_id)) {
                            DBProductModel productModel = DatabaseClient.getProduct(mContext, orderItem.product_id);
                            if (productModel != null) {
                                productsMap.put(orderItem.product_id, productModel);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an address model from the JSON saved with the order, passing the current user id and
     * the order's address id to the parser. Returns null when the JSON is null or empty, or when
     * it fails to parse.
     */
    private DBUserAddressModel getOrderAddress(String json, int address_id) {
        DBUserAddressModel model = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                model = ServerOrderAddressModel.parse(jsonObject, SettingHelper.getUserId(mContext), address_id).getDBModel();
            } catch (JSONException e) {
                // Malformed address JSON is treated as no address.
            }
        }
        return model;
    }

    @Override
    public boolean isValidActivity() {
        // The order must have a parsable shipping address and at least one item; a missing billing
        // address is allowed and is shown as same as shipping.
        return catalog != null && shippingAddress != null && order != null && orderItems != null && !orderItems.isEmpty();
    }

    @Override
    public void configData() {
        super.configData();
        // Screen colors come from the catalog, which isValidActivity has already required to be
        // non-null.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_order_details);
    }

    @Override
    public void findView() {
        tvOrderId = (TextView) findViewById(R.id.order_id);
        tvOrderIdLabel = (TextView) findViewById(R.id.order_id_label);
        tvPrice = (TextView) findViewById(R.id.price);
        tvTime = (TextView) findViewById(R.id.time);
        lvOrderDetails = (ListView) findViewById(R.id.list_view);

        // Inflated with no parent because the ListView attaches it as a footer; the null check
        // keeps one instance when findView runs again.
        if (vAddressLayout == null) {
            vAddressLayout = LayoutInflater.from(mContext).inflate(R.layout.activity_order_address, null, false);
        }

        // The shipping and billing blocks use the same child ids, so each lookup is scoped to its
        // own container to get distinct views.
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
        // tvOrderId receives the localized caption with a colon, and tvOrderIdLabel receives the
        // numeric id.
        setText(tvOrderId, LocalizeStringUtils.getString(mContext, R.string.txt_order_id) + ":");
        setText(tvOrderIdLabel, String.valueOf(order.id));
        // Amount formatted with the catalog's currency; setText hides the view if the result is
        // empty.
        String price = StringUtils.getAmount(currency, order.total_price);
        setText(tvPrice, price);
        String time = TimeUtils.getTimeInDisplayOrderTime(order.updated_at);
        setText(tvTime, time);

        // The adapter is created once. Later passes hand it the rebuilt maps and currency, then
        // refresh it; updateUI hands it the reloaded items.
        if (orderDetailsAdapter == null) {
            orderDetailsAdapter = new OrderDetailsAdapter(mContext, catalog, orderItems, currency, productsMap, packageMap);
            lvOrderDetails.setAdapter(orderDetailsAdapter);
        } else {
            orderDetailsAdapter.setPackageMap(packageMap);
            orderDetailsAdapter.setProductsMap(productsMap);
            orderDetailsAdapter.setCurrency(currency);
            orderDetailsAdapter.notifyDataSetChanged();
        }

        // Removing before adding keeps exactly one footer when configView runs more than once; on
        // the first pass the footer is not yet attached, so the removal finds nothing and does
        // nothing.
        lvOrderDetails.removeFooterView(vAddressLayout);
        lvOrderDetails.addFooterView(vAddressLayout);

        // The footer is read-only on this screen, so its change, edit and continue controls are
        // hidden on every pass.
        tvShippingAddressChange.setVisibility(View.GONE);
        tvShippingAddressEdit.setVisibility(View.GONE);
        tvBillingAddressChange.setVisibility(View.GONE);
        tvBillingAddressEdit.setVisibility(View.GONE);
        llContinueBtn.setVisibility(View.GONE);

        updateShippingAddress();
        updateBillingAddress();
    }

    /**
     * Shows the title and formatted text of the shipping address; with no shipping address, the
     * title hides and the text falls back to the localized add prompt.
     */
    private void updateShippingAddress() {
        tvShippingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shipping_address));
        String value = LocalizeStringUtils.getString(mContext, R.string.txt_add);
        if (shippingAddress != null) {
            tvShippingAddressTitle.setVisibility(View.VISIBLE);
            tvShippingAddressTitle.setText(shippingAddress.title);
            value = shippingAddress.getAddressText();
        } else {
            tvShippingAddressTitle.setVisibility(View.GONE);
        }
        tvShippingAddress.setText(value);
    }

    private void updateBillingAddress() {
        // The billing block appears only alongside a shipping address.
        if (shippingAddress == null) {
            llBillingAddress.setVisibility(View.GONE);
        } else {
            llBillingAddress.setVisibility(View.VISIBLE);
            tvBillingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_billing_address));
            String value = LocalizeStringUtils.getString(mContext, R.string.msg_same_as_shipping_address);
            // A separate billing address shows only when its id differs from the shipping one.
            // With both ids equal to 12, or with no billing JSON, the text reads same as shipping
            // address.
            if (billingAddress != null && billingAddress.id != shippingAddress.id) {
                tvBillingAddressTitle.setVisibility(View.VISIBLE);
                tvBillingAddressTitle.setText(billingAddress.title);
                value = billingAddress.getAddressText();
            } else {
                tvBillingAddressTitle.setVisibility(View.GONE);
            }
            tvBillingAddress.setText(value);
        }
    }

    /**
     * Hides the view for null or empty text instead of showing a blank row, so a missing price or
     * time collapses its line.
     */
    private void setText(TextView tv, String str) {
        if (TextUtils.isEmpty(str)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(str);
        }
    }

    @Override
    public void setListener() {
        lvOrderDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item at the tapped position does nothing; otherwise the tap is logged and
                // the item's detail screen opens in the catalog's theme with only the item id.
                DBOrderItemModel orderItem = orderDetailsAdapter.getItem(position);
                if (orderItem != null) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.ORDER_ITEM, mPage, AnalyticsConstants.TRIGGER.LIST), orderItem);

                    Intent intent = ThemeUtils.getIntent(getApplicationContext(), OrderItemDetailsActivity.class, catalog.theme);
                    intent.putExtra("orderItemId", orderItem.id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        // Runs after every reload, also an orders refresh that skips configView.
        if (orderDetailsAdapter != null) {
            orderDetailsAdapter.setList(orderItems);
            orderDetailsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callApi() {
        // Requests this catalog's orders with the last flag set to false, unlike the true passed
        // by the order history screen.
        APIClient.getOrders(mContext, apiClientCallBack, catalogId, false);
    }

    @Override
    protected boolean isValidApiTag(APITag apiTag) {
        // Accepts only GET_ORDERS, the tag of the request that callApi makes.
        return apiTag == APITag.GET_ORDERS;
    }

    @Override
    protected boolean isValidApiResult(String result) {
        // Any result except the client's failure marker, compared case-insensitively, counts as
        // valid.
        return !result.equalsIgnoreCase("api_client_failed");
    }

    @Override
    protected int getCatalogId() {
        // Reports -1 when no catalog was loaded.
        return catalog != null ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // Returns the order id from the intent even when that order was not found in storage.
        return orderId;
    }
}
