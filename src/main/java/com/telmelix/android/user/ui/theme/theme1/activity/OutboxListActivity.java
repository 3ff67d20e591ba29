/*
 * Lists the pending form responses of one catalog and opens a chosen submitted one in
 * OutboxActivity. loadFromStorage reads the catalog and responses and caches each response's
 * product and category by id. Those maps, the catalog and the outboxUI list are handed once to
 * OutboxListAdapter in configView. updateUI refills outboxUI from outbox, notifies the adapter and
 * switches between the list and the empty message.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.OutboxListAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OutboxListActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "OutboxListActivity";

    // These come from Intent
    private int catalogId;

    // These read from storage
    private DBCatalogModel catalog;

    /**
     * Result of getPendingFormResponses for catalogId. Null entries are skipped both when caching
     * and when filling outboxUI.
     */
    private ArrayList<DBFormResponseModel> outbox;

    // Temporary cache variables
    private Map<Integer, DBProductModel> productMap = new HashMap<>();
    /**
     * Keyed by product_id and category_id. A repeated id repeats the same lookup and overwrites
     * the entry.
     */
    private Map<Integer, DBCategoryModel> categoryMap = new HashMap<>();

    private RecyclerView rv;
    private TextView tvEmptyMsg;

    /**
     * Adapter data
     */
    private ArrayList<DBFormResponseModel> outboxUI = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_outbox_list, theme, AnalyticsConstants.PAGE.OUTBOX_LIST);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        this.catalogId = intent.getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        this.catalog = DatabaseClient.getCatalog(mContext, this.catalogId);
        this.outbox = DatabaseClient.getPendingFormResponses(mContext, this.catalogId);

        if (this.outbox != null && !this.outbox.isEmpty()) {
            // Load related products and categories for the list in one go.

            for (DBFormResponseModel formResponse : this.outbox) {
                if (formResponse != null) {
                    // Only positive ids are looked up, so a response without a product or category
                    // adds nothing to the maps.
                    if (formResponse.product_id > 0) {
                        this.productMap.put(formResponse.product_id,
                                DatabaseClient.getProduct(mContext, formResponse.product_id)
                        );
                    }

                    if (formResponse.category_id > 0) {
                        this.categoryMap.put(formResponse.category_id,
                                DatabaseClient.getCategory(mContext, formResponse.category_id)
                        );
                    }
                }
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        // Only the catalog is required; an empty or missing outbox still shows the screen, with
        // the empty message.
        return (this.catalog != null);
    }

    @Override
    public void configData() {
        this.mColorBG = this.catalog.theme_bg_color;
        this.mColorText = this.catalog.theme_text_color;
        this.mColorScreen = this.catalog.theme_screen_color;

        // Page Title
        this.mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_outbox);

    }

    @Override
    public void findView() {
        this.rv = (RecyclerView) findViewById(R.id.recycler_view);
        this.tvEmptyMsg = (TextView) findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_message));

        // The adapter is created only once and is given the outboxUI list object. Later refills of
        // that same list therefore need only a notify.
        if (rv.getAdapter() == null) {
            OutboxListAdapter adapter = new OutboxListAdapter(mContext, this.catalog, this.outboxUI, this.productMap, this.categoryMap);

            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            rv.setLayoutManager(llm);
            rv.setAdapter(adapter);
        }
    }

    @Override
    public void setListener() {
        RecyclerView.Adapter adapter = rv.getAdapter();

        // The callback is attached only when the adapter created in configView is present.
        if (adapter != null && adapter instanceof OutboxListAdapter) {
            OutboxListAdapter outboxListAdapter = (OutboxListAdapter) adapter;

            outboxListAdapter.setCallback(new OutboxListAdapter.Callback() {
                @Override
                public void onItemClick(DBFormResponseModel formResponse) {
                    if (formResponse.submitted_at >= 1) {
                        // Only submitted responses can be opened.
                        // Track Analytic: OUTBOX / LIST
                        AnalyticsUtils.logEvent(
                                mContext,
                                new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.OUTBOX, mPage, AnalyticsConstants.TRIGGER.LIST),
                                formResponse
                        );

                        // Go directly to OutboxActivity
                        Intent intent = ThemeUtils.getIntent(mContext, OutboxActivity.class, catalog.theme);
                        // These extra keys must match the ones read in OutboxActivity.readIntent.
                        intent.putExtra("catalogId", catalog.id);
                        intent.putExtra("form_response_id", formResponse.id);

                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void updateUI() {
        populateOutbox();
    }

    /**
     * Requires configView to have set the adapter, since it calls notifyDataSetChanged on
     * rv.getAdapter() directly. It clears outboxUI before copying the non-null entries of outbox,
     * so repeated calls do not duplicate rows.
     */
    private void populateOutbox() {
        // Clear outboxUI
        this.outboxUI.clear();

        // Populate UI Array.
        if (this.outbox != null && !this.outbox.isEmpty()) {
            for (DBFormResponseModel formResponse : this.outbox) {
                if (formResponse != null) {
                    this.outboxUI.add(formResponse);
                }
            }
        }

        // Change in adapter.
        rv.getAdapter().notifyDataSetChanged();

        // Make an empty view.
        if (this.outboxUI.isEmpty()) {
            // An empty list, for example when no pending responses exist, shows only the message.
            tvEmptyMsg.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            tvEmptyMsg.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }
    }
}
