/*
 * Lists a catalog's message threads and opens one in MessageActivity when it is tapped.
 * loadFromStorage reads the catalog and its threads and looks up each distinct linked address,
 * category and product. It then swaps these into the three maps that are given to
 * MessageInfoAdapter along with messageThreadsUI. In processor it asks the server for the
 * catalog's messages when online; a GET_MESSAGES success reloads storage on a background thread
 * and then redraws on the UI thread. A menu item starts a new enquiry for the catalog.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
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
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.MessageInfoAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessagesActivity extends BaseTheme1Activity implements APIClientCallBack {
    private static final String LOG_CLASS = "MessagesActivity";

    //vars
    private APIClientCallBack apiClientCallBack = this;
    private int catalogId;
    private DBCatalogModel catalog;
    /**
     * Threads exactly as returned by the database; every use checks for null.
     */
    private ArrayList<DBMessageThreadModel> messageThreads = new ArrayList<>();
    /**
     * List given to the adapter, refilled in place from messageThreads on each update.
     */
    private ArrayList<DBMessageThreadModel> messageThreadsUI = new ArrayList<>();
    /**
     * Lookup maps keyed by record id; they are passed to the adapter and changed only inside the
     * runnable posted to the UI thread.
     */
    private Map<Integer, DBAddressModel> addressMap = new HashMap<>();
    private Map<Integer, DBCategoryModel> categoriesMap = new HashMap<>();
    private Map<Integer, DBProductModel> productMap = new HashMap<>();
    //helper
    private MessageInfoAdapter adapter;
    //Views
    private ListView lvMessages;
    private TextView tvEmptyMsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_messages, theme, AnalyticsConstants.PAGE.MESSAGE_LIST);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_messages, menu);
        menu.findItem(R.id.new_message).setTitle(LocalizeStringUtils.getString(this, R.string.txt_new_message));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.new_message:
                // Opens the enquiry screen for the whole catalog with no thread, marked as
                // triggered from the header.
                IntentUtils.launchEnquiryIntent(mContext, catalog, null, EnquiryType.CATALOG, mTheme, mPage, AnalyticsConstants.TRIGGER.HEADER);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void readIntent() {
        // Reads as 0 when the extra is missing.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        messageThreads = DatabaseClient.getMessageThreads(mContext, catalogId);
        // The maps are rebuilt on each load, then emptied and refilled in place on the UI thread,
        // so entries from an earlier load are dropped.
        final Map<Integer, DBAddressModel> addresses = new HashMap<>();
        final Map<Integer, DBCategoryModel> categories = new HashMap<>();
        final Map<Integer, DBProductModel> products = new HashMap<>();
        if (messageThreads != null && !messageThreads.isEmpty()) {
            for (DBMessageThreadModel messageThread : messageThreads) {
                if (messageThread != null) {
                    int address_id = messageThread.catalog_address_id;
                    int product_id = messageThread.product_id;
                    int category_id = messageThread.category_id;
                    // containsKey limits each id to one database lookup per load, even when
                    // several threads share it. A null lookup result is stored too and still
                    // counts as present.
                    if (address_id > 0 && !addresses.containsKey(address_id)) {
                        addresses.put(address_id, DatabaseClient.getAddress(mContext, address_id));
                    }
                    if (category_id > 0 && !categories.containsKey(category_id)) {
                        categories.put(category_id, DatabaseClient.getCategory(mContext, category_id));
                    }
                    if (product_id > 0 && !products.containsKey(product_id)) {
                        products.put(product_id, DatabaseClient.getProduct(mContext, product_id));
                    }
                }
            }
        }
        // When loadFromStorage runs on the background thread from onApiClientSuccess, this swap is
        // queued on the UI thread ahead of the updateUI posted afterwards. The maps are therefore
        // refreshed before the list redraws; on the UI thread itself the swap runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addressMap.clear();
                addressMap.putAll(addresses);
                categoriesMap.clear();
                categoriesMap.putAll(categories);
                productMap.clear();
                productMap.putAll(products);
            }
        });
    }

    @Override
    public boolean isValidActivity() {
        // Both the catalog and the thread list must be loaded.
        return catalog != null && messageThreads != null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_messages);
    }

    @Override
    public void findView() {
        lvMessages = findViewById(R.id.list_view);
        tvEmptyMsg = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        // Configure Listview
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_message));
    }

    @Override
    public void setListener() {
        lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item shows an error toast instead of opening the thread.
                DBMessageThreadModel messageThread = adapter.getItem(position);
                if (messageThread != null) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.MESSAGE_DETAIL, mPage, AnalyticsConstants.TRIGGER.LIST), messageThread);
                    IntentUtils.launchMessageActivity(MessagesActivity.this, catalog, messageThread.id, false);
                } else {
                    toast(R.string.err_something_went_wrong);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        populateMessages();
    }

    private void populateMessages() {
        // The UI list is cleared even when no threads were loaded.
        messageThreadsUI.clear();
        if (messageThreads != null) {
            for (DBMessageThreadModel messageThread : messageThreads) {
                messageThreadsUI.add(messageThread);
            }
            // The adapter is built once with the UI list and the maps; later updates only notify
            // it.
            if (adapter == null) {
                adapter = new MessageInfoAdapter(mContext, catalog, messageThreadsUI, productMap, categoriesMap, addressMap);
                lvMessages.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // The empty text replaces the list when the adapter reports no rows.
            if (adapter.getCount() < 1) {
                lvMessages.setVisibility(View.GONE);
                tvEmptyMsg.setVisibility(View.VISIBLE);
            } else {
                lvMessages.setVisibility(View.VISIBLE);
                tvEmptyMsg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void processor() {
        super.processor();
        // Runs after the base processing; when offline nothing is requested and the stored list
        // stays as it is.
        refreshMessages();
    }

    private void refreshMessages() {
        if (WifiUtils.isInternetAccess(mContext)) {
            APIClient.getMessages(mContext, apiClientCallBack, catalogId, true);
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        // Only GET_MESSAGES is handled. The database read runs off the UI thread, and updateUI is
        // posted back because it touches views.
        if (tag == APITag.GET_MESSAGES) {
            //refresh view from database from separate thread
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
