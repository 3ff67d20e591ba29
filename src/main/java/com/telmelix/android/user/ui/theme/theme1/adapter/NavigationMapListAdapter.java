/*
 * Binds a list of map records to RecyclerView rows, each showing an optional layout image, a logo
 * and a title, and opens a map details screen when a row is tapped. The constructor and any later
 * refresh go through setData, which only stores the activity, catalog and list references. setData
 * sends no change notification, so a caller replacing data after display must notify the
 * RecyclerView itself. Rows are bound through getItem, whose bounds check lets onBindViewHolder
 * skip positions outside the list.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.NavigationMapDetailsActivity;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

public class NavigationMapListAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;

    private BaseActivity activity;
    private DBCatalogModel catalog;

    private ArrayList<DBMapModel> maps;

    public NavigationMapListAdapter(BaseActivity activity, DBCatalogModel catalog, ArrayList<DBMapModel> maps) {
        setData(activity, catalog, maps);

        // The inflater comes from the same activity passed to setData and is reused for every row
        // created in onCreateViewHolder.
        inflater = LayoutInflater.from(activity);
    }

    public void setData(BaseActivity activity, DBCatalogModel catalog, ArrayList<DBMapModel> maps) {
        this.activity = activity;
        this.catalog = catalog;
        this.maps = maps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_map_list_item, parent, false);
        return new MapListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DBMapModel map = getItem(position);

        // A null map (an out-of-range position) or a holder of another type leaves the row unbound
        // instead of throwing.
        if (map == null || !(holder instanceof MapListItemViewHolder))
            return;

        MapListItemViewHolder vh = (MapListItemViewHolder) holder;

        // Both branches set visibility because holders are recycled; without the GONE branch a row
        // with no layout image would keep the image container of the row it was reused from.
        if (map.hasMapLayout()) {
            vh.rlMapLayout.setVisibility(View.VISIBLE);
            vh.ivMapLayout.setTag(Integer.valueOf(2));
            ImageUtils.setImageMedium(activity, vh.ivMapLayout, map.mapLayout());
        } else {
            vh.rlMapLayout.setVisibility(View.GONE);
        }

        // The logo falls back from the map's own logo to the catalog logo; when neither exists the
        // drawable is cleared so a recycled view does not keep an earlier row's logo.
        vh.ivMapLogo.setTag(Integer.valueOf(1));
        if (map.hasMapLogo()) {
            ImageUtils.setImageMedium(activity, vh.ivMapLogo, map.mapLogo());
        } else if (catalog.hasLogo()) {
            ImageUtils.setImageMedium(activity, vh.ivMapLogo, catalog.logo());
        } else {
            vh.ivMapLogo.setImageDrawable(null);
        }

        vh.tvMapTitle.setText(map.title);

        // The listener captures the bound map, so a tap logs the analytics event for that map and
        // then opens the details activity resolved for the catalog's theme, passing the catalog
        // and map ids as extras.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(activity, new AnalyticsModel(activity.mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAP_DETAILS, activity.mPage, AnalyticsConstants.TRIGGER.LIST), map);
                Intent intent = ThemeUtils.getIntent(activity, NavigationMapDetailsActivity.class, catalog.theme);
                intent.putExtra("catalogId", catalog.id);
                intent.putExtra("mapId", map.id);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // maps must be non-null; an empty list yields zero rows.
        return maps.size();
    }

    /**
     * Returns null instead of throwing for positions outside 0..size-1, for example position 3 on
     * a three-item list.
     */
    public DBMapModel getItem(int position) {
        return (position >= 0 && position < maps.size()) ? maps.get(position) : null;
    }

    private static class MapListItemViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlMapLayout;
        private ImageView ivMapLayout;
        private ImageView ivMapLogo;
        private TextView tvMapTitle;

        public MapListItemViewHolder(View itemView) {
            super(itemView);

            rlMapLayout = itemView.findViewById(R.id.map_layout_parent);
            ivMapLayout = itemView.findViewById(R.id.map_layout);
            ivMapLogo = itemView.findViewById(R.id.map_logo);
            tvMapTitle = itemView.findViewById(R.id.map_title);
        }
    }
}
