/*
 * Shows one map of a catalog: a header with the map's layout image, logo and title, above a list
 * of the products placed on that map. The catalog and map ids come from the launching intent and
 * the records are read from the database. isValidActivity reports whether both catalog and map
 * were found. The hook methods share state through fields: findView must run before configView and
 * setListener, and updateUI refills the list that configView handed to the adapter. Tapping a
 * product, or the header for the first product, opens the map points screen.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.ModelAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class NavigationMapDetailsActivity extends BaseActivity {
    private static final String LOG_CLASS = "NavigationMapDetailsActivity";

    private int catalogId;
    private int mapId;
    private DBCatalogModel catalog;
    private DBMapModel map;
    /**
     * Starts empty; populateProducts also copes with a null value here.
     */
    private ArrayList<DBProductModel> products = new ArrayList<>();

    /**
     * Inflated once in findView and reused as the ListView header on every later call.
     */
    private View llHeader;
    private RelativeLayout rlMapLayout;
    private ImageView ivMapLayout;
    private ImageView ivMapLogo;
    private TextView tvMapTitle;

    private ListView lv;
    /**
     * Refilled in place by populateProducts and never reassigned, so it stays the same object
     * passed to ModelAdapter in setAdapter.
     */
    private ArrayList<ExpandableGridModel> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.theme1_layout_navigation_map_details, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.NAVIGATION_MAP_DETAILS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nav_map_details, menu);

        // language
        MenuItem menuItem = menu.findItem(R.id.select_map_points);
        menuItem.setTitle(LocalizeStringUtils.getString(this, R.string.txt_navigation));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Logs analytics, then opens point selection for the whole catalog with both trailing
        // arguments 0; other items go to the base class.
        if (item.getItemId() == R.id.select_map_points) {
            // analytics
            AnalyticsUtils.logEventMapsNavigation(mContext, new AnalyticsModel(mTheme,
                    AnalyticsConstants.EVENT.NAVIGATION_MAPS_SELECT_POINTS,
                    mPage, AnalyticsConstants.TRIGGER.NAVIGATION_MAPS_MENU_ICON),
                    catalog.id,  0, 0);

            IntentUtils.launchNavSelectPoints(this, catalog, 0, 0);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void readIntent() {
        // Missing extras fall back to id 0.
        catalogId = getIntent().getIntExtra("catalogId", 0);
        mapId = getIntent().getIntExtra("mapId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        map = DatabaseClient.getMap(mContext, mapId);
        // Products are filtered by both catalog and map id, and they play no part in the validity
        // check below.
        products = DatabaseClient.getProductsByMapId(mContext, catalogId, mapId);
    }

    @Override
    public boolean isValidActivity() {
        boolean isValid;

        // configData and configView dereference both records, so a missing catalog or map marks
        // the screen invalid; a null or empty product list is still valid.
        if (catalog == null || map == null) {
            isValid = false;
        } else {
            isValid = true;
        }

        return isValid;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = map.title;
    }

    @Override
    public void findView() {
        // The null check keeps the same header instance across repeated findView calls, which
        // configView relies on when it removes that exact view before adding it again.
        if (llHeader == null) {
            llHeader = LayoutInflater.from(mContext).inflate(R.layout.layout_map_list_item, null, false);
        }

        rlMapLayout = (RelativeLayout) llHeader.findViewById(R.id.map_layout_parent);
        ivMapLayout = (ImageView) llHeader.findViewById(R.id.map_layout);
        ivMapLogo = (ImageView) llHeader.findViewById(R.id.map_logo);
        tvMapTitle = (TextView) llHeader.findViewById(R.id.map_title);
        lv = (ListView) findViewById(R.id.list_view);
    }

    @Override
    public void configView() {
        // Removing first stops repeated configView calls from stacking duplicate headers; removing
        // a header that is not attached does nothing.
        lv.removeHeaderView(llHeader);
        // With a header attached, the ListView wraps its adapter in a HeaderViewListAdapter, which
        // notifyAdapter has to unwrap.
        lv.addHeaderView(llHeader);

        // lv
        setAdapter(lv, list);

        // header view
        if (map.hasMapLayout()) {
            rlMapLayout.setVisibility(View.VISIBLE);
            ivMapLayout.setTag(2);
            ImageUtils.setImageMedium(mContext, ivMapLayout, map.mapLayout());
        } else {
            rlMapLayout.setVisibility(View.GONE);
        }

        ivMapLogo.setTag(1);
        // The logo comes from the map, falling back to the catalog; if neither has one, the image
        // view is left as the layout sets it.
        if (map.hasMapLogo()) {
            ImageUtils.setImageMedium(mContext, ivMapLogo, map.mapLogo());
        } else if (catalog.hasLogo()) {
            ImageUtils.setImageMedium(mContext, ivMapLogo, catalog.logo());
        }

        tvMapTitle.setText(map.title);
    }

    /**
     * Creates the adapter only on the first call; later content changes reach it through
     * populateProducts and notifyAdapter.
     */
    private void setAdapter(ListView lv, ArrayList<? extends ExpandableGridModel> list) {
        if (lv.getAdapter() == null) {
            ModelAdapter modelAdapter = new ModelAdapter(mContext,
                    catalog,
                    list,
                    mTheme,
                    mPage);

            lv.setAdapter(modelAdapter);
        }
    }

    @Override
    public void setListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions count the header row: position 0 is the header, whose item is null, so
                // only product rows pass this check.
                Object listItem = adapterView.getItemAtPosition(position);
                if (listItem != null && listItem instanceof ExpandableGridModel) {
                    ExpandableGridModel baseModel = (ExpandableGridModel) listItem;

                    if (baseModel instanceof DBProductModel) {
                        DBProductModel product = (DBProductModel) baseModel;

                        // analytics
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                AnalyticsConstants.EVENT.NAVIGATION_MAP, mPage,
                                AnalyticsConstants.TRIGGER.HEADER), map);

                        IntentUtils.launchMapPointsActivity(mContext, catalog, product.id, map.id, product.map_point_id);
                    }
                }
            }
        });

        llHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A header tap opens the first product's map point; with no products it does
                // nothing.
                if (list == null || list.isEmpty()) {
                    return;
                }

                ExpandableGridModel baseModel = list.get(0);
                if (baseModel instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) baseModel;

                    // analytics
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            AnalyticsConstants.EVENT.NAVIGATION_MAP, mPage,
                            AnalyticsConstants.TRIGGER.HEADER), map);

                    IntentUtils.launchMapPointsActivity(mContext, catalog, product.id, map.id, product.map_point_id);
                }

            }
        });
    }

    @Override
    public void updateUI() {
        populateProducts();
    }

    private void populateProducts() {
        // Clearing first means a second updateUI replaces rows instead of appending; a null or
        // empty product list leaves the list empty.
        list.clear();
        if (products != null && !products.isEmpty()) {
            for (DBProductModel product : products) {
                list.add(product.clone());
            }
        }

        notifyAdapter(lv);
    }

    private void notifyAdapter(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        // Because of the header, getAdapter returns the wrapper, so the ModelAdapter is taken from
        // inside it.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Nothing happens until setAdapter has installed a ModelAdapter.
        if (adapter == null || !(adapter instanceof ModelAdapter)) {
            return;
        }

        ModelAdapter modelAdapter = (ModelAdapter) adapter;
        modelAdapter.notifyDataSetChanged();

        // Scrolls back to the top only once rows are laid out.
        if (lv.getChildCount() > 0) {
            lv.setSelection(0);
        }
    }

}
