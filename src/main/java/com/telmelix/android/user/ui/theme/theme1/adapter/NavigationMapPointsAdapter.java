/*
 * Shows the products and facility points of a map as selectable cards and tracks one selection as
 * a pair of item id and map point id. The pair is set from outside through setSelectedPointId or
 * by a tap, and every bind compares the row's ids against it to choose the card colour. A tap
 * stores the row's ids, rebinds all rows and then notifies the optional callback with the
 * bind-time position and model. Neither setData nor setSelectedPointId triggers a rebind on its
 * own, so callers must refresh after using them.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;

import java.util.ArrayList;

public class NavigationMapPointsAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;

    private BaseActivity activity;
    private DBCatalogModel catalog;

    private ArrayList<ExpandableGridModel> list;
    private Callback callback;

    /**
     * Together with selectedPointId this identifies the highlighted row; both start at 0, which
     * matches no row because the highlight test requires non-zero ids.
     */
    private int id;
    private int selectedPointId;

    private int themeBgColor;

    public NavigationMapPointsAdapter(BaseActivity activity, DBCatalogModel catalog, ArrayList<ExpandableGridModel> list, int themeBgColor) {
        setData(activity, catalog, list, themeBgColor);

        inflater = LayoutInflater.from(activity);
    }

    public void setData(BaseActivity activity, DBCatalogModel catalog, ArrayList<ExpandableGridModel> list, int themeBgColor) {
        this.activity = activity;
        this.catalog = catalog;
        this.list = list;
        this.themeBgColor = themeBgColor;
    }

    public void setSelectedPointId(int id, int selectedPointId) {
        this.id = id;
        this.selectedPointId = selectedPointId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_map_list_item_info, parent, false);
        return new MapListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof MapListItemViewHolder))
            return;

        MapListItemViewHolder vh = (MapListItemViewHolder) holder;
        final ExpandableGridModel model = list.get(position);
        // These defaults apply to any model that is neither a product nor a facility point:
        // catalog logo, empty title and zero ids, so such a row is never highlighted.
        DBImageModel logo = catalog.hasLogo() ? catalog.logo() : null;
        String title = "";
        int itemId = 0;
        int pointId = 0;

        if (model instanceof DBProductModel) {
            DBProductModel product = (DBProductModel) model;
            // A product's own logo overrides the catalog logo; facility points always use the
            // catalog logo.
            logo = product.hasLogo() ? product.logo() : logo;
            itemId = product.id;
            title = product.title;
            pointId = product.map_point_id;
        } else if (model instanceof DBMapFacilityPointModel) {
            DBMapFacilityPointModel facilityPoint = (DBMapFacilityPointModel) model;
            itemId = facilityPoint.id;
            title = facilityPoint.title;
            pointId = facilityPoint.map_point_id;
        }

        // With no logo at all the bundled default drawable is shown; the tag is set only on the
        // path that loads an image.
        if (logo == null) {
            vh.ivLogo.setImageResource(R.drawable.vp_default);
        } else {
            vh.ivLogo.setTag(Integer.valueOf(1));
            ImageUtils.setImageLarge(activity, vh.ivLogo, logo);
        }

        vh.tvTitle.setText(title);

        // Example: with id 5 and selectedPointId 12, a product with id 5 and map_point_id 12 gets
        // themeBgColor, while the same product with map_point_id 0 stays white. Setting the colour
        // on every bind also resets recycled cards.
        int color = ContextCompat.getColor(activity, R.color.vp_white);
        if (pointId > 0 && itemId != 0 && this.id == itemId && pointId == this.selectedPointId)
            color = themeBgColor;

        vh.cv.setCardBackgroundColor(color);

        final int pId = pointId;
        final int iId = itemId;
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These writes go to the adapter's fields; notifyDataSetChanged then rebinds every
                // row so the previously highlighted card returns to white before the callback
                // runs.
                id = iId;
                selectedPointId = pId;
                notifyDataSetChanged();
                if (callback != null)
                    callback.onClick(position, model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onClick(int position, ExpandableGridModel model);
    }

    private static class MapListItemViewHolder extends RecyclerView.ViewHolder {

        private CardView cv;
        private ImageView ivLogo;
        private TextView tvTitle;

        public MapListItemViewHolder(View itemView) {
            super(itemView);

            cv = itemView.findViewById(R.id.card_view);
            ivLogo = itemView.findViewById(R.id.logo);
            tvTitle = itemView.findViewById(R.id.title);
        }
    }
}
