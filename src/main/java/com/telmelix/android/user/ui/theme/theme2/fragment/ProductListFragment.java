/*
 * Lists a category's products in a plain list and opens the product screen when one is tapped.
 * Products are read by category id in loadFromStorage. The adapter is built on the first
 * configView and reused afterward, and only a loaded catalog is needed for the display flow to
 * run.
 */
package com.telmelix.android.user.ui.theme.theme2.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme2.adapter.ProductAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class ProductListFragment extends VideoListFragment {

    /**
     * Same arguments as the category screen, but with the PRODUCT page.
     */
    public static ProductListFragment newInstance(int catalogId, final int categoryId) {

        Bundle bundle = new Bundle();
        bundle.putInt(CATALOG_ID, catalogId);
        bundle.putInt(CATEGORY_ID, categoryId);
        bundle.putSerializable(M_PAGE, PAGE.PRODUCT);

        final ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
     * Variable
     */

    private ListView lv;
    private ProductAdapter adapter;

    /**
     * Null until loadFromStorage runs; the click handler reads whatever list was loaded last.
     */
    private ArrayList<DBProductModel> products;

    /*
     * Data
     */

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        products = DatabaseClient.getProducts(baseActivity, category_id);
    }

    @Override
    protected boolean isValidFragment() {
        // Only a loaded catalog is needed for the display steps to run.
        return catalog != null;
    }

    /*
     * Layout
     */

    @Override
    public int getLayoutResId() {
        return R.layout.theme2_product_fragment;
    }

    /*
     * View
     */

    @Override
    public void findView(View view) {
        super.findView(view);
        lv = view.findViewById(R.id.list_view);
    }

    @Override
    protected ListView getListView() {
        return lv;
    }

    @Override
    public void configView() {
        super.configView();

        // Built once with the list loaded at that time, then attached again to each new list view.
        if (adapter == null) {
            adapter = new ProductAdapter(baseActivity, catalog, products, mTheme, mPage);
        }
        lv.setAdapter(adapter);
    }

    /*
     * Listener
     */

    @Override
    public void setListener() {
        super.setListener();

        adapter.setOnChildClickListener(new ProductAdapter.ChildClickListener() {
            @Override
            public void onClick(ExpandableGridModel ui, final int position) {
                if (ui instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) ui;
                    ArrayList<Integer> productIds = new ArrayList<>();

                    // The ids of every loaded product, in stored order, go to the product screen;
                    // for example, three products 4, 8 and 15 give [4, 8, 15].
                    if (!products.isEmpty()) {
                        for (DBProductModel uiProduct : products) {
                            productIds.add(uiProduct.id);
                        }
                    }

                    AnalyticsUtils.logEvent(baseActivity, new AnalyticsModel(mTheme, EVENT.PRODUCT, mPage, TRIGGER.LIST), product);
                    // Opens the product screen for the tapped product under this catalog's theme,
                    // with the same page and theme used in the logged event.
                    IntentUtils.launchProductActivity(baseActivity, mTheme, mPage, catalog.id, product, catalog.theme, productIds);
                }
            }
        });
    }

    @Override
    protected boolean isAllowEmptyHeading() {
        return true;
    }

}
