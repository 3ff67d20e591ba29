/*
 * Lists broadcast messages for one catalog from the local database. Address and product lookup
 * maps keyed by id are built alongside and handed to the list adapter. After processing, a network
 * refresh is requested when online. On success, the data is reloaded on a background thread and
 * swapped into the fields on the UI thread before the list is redrawn. Tapping a broadcast that
 * has a product reads it from the database again and opens the product screen.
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
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.BroadcastAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BroadcastsActivity extends BaseTheme1Activity implements APIClientCallBack {

    private static final String LOG_CLASS = BroadcastsActivity.class.getSimpleName();
    private APIClientCallBack apiClientCallBack = this;

    private int catalogId;
    private DBCatalogModel catalog;
    /**
     * Holds the raw database result and may be replaced or set to null by a reload.
     * messageBroadcastUsersUI is the stable list object given to the adapter.
     */
    private ArrayList<DBMessageBroadcastUserModel> messageBroadcastUsers = new ArrayList<>();
    private ArrayList<DBMessageBroadcastUserModel> messageBroadcastUsersUI = new ArrayList<>();
    private Map<Integer, DBAddressModel> addressMap = new HashMap<>();
    private Map<Integer, DBProductModel> productMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_broadcasts, theme, AnalyticsConstants.PAGE.BROADCASTS);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing; the loads below then use 0 as the catalog id.
        catalogId = intent.getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        messageBroadcastUsers = DatabaseClient.getBroadcasts(mContext, catalogId);
        // Cleared on each load.
        addressMap.clear();
        productMap.clear();
        fillLookups(messageBroadcastUsers, addressMap, productMap);
    }

    /**
     * Fills the two maps with one database lookup per distinct positive id. Null entries and ids
     * of 0 or below are skipped, and already-present keys are not fetched again. For example, two
     * broadcasts sharing product 7 cause a single product lookup.
     */
    private void fillLookups(ArrayList<DBMessageBroadcastUserModel> broadcasts, Map<Integer, DBAddressModel> addresses, Map<Integer, DBProductModel> products) {
        if (broadcasts != null && !broadcasts.isEmpty()) {
            for (DBMessageBroadcastUserModel messageBroadcastUser : broadcasts) {
                if (messageBroadcastUser == null) {
                    continue;
                }
                int address_id = messageBroadcastUser.catalog_address_id;
                int product_id = messageBroadcastUser.product_id;
                if (address_id > 0 && !addresses.containsKey(address_id)) {
                    addresses.put(address_id, DatabaseClient.getAddress(mContext, address_id));
                }
                if (product_id > 0 && !products.containsKey(product_id)) {
                    products.put(product_id, DatabaseClient.getProduct(mContext, product_id));
                }
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        // configData dereferences catalog and the list is required, so both must have loaded.
        return catalog != null && messageBroadcastUsers != null;
    }

    @Override
    public void configData() {
        this.mColorBG = catalog.theme_bg_color;
        this.mColorText = catalog.theme_text_color;
        this.mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_broadcasts);
    }

    private ListView lvBroadcasts;
    private TextView tvEmptyMsg;

    @Override
    public void findView() {
        lvBroadcasts = (ListView) findViewById(R.id.list_view);
        tvEmptyMsg = (TextView) findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_broadcast));
    }

    @Override
    public void setListener() {
        lvBroadcasts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemAtPosition = lvBroadcasts.getItemAtPosition(position);
                if (itemAtPosition != null && itemAtPosition instanceof DBMessageBroadcastUserModel) {
                    DBMessageBroadcastUserModel dbMessageBroadcastUserModel = (DBMessageBroadcastUserModel) itemAtPosition;
                    int product_id = dbMessageBroadcastUserModel.product_id;
                    // Broadcasts without a positive product id ignore the tap. The product is read
                    // fresh from the database rather than from productMap.
                    if (product_id > 0) {
                        DBProductModel product = DatabaseClient.getProduct(mContext, product_id);
                        if (product == null) {
                            toast(R.string.err_something_went_wrong);
                        } else {
                            IntentUtils.launchProductActivity(BroadcastsActivity.this, mTheme, mPage, catalog.id, product, catalog.theme);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void updateUI() {
        populateBroadcasts();
    }

    private BroadcastAdapter adapter;

    /**
     * Copies the current broadcasts into the list object the adapter was built with. The adapter
     * is created only on the first call, and later calls just notify it of the change.
     */
    private void populateBroadcasts() {
        messageBroadcastUsersUI.clear();
        if (messageBroadcastUsers != null && !messageBroadcastUsers.isEmpty()) {
            for (DBMessageBroadcastUserModel messageBroadcastUser : messageBroadcastUsers) {
                messageBroadcastUsersUI.add(messageBroadcastUser);
            }
        }

        if (lvBroadcasts.getAdapter() == null) {
            adapter = new BroadcastAdapter(mContext, messageBroadcastUsersUI, productMap, addressMap);
            lvBroadcasts.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // An empty result hides the list and shows the no-broadcast message instead.
        if (adapter.getCount() < 1) {
            lvBroadcasts.setVisibility(View.GONE);
            tvEmptyMsg.setVisibility(View.VISIBLE);
        } else {
            lvBroadcasts.setVisibility(View.VISIBLE);
            tvEmptyMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void processor() {
        super.processor();
        refreshBroadcasts();
    }

    private void refreshBroadcasts() {
        // Offline refreshes are skipped silently, leaving the stored data on screen.
        if (WifiUtils.isInternetAccess(mContext)) {
            APIClient.getBroadcasts(mContext, apiClientCallBack, catalogId);
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag apiTag) {
        // Only a successful GET_BROADCASTS reply triggers a reload; other tags and results are
        // ignored.
        if (apiTag == APITag.GET_BROADCASTS && "api_client_success".equalsIgnoreCase(result)) {
            // The database reload runs off the UI thread. The results are then applied on the UI
            // thread, since the adapter reads the maps and updateUI touches views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final DBCatalogModel loadedCatalog = DatabaseClient.getCatalog(mContext, catalogId);
                    final ArrayList<DBMessageBroadcastUserModel> loadedBroadcasts = DatabaseClient.getBroadcasts(mContext, catalogId);
                    // Fresh maps are filled on the worker thread so the adapter's maps are not
                    // changed while it may be drawing.
                    final Map<Integer, DBAddressModel> loadedAddresses = new HashMap<>();
                    final Map<Integer, DBProductModel> loadedProducts = new HashMap<>();
                    fillLookups(loadedBroadcasts, loadedAddresses, loadedProducts);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            catalog = loadedCatalog;
                            messageBroadcastUsers = loadedBroadcasts;
                            // The same map objects given to the adapter are refilled in place
                            // rather than replaced.
                            addressMap.clear();
                            addressMap.putAll(loadedAddresses);
                            productMap.clear();
                            productMap.putAll(loadedProducts);
                            updateUI();
                        }
                    });
                }
            }).start();
        }
    }
}
