/*
 * Shows the route between two map points, which arrive with their titles and the catalog id in the
 * launching intent. loadFromStorage runs ShortestPathAlgorithm from the start point to one
 * destination over the catalog-wide MapInfo data. It then caches, per map, the map model, its
 * points and its tracks, plus products keyed by map point id. configView builds one
 * NavigationPathShowFragment page and tab per map in the direction order, or a single page for the
 * destination map when no path was found. The fragments read the cached data back through the
 * NavigationPathCallback methods, and setPointIndicatorText picks a label for each point.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBMapConnectorModel;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.UIFloorDirection;
import com.telmelix.android.user.navigation.MapConfigs;
import com.telmelix.android.user.navigation.ShortestPathAlgorithm;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.adapter.ViewPagerAdapter;
import com.telmelix.android.user.ui.theme.theme1.fragment.NavigationPathShowFragment;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class NavigationPathShowActivity extends BaseActivity implements NavigationPathShowFragment.NavigationPathCallback {

    private static final String LOG_CLASS = "NavigationPathShowActivity";

    private DBCatalogModel catalog;

    /**
     * The ids are map point ids, not product ids, and default to 0 when the extra is missing.
     */
    private int catalogId, startPointId, endPointId;
    private String startPointTitle, endPointTitle;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private MapConfigs mapConfigs;
    /**
     * Map models by id, filled from the start map, the destination map and every map on the path;
     * getMap and the tab setup read it.
     */
    private HashMap<Integer, DBMapModel> maps = new HashMap<>();
    /**
     * mapEndList only ever holds one element, the destination map.
     */
    private DBMapModel mapStart, mapEndList[];
    /**
     * Floor directions by map id; the pages and tabs follow this map's key iteration order.
     */
    private LinkedHashMap<Integer, UIFloorDirection> mapDirection;
    private HashMap<Integer, HashMap<Integer, DBMapPointModel>> mapPoints = new HashMap<>();
    private HashMap<Integer, ArrayList<DBMapTrackModel>> mapTracks = new HashMap<>();
    /**
     * If two products share a map point id, the one seen last replaces the earlier one.
     */
    private HashMap<Integer, DBProductModel> productsByMapPointIds = new HashMap<>();
    private MapInfo mapInfo;
    private HashMap<Integer, DBMapConnectorModel> mapConnectors;
    private HashMap<Integer, ArrayList<DBMapConnectorPointModel>> mapConnectorPoints;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setupActivity(
                LOG_CLASS,
                R.layout.theme1_layout_navigation_show_path,
                AnalyticsConstants.THEME.THEME_1,
                AnalyticsConstants.PAGE.NAVIGATION_MAP_SHOW_NAVIGATION
        );

    }

    @Override
    public void readIntent() {

        Intent intent = getIntent();
        catalogId = intent.getIntExtra("catalogId", 0);
        startPointId = intent.getIntExtra("startPointId", 0);
        startPointTitle = intent.getStringExtra("startPointTitle");
        endPointId = intent.getIntExtra("endPointId", 0);
        endPointTitle = intent.getStringExtra("endPointTitle");

    }

    @Override
    public void loadFromStorage() {

        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        if (catalog != null) {
            mapConfigs = new MapConfigs(catalog.map_configs);
        }

        // Cleared so that repeated loads do not keep maps from an earlier pair of points.
        maps.clear();
        mapStart = DatabaseClient.getMapByPointId(mContext, startPointId);
        if (mapStart != null)
            maps.put(mapStart.id, mapStart);

        mapEndList = new DBMapModel[1];
        for (int i = 0; i < mapEndList.length; i++) {
            mapEndList[i] = DatabaseClient.getMapByPointId(mContext, endPointId);
            if (mapEndList[i] != null)
                maps.put(mapEndList[i].id, mapEndList[i]);
        }

        if (mapEndList != null && mapEndList.length >= 1) {

            // Loads every map, point, track and connector of the catalog; the connector maps are
            // kept for getConnectorTitle.
            mapInfo = new MapInfo(mContext, catalogId);
            mapConnectors = mapInfo.mapConnectors;
            mapConnectorPoints = mapInfo.mapConnectorPoints;

            // The single destination is wrapped in a one-element array.
            mapDirection = ShortestPathAlgorithm.findShortestPath(mapInfo, startPointId, new int[]{endPointId});

            // Cleared before refilling so a repeated load does not mix in points, tracks or
            // products from a previous route.
            mapPoints.clear();
            mapTracks.clear();
            productsByMapPointIds.clear();

            ArrayList<Integer> mapPointIds = new ArrayList<>();
            // With no path, only the destination map's points and tracks are loaded, and products
            // are looked up for the start point (only when its map was found) and the end point.
            if (mapDirection == null || mapDirection.isEmpty()) {

                if (mapStart != null)
                    mapPointIds.add(getSourcePointId());
                mapPointIds.add(getDestinationPointId());

                loadMapData(mapEndList[0]);

            } else {

                DBMapModel mapModel;

                Set<Integer> mapKeys = mapDirection.keySet();
                // For each map on the path, reloads the map and its points and tracks, and
                // collects the route points for the product query; a null map is still stored in
                // maps, which later makes configView hide the tabs.
                for (Integer mapId : mapKeys)  {

                    mapModel = DatabaseClient.getMap(mContext, mapId);
                    loadMapData(mapModel);

                    maps.put(mapId, mapModel);

                    UIFloorDirection floorDirection = mapDirection.get(mapId);
                    if (floorDirection != null && floorDirection.points != null && !floorDirection.points.isEmpty()) {
                        mapPointIds.addAll(floorDirection.points);
                    }

                }

            }

            // One query covers every collected point, and each product is keyed by its
            // map_point_id.
            ArrayList<DBProductModel> products = DatabaseClient.getProductsByMapPointIds(mContext, mapPointIds);
            for (DBProductModel product : products) {
                productsByMapPointIds.put(product.map_point_id, product);
            }

        }

    }

    /**
     * A null map is skipped; otherwise any earlier tracks and points for the same map id are
     * replaced.
     */
    private void loadMapData(DBMapModel mapModel) {

        if (mapModel != null) {
            mapTracks.put(
                    mapModel.id,
                    DatabaseClient.getMapTracks(mContext, mapModel.id)
            );
            mapPoints.put(
                    mapModel.id,
                    DatabaseClient.getMapPoints(mContext, mapModel.id)
            );
        }

    }

    @Override
    public boolean isValidActivity() {
        // Valid when the catalog exists and there is either a found destination map or a non-empty
        // path, because configView needs one of them to build a page.
        return catalog != null && mapEndList != null && mapEndList.length > 0
                && (mapEndList[0] != null || hasMapDirection());
    }

    @Override
    public void configData() {
        // catalog is dereferenced without a check; isValidActivity reports false when it is null.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_path);
    }

    @Override
    public void findView() {

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

    }

    @Override
    public void setListener() {

        // Nothing to do

    }

    @Override
    public void updateUI() {

        // Nothing to do

    }

    @Override
    public void configView() {

        boolean isVisible = true;
        int mapIds[];

        // An existing ViewPagerAdapter is reused and cleared, so a repeated configView does not
        // stack pages or adapters.
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        ViewPagerAdapter adapter;
        if (pagerAdapter != null && pagerAdapter instanceof ViewPagerAdapter) {
            adapter = (ViewPagerAdapter) pagerAdapter;
        } else {

            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);

        }
        adapter.clear();

        // mapIds records the maps in the same order as the fragments, so tab i later matches map
        // mapIds[i].
        if (hasMapDirection()) {

            Set<Integer> mapKeys = mapDirection.keySet();
            mapIds = new int[mapKeys.size()];

            int i = 0;
            for (Integer mapId : mapKeys)  {
                mapIds[i++] = mapId;
                adapter.addFragment(NavigationPathShowFragment.newInstance(mapId));
            }

        } else {
            mapIds = new int[] {mapEndList[0].id};
            adapter.addFragment(NavigationPathShowFragment.newInstance(mapIds[0]));
        }
        adapter.notifyDataSetChanged();

        // Config tab layout
        tabLayout.setVisibility(View.VISIBLE);
        // setupWithViewPager creates one tab per adapter page, and the getTabAt(i) calls below
        // rely on that.
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setSelectedTabIndicatorColor(getThemeBGColor());

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        int count = adapter.getCount();
        for (int i=0;i<count;i++) {

            DBMapModel model;
            // Each tab gets a custom view that shows the default drawable, replaced by the map's
            // logo when it has one.
            View view = layoutInflater.inflate(R.layout.layout_navigation_tab, null, false);

            model = getMap(mapIds[i]);
            // If any map on the path has no cached model, the loop stops and the whole tab strip
            // is hidden.
            if (model == null) {
                isVisible = false;
                break;
            }

            ImageView ivLogo = (ImageView) view.findViewById(R.id.logo);
            ivLogo.setImageResource(R.drawable.vp_default);
            if (model.hasMapLogo())
                ImageUtils.setImageSmall(mContext, ivLogo, model.mapLogo());

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(view);

        }

        if (!isVisible)
            tabLayout.setVisibility(View.GONE);

    }

    @Override
    public void setPointIndicatorText(ImageView iv, TextView tv, boolean isStart, int pointId, int color) {

        int colorText;
        // White or black text is chosen for contrast with the screen color.
        if (ViewUtils.isDarkTheme(getScreenColor())) {
            colorText = Color.WHITE;
        } else {
            colorText = Color.BLACK;
        }
        iv.setColorFilter(color);
        tv.setTextColor(colorText);

        // Label priority: the start title when the point is the start and isStart is set, then the
        // end title likewise, then a connector title, then a product title. If none of these
        // applies, the text is left unchanged. For example, the start id passed with isStart false
        // falls through to the connector and product checks.
        if (pointId == startPointId && isStart) {
            ViewUtils.setText(tv, startPointTitle);
        } else if (pointId == endPointId && !isStart) {
            ViewUtils.setText(tv, endPointTitle);
        } else {

            String connectorTitle = getConnectorTitle(pointId);
            if (!TextUtils.isEmpty(connectorTitle)) {
                ViewUtils.setText(tv, connectorTitle);
            } else {
                DBProductModel product = productsByMapPointIds.get(pointId);
                if (product != null) {
                    ViewUtils.setText(tv, product.title);
                }
            }

        }

    }

    /**
     * Returns "" when the connector data is empty or no connector point matches. The break leaves
     * only the inner loop, so when several connectors contain the point, the match found last in
     * key order wins.
     */
    private String getConnectorTitle(int mapPointId) {

        String connectorTitle = "";

        if (mapConnectorPoints != null && !mapConnectorPoints.isEmpty()
                && mapConnectors != null && !mapConnectors.isEmpty()) {

            DBMapConnectorPointModel mapConnectorPoint = null;
            Set<Integer> mapConnectorIds = mapConnectorPoints.keySet();
            for (Integer mapConnectorId : mapConnectorIds) {

                // This local list shadows the field, which is reached through this.
                ArrayList<DBMapConnectorPointModel> mapConnectorPoints = this.mapConnectorPoints.get(mapConnectorId);
                if (mapConnectorPoints != null && !mapConnectorPoints.isEmpty()) {
                    for (DBMapConnectorPointModel mcp : mapConnectorPoints) {
                        if (mcp.map_point_id == mapPointId) {
                            mapConnectorPoint = mcp;
                            break;
                        }
                    }
                }

            }

            if (mapConnectorPoint != null) {
                // A connector point whose connector id is missing from mapConnectors yields "".
                DBMapConnectorModel mapConnector = mapConnectors.get(mapConnectorPoint.map_connector_id);
                if (mapConnector != null)
                    connectorTitle = mapConnector.title;
            }

        }

        return connectorTitle;
    }

    @Override
    public MapConfigs getMapConfigs() {
        return mapConfigs;
    }

    @Override
    public DBMapModel getMap(int mapId) {
        return maps.get(mapId);
    }

    @Override
    public boolean hasMapDirection() {
        return mapDirection != null && !mapDirection.isEmpty();
    }

    @Override
    public int getSourcePointId() {
        return startPointId;
    }

    @Override
    public int getDestinationPointId() {
        return endPointId;
    }

    @Override
    public UIFloorDirection getMapFloorDirection(int mapId) {
        // Null when there is no path or the map is not on it.
        return !hasMapDirection() ? null : mapDirection.get(mapId);
    }

    @Override
    public HashMap<Integer, DBMapPointModel> getMapPoints(int mapId) {
        return mapPoints.get(mapId);
    }

    @Override
    public ArrayList<DBMapTrackModel> getMapTracks(int mapId) {
        return mapTracks.get(mapId);
    }

    /**
     * Eager snapshot of catalog navigation data, loaded in the constructor and handed to
     * ShortestPathAlgorithm. Connector types are read without the catalog id.
     */
    public static class MapInfo {

        public ArrayList<DBMapModel> maps;
        public HashMap<Integer, DBMapPointModel> mapPoints;
        public ArrayList<DBMapTrackModel> mapTracks;
        public HashMap<Integer, DBMapConnectorTypeModel> mapConnectorTypes;
        public HashMap<Integer, DBMapConnectorModel> mapConnectors;
        public HashMap<Integer, ArrayList<DBMapConnectorPointModel>> mapConnectorPoints;

        public MapInfo(Context context, int catalogId) {

            maps = DatabaseClient.getMaps(context, catalogId);
            mapPoints = DatabaseClient.getAllMapPoints(context, catalogId);
            mapTracks = DatabaseClient.getAllMapTracks(context, catalogId);
            mapConnectorTypes = DatabaseClient.getMapConnectorTypes(context);
            mapConnectors = DatabaseClient.getMapConnectors(context, catalogId);
            mapConnectorPoints = DatabaseClient.getAllMapConnectorPoints(context, catalogId);

        }

    }

}
