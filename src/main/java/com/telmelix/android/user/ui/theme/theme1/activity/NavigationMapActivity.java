/*
 * Shows one catalog's map with its points and tracks, a horizontal strip of that map's products,
 * and a highlighted destination point. readIntent takes the catalog, map and selection ids from
 * the intent. loadFromStorage loads the catalog, map, points, tracks, products and the selected
 * item from the database. configView pushes all of this into the MapPointView, the info label and
 * the strip adapter, then scrolls to the selected entry. Tapping a strip entry rewrites
 * selectedId, selectedPointId and selectedModel, which the info label and "take me there"
 * listeners read when they open the product screen or the point-selection screen. setListener
 * attaches the strip callback only if configView has already set an adapter.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.navigation.MapConfigs;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.NavigationMapPointsAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationMapActivity extends BaseActivity {
    private static final String LOG_CLASS = "NavigationMapActivity";

    /**
     * -1 means "not yet set". readIntent overwrites it from the intent only while it is -1, so a
     * selection made by tapping the strip survives a later readIntent call. An intent value of 0
     * means no selection, since loadFromStorage looks up only ids above 0.
     */
    private int selectedId = -1;
    private int selectedPointId = -1;
    private int catalogId, mapId;
    private DBCatalogModel catalog;
    private MapConfigs mapConfigs;
    private DBMapModel map;
    private HashMap<Integer, DBMapPointModel> mapPoints;
    private ArrayList<DBMapTrackModel> mapTracks;
    /**
     * loadFromStorage clears and refills this list with products only. The loops below also test
     * for facility points.
     */
    private ArrayList<ExpandableGridModel> listPointsUI = new ArrayList<>();

    /**
     * Holds either a DBProductModel or a DBMapFacilityPointModel. Its title fills the info label,
     * and tapping the label opens the product screen only when it is a product.
     */
    private ExpandableGridModel selectedModel;

    private MapPointView mpv;
    private FrameLayout flPointLayout;
    private TextView tvInfo, tvTakeMeThere;
    private RecyclerView rv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.theme1_layout_navigation_map, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.NAVIGATION_MAP);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nav_map, menu);
        menu.findItem(R.id.select_map_points).setTitle(LocalizeStringUtils.getString(this, R.string.txt_navigation));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.select_map_points) {
            // Both point ids are passed as 0 here, while the "take me there" button passes
            // selectedId.
            AnalyticsUtils.logEventMapsNavigation(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAPS_SELECT_POINTS, mPage, AnalyticsConstants.TRIGGER.NAVIGATION_MAPS_MENU_ICON), catalog.id, 0, 0);

            IntentUtils.launchNavSelectPoints(this, catalog, 0, 0);

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void readIntent() {
        // Missing extras default to 0.
        catalogId = getIntent().getIntExtra("catalogId", 0);
        mapId = getIntent().getIntExtra("mapId", 0);

        if (selectedId == -1) {
            selectedId = getIntent().getIntExtra("selectedId", 0);
        }

        if (selectedPointId == -1) {
            selectedPointId = getIntent().getIntExtra("selectedPointId", 0);
        }
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        if (catalog != null) {
            mapConfigs = new MapConfigs(catalog.map_configs);
        }

        map = DatabaseClient.getMap(mContext, mapId);
        // The id is tried as a product first and then as a facility point, so a product with the
        // same id wins. If neither exists, selectedModel stays unset.
        if (selectedId > 0) {
            DBProductModel p = DatabaseClient.getProduct(mContext, selectedId);
            if (p == null) {
                DBMapFacilityPointModel m = DatabaseClient.getFacilityPoint(mContext, selectedId);
                if (m != null) {
                    selectedModel = m;
                }
            } else {
                selectedModel = p;
            }
        }
        mapPoints = DatabaseClient.getMapPoints(mContext, mapId);
        mapTracks = DatabaseClient.getMapTracks(mContext, mapId);

        // Clearing first stops repeated loads from appending duplicate products.
        listPointsUI.clear();

        ArrayList<DBProductModel> listProducts = DatabaseClient.getProductsByMapId(mContext, catalogId, mapId);
        // A null or empty product list leaves the strip list empty, and configView then hides the
        // strip.
        if (listProducts != null && !listProducts.isEmpty()) {
            listPointsUI.addAll(listProducts);
        }
    }

    @Override
    public boolean isValidActivity() {
        // configData and configView dereference catalog and map without null checks.
        return catalog != null && map != null;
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
        mpv = (MapPointView) findViewById(R.id.map_point_view);
        flPointLayout = (FrameLayout) findViewById(R.id.point_layout);
        tvInfo = (TextView) findViewById(R.id.info);
        tvTakeMeThere = (TextView) findViewById(R.id.take_me_there);
        rv = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void configView() {
        flPointLayout.setVisibility(listPointsUI == null || listPointsUI.isEmpty() ? View.GONE : View.VISIBLE);

        // The label starts hidden and is shown only when the selected item supplies a title.
        tvInfo.setVisibility(View.GONE);

        if (selectedModel != null) {
            if (selectedModel instanceof DBProductModel) {
                DBProductModel p = (DBProductModel) selectedModel;

                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText(p.title);
            } else if (selectedModel instanceof DBMapFacilityPointModel) {
                DBMapFacilityPointModel m = (DBMapFacilityPointModel) selectedModel;

                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText(m.title);
            }
        }

        mpv.setAllowZoom(true);

        mpv.reset();

        mpv.setMapConfigs(mapConfigs);

        // Without a map layout, no image or image size is given to the view. The "orig" rendition
        // supplies width at index 0 and height at index 1.
        if (this.map.hasMapLayout()) {
            DBImageModel mapim = map.mapLayout();
            ImageUtils.setImageOriginal(mContext, mpv, mapim);

            int[] imageWidthHeight = mapim.getImageWidthHeight("orig");

            mpv.setImageWidth(imageWidthHeight[0]);
            mpv.setImageHeight(imageWidthHeight[1]);
        }

        mpv.setMapPoints(mapPoints);
        mpv.setMapTracks(mapTracks);

        // This marks the destination point to draw on the map.
        mpv.setDestinationPointId(this.selectedPointId);

        mpv.postInvalidate();

        // With no selection, the label gets the generic info text instead of an item title.
        ViewUtils.setThemeProperty(tvInfo, selectedModel != null ? tvInfo.getText().toString() : LocalizeStringUtils.getString(mContext, R.string.txt_info), getThemeTextColor(), getThemeBGColor(), null);
        ViewUtils.setThemeProperty(tvTakeMeThere, LocalizeStringUtils.getString(mContext, R.string.txt_take_me_there), getThemeTextColor(), getThemeBGColor(), null);

        // On the first call this builds the adapter and a horizontal layout manager. On later
        // calls it reuses the existing adapter, swaps in the reloaded list and the current
        // selection, and redraws.
        RecyclerView.Adapter adapter = rv.getAdapter();

        if (adapter == null) {
            NavigationMapPointsAdapter adapter1 = new NavigationMapPointsAdapter(NavigationMapActivity.this, catalog, listPointsUI, getThemeBGColor());
            adapter1.setSelectedPointId(selectedId, selectedPointId);

            LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rv.setLayoutManager(llm);
            rv.setAdapter(adapter1);
        } else {
            if (adapter instanceof NavigationMapPointsAdapter) {
                NavigationMapPointsAdapter adapter1 = (NavigationMapPointsAdapter) adapter;
                adapter1.setData(NavigationMapActivity.this, catalog, listPointsUI, getThemeBGColor());
                adapter1.setSelectedPointId(selectedId, selectedPointId);
                adapter1.notifyDataSetChanged();
            }
        }

        // A result of -1 means no strip entry matches the selection, so there is no scroll.
        int getSelectedPointIdPosition = getSelectedPointIdPosition();
        if (getSelectedPointIdPosition >= 0) {
            rv.smoothScrollToPosition(getSelectedPointIdPosition);
        }
    }

    @Override
    public void updateUI() {

    }

    // Finds the list position matching the selected id and point id; also updates the info label for products
    private int getSelectedPointIdPosition() {
        // Both ids must be positive and both must match. For example, selectedId 12 with
        // selectedPointId 5 matches only an entry with id 12 on map point 5, so an entry whose
        // map_point_id is 0 is never matched. A facility-point match returns its position without
        // touching selectedModel or the label.
        if (listPointsUI != null && !listPointsUI.isEmpty()) {
            int len = listPointsUI.size();
            for (int i = 0; i < len; i++) {
                ExpandableGridModel m = listPointsUI.get(i);

                int id = 0, pointId = 0;

                DBProductModel p = null;
                if (m instanceof DBProductModel) {
                    p = (DBProductModel) m;

                    id = p.id;
                    pointId = p.map_point_id;
                } else if (m instanceof DBMapFacilityPointModel) {
                    DBMapFacilityPointModel fp = (DBMapFacilityPointModel) m;

                    id = fp.id;
                    pointId = fp.map_point_id;
                }

                if (pointId > 0 && pointId == selectedPointId && id > 0 && id == selectedId) {
                    if (p != null) {
                        selectedModel = p;

                        tvInfo.setVisibility(View.VISIBLE);
                        tvInfo.setText(p.title);
                    }

                    return i;
                }
            }

            return -1;
        }

        return -1;
    }

    @Override
    public void setListener() {
        // Opens the product screen for a selected product, passing the ids of every product in the
        // strip. A facility point or no selection shows an error toast instead.
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedModel != null) {
                    if (selectedModel instanceof DBProductModel) {
                        DBProductModel p = (DBProductModel) selectedModel;

                        // Product ids are collected in strip order, skipping any non-product
                        // entries.
                        ArrayList<Integer> productIds = new ArrayList<>();
                        if (listPointsUI != null && !listPointsUI.isEmpty()) {
                            int len = listPointsUI.size();
                            for (int i = 0; i < len; i++) {
                                ExpandableGridModel m = listPointsUI.get(i);

                                DBProductModel p1;
                                if (m instanceof DBProductModel) {
                                    p1 = (DBProductModel) m;

                                    productIds.add(p1.id);
                                }
                            }
                        }

                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.GRID), p);

                        IntentUtils.launchProductActivity(NavigationMapActivity.this, mTheme, mPage, catalog.id, p, catalog.theme, productIds);
                    } else {
                        toast(R.string.err_something_went_wrong);
                    }
                } else {
                    toast(R.string.err_something_went_wrong);
                }
            }
        });

        tvTakeMeThere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics records selectedPointId, while the launch below passes selectedId.
                AnalyticsUtils.logEventMapsNavigation(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAPS_SELECT_POINTS, mPage, AnalyticsConstants.TRIGGER.NAVIGATION_MAPS_ITEM_CLICK), catalog.id, 0, selectedPointId);

                IntentUtils.launchNavSelectPoints(NavigationMapActivity.this, catalog, 0, selectedId);
            }
        });

        RecyclerView.Adapter adapter = rv.getAdapter();

        // If configView has not yet set an adapter, no callback is attached and strip taps change
        // nothing here.
        if (adapter != null && adapter instanceof NavigationMapPointsAdapter) {
            NavigationMapPointsAdapter adapter1 = (NavigationMapPointsAdapter) adapter;

            adapter1.setCallback(new NavigationMapPointsAdapter.Callback() {
                @Override
                public void onClick(final int pos, final ExpandableGridModel m) {
                    if (m instanceof DBProductModel) {
                        DBProductModel p = (DBProductModel) m;

                        selectedId = p.id;
                        selectedPointId = p.map_point_id;
                        selectedModel = m;

                        tvInfo.setVisibility(View.VISIBLE);
                        tvInfo.setText(p.title);
                    } else if (m instanceof DBMapFacilityPointModel) {
                        DBMapFacilityPointModel fp = (DBMapFacilityPointModel) m;

                        selectedId = fp.id;
                        selectedPointId = fp.map_point_id;
                        selectedModel = m;

                        tvInfo.setVisibility(View.VISIBLE);
                        tvInfo.setText(fp.title);
                    }

                    // Once a product or facility point is tapped, selectedPointId holds its
                    // map_point_id. The map resets its zoom and redraws with the new destination.
                    if (selectedPointId != -1) {
                        mpv.resetZoom();
                        mpv.setDestinationPointId(selectedPointId);
                        mpv.postInvalidate();
                    }
                }
            });
        }
    }
}
