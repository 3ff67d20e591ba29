/*
 * Lists the maps of one catalog in a vertical RecyclerView, or shows a localized empty message
 * when the catalog has no maps. The catalog id comes from the intent, and the catalog and its maps
 * are read from the database; isValidActivity requires both to be present. configView builds the
 * adapter on its first call and refreshes it with the current data on later calls. The menu item
 * opens navigation point selection for the whole catalog.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.NavigationMapListAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class NavigationMapListActivity extends BaseActivity {
    private static final String LOG_CLASS = "NavigationMapListActivity";

    private int catalogId;
    private DBCatalogModel catalog;
    /**
     * Null until loadFromStorage runs; a null result makes the screen invalid, while an empty list
     * is valid and shows the empty message.
     */
    private ArrayList<DBMapModel> maps;

    private RecyclerView rvMaps;
    private TextView tvEmptyMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.theme1_layout_navigation_map_list, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.NAVIGATION_MAP_LIST);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nav_map_list, menu);

        // language
        MenuItem menuItem = menu.findItem(R.id.select_map_points);
        // The title is localized after inflation, replacing the title from the menu XML.
        menuItem.setTitle(LocalizeStringUtils.getString(this, R.string.txt_navigation));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Logs analytics and opens point selection with both trailing arguments 0; any other item
        // falls through to the base class.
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
        // A missing extra falls back to catalog id 0.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        maps = DatabaseClient.getMaps(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        boolean isValid;
        
        // Only a null catalog or a null map list fails; an empty list still passes.
        if (catalog == null || maps == null) {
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

        // The page title is a fixed localized label, not a value taken from the catalog.
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_maps);
    }

    @Override
    public void findView() {
        rvMaps = (RecyclerView) findViewById(R.id.recycler_view);
        tvEmptyMessage = (TextView) findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMessage.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_map));

        // The first call sets the layout manager and adapter. Later calls reuse the adapter, hand
        // it the freshly loaded catalog and maps, and redraw every row.
        if (rvMaps.getAdapter() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            rvMaps.setLayoutManager(linearLayoutManager);

            NavigationMapListAdapter navigationMapListAdapter = new NavigationMapListAdapter(this, catalog, maps);
            rvMaps.setAdapter(navigationMapListAdapter);
        } else {
            RecyclerView.Adapter adapter = rvMaps.getAdapter();
            if (adapter != null && adapter instanceof NavigationMapListAdapter) {
                NavigationMapListAdapter navigationMapListAdapter = (NavigationMapListAdapter) adapter;
                navigationMapListAdapter.setData(this, catalog, maps);
                navigationMapListAdapter.notifyDataSetChanged();
            }
        }

        // Exactly one of the list and the empty message is visible at a time, chosen by whether
        // any maps were loaded.
        if (maps != null && !maps.isEmpty()) {
            rvMaps.setVisibility(View.VISIBLE);
            tvEmptyMessage.setVisibility(View.GONE);
        } else {
            rvMaps.setVisibility(View.GONE);
            tvEmptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This screen attaches no listeners of its own.
     */
    @Override
    public void setListener() {
    }

    /**
     * No extra step is needed, since configView already fills and shows the list.
     */
    @Override
    public void updateUI() {
    }
}
