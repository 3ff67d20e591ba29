/*
 * Lists the orders stored for one catalog and opens an order's details on tap. loadFromStorage
 * reads the catalog, its orders and currency. updateUI refills the list the adapter holds and
 * switches between the list and an empty-state message. processor asks the server for the
 * catalog's orders when there is internet access. On a successful orders response, this activity,
 * acting as its own callback, reloads storage on a worker thread and then runs updateUI on the UI
 * thread.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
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
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.OrderHistoryAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

public class OrderHistoryActivity extends BaseTheme1Activity implements APIClientCallBack {
    private static final String LOG_CLASS = "OrderHistoryActivity";

    private TextView tvEmptyMessage;
    private ListView lvOrderHistory;

    private int catalogId;
    private DBCurrencyModel currency;
    private DBCatalogModel catalog;

    /**
     * orders is replaced on each reload, while ordersUI is the one list the adapter holds and is
     * refilled in place.
     */
    private ArrayList<DBOrderModel> orders = new ArrayList<>();
    private ArrayList<DBOrderModel> ordersUI = new ArrayList<>();

    private OrderHistoryAdapter orderHistoryAdapter;

    /**
     * The activity is its own API callback; refreshOrders passes this field to the client.
     */
    private APIClientCallBack apiClientCallBack = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_order_history, theme, AnalyticsConstants.PAGE.ORDER_HISTORY);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        orders = DatabaseClient.getOrders(mContext, catalogId);
        currency = DatabaseClient.getCurrency(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        // Only the catalog is required: a catalog with no orders still gives a valid screen that
        // shows the empty message.
        return catalog != null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_order_history);
    }

    @Override
    public void findView() {
        lvOrderHistory = (ListView) findViewById(R.id.list_view);
        tvEmptyMessage = (TextView) findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMessage.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_order));
    }

    @Override
    public void setListener() {
        lvOrderHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DBOrderModel order = orderHistoryAdapter.getItem(position);
                if (order != null) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.ORDER_DETAIL, mPage, AnalyticsConstants.TRIGGER.LIST), order);

                    // Supplies both ids that the details screen reads in its readIntent.
                    Intent intent = ThemeUtils.getIntent(getApplicationContext(), OrderDetailsActivity.class, catalog.theme);
                    intent.putExtra("catalogId", catalogId);
                    intent.putExtra("orderId", order.id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        populateOrders();
    }

    private void populateOrders() {
        // Clearing and refilling, rather than reassigning, keeps the list the adapter was built
        // with, so notifyDataSetChanged sees the new contents. Each entry added is order.clone(),
        // not the stored order itself.
        ordersUI.clear();
        if (orders != null && !orders.isEmpty()) {
            for (DBOrderModel order : orders) {
                ordersUI.add(order.clone());
            }
        }

        // The first pass builds the adapter; later passes only pass in the currency and refresh.
        if (orderHistoryAdapter == null) {
            orderHistoryAdapter = new OrderHistoryAdapter(mContext, ordersUI, currency);
            lvOrderHistory.setAdapter(orderHistoryAdapter);
        } else {
            orderHistoryAdapter.setCurrency(currency);
            orderHistoryAdapter.notifyDataSetChanged();
        }

        // A null or empty orders list leaves ordersUI empty, so the message shows and the list
        // hides.
        if (ordersUI.isEmpty()) {
            tvEmptyMessage.setVisibility(View.VISIBLE);
            lvOrderHistory.setVisibility(View.GONE);
        } else {
            tvEmptyMessage.setVisibility(View.GONE);
            lvOrderHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void processor() {
        super.processor();
        refreshOrders();
    }

    private void refreshOrders() {
        // Without internet access no request is made, and the screen keeps showing the stored
        // orders.
        if (WifiUtils.isInternetAccess(mContext)) {
            APIClient.getOrders(mContext, apiClientCallBack, catalogId, true);
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag apiTag) {
        // On the failure marker the method returns here, so storage is not reloaded.
        if (result.equalsIgnoreCase("api_client_failed"))
            return;

        if (apiTag == APITag.GET_ORDERS) {
            // Storage is read off the UI thread; updateUI touches views, so it is posted back with
            // runOnUiThread once the reload finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadFromStorage();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });
                }
            }).start();
        }
    }
}
