/*
 * Shows saved form responses as cards, each with the response title, an optional icon-and-title
 * strip naming the related product or category, and the submission time. The product and category
 * for a row are resolved through productMap and categoryMap by the response's product_id and
 * category_id. Taps are forwarded to an optional Callback with the bound response; without a
 * callback they are ignored.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

public class OutboxListAdapter extends RecyclerView.Adapter {

    private Context context;
    private DBCatalogModel catalog;

    /**
     * Both maps must be non-null because each bind calls get on them; a missing entry just yields
     * null.
     */
    private Map<Integer, DBProductModel> productMap;
    private Map<Integer, DBCategoryModel> categoryMap;

    private ArrayList<DBFormResponseModel> list;
    private Callback callback;

    private final LayoutInflater inflater;

    public OutboxListAdapter(Context context, DBCatalogModel catalog, ArrayList<DBFormResponseModel> list, Map<Integer, DBProductModel> productMap, Map<Integer, DBCategoryModel> categoryMap) {
        this.context = context;
        this.catalog = catalog;
        this.list = list;
        this.productMap = productMap;
        this.categoryMap = categoryMap;

        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OutboxItemViewHolder(inflater.inflate(R.layout.layout_outbox_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof OutboxItemViewHolder))
            return;

        OutboxItemViewHolder vh = (OutboxItemViewHolder) holder;
        final DBFormResponseModel item = list.get(position);

        ViewUtils.setText(vh.tvOutboxTitle, item.title);

        DBProductModel product = productMap.get(item.product_id);
        DBCategoryModel category = categoryMap.get(item.category_id);

        // With neither a product nor a category found, the whole icon-and-title strip is hidden;
        // otherwise the catalog, which must then be non-null, supplies the default logo.
        if (product == null && category == null) {
            vh.llIconTitle.setVisibility(View.GONE);
        } else {
            vh.llIconTitle.setVisibility(View.VISIBLE);
            DBImageModel logo = catalog.hasLogo() ? catalog.logo() : null;
            String title = "";
            // A product wins over a category when both resolve, and its own logo overrides the
            // catalog logo.
            if (product != null) {
                logo = product.hasLogo() ? product.logo() : logo;
                title = product.title;
            } else if (category != null) {
                logo = category.hasLogo() ? category.logo() : logo;
                // When the category is the catalog's root category, the catalog title is shown in
                // place of the category title.
                title = (catalog.root_category_id == category.id) ? catalog.title : category.title;
            }

            // Visibility is set in both branches so a recycled card does not keep an icon from an
            // earlier row.
            if (logo == null) {
                vh.ivIcon.setVisibility(View.GONE);
            } else {
                vh.ivIcon.setVisibility(View.VISIBLE);
                vh.ivIcon.setTag(Integer.valueOf(1));
                ImageUtils.setImage(context, vh.ivIcon, logo);
            }
            ViewUtils.setText(vh.tvTitle, title);
        }

        // A submitted_at below 1, such as 0, shows an empty time; other values are passed as
        // milliseconds and formatted with the default pattern.
        if (item.submitted_at < 1) {
            ViewUtils.setText(vh.tvTime, "");
        } else {
            ViewUtils.setText(vh.tvTime, TimeUtils.getMillisAsText(item.submitted_at, TimeUtils.Pattern.DEFAULT));
        }

        // The listener captures the bound response, so the callback receives the item from this
        // bind.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onItemClick(item);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onItemClick(DBFormResponseModel item);
    }

    private static class OutboxItemViewHolder extends RecyclerView.ViewHolder {

        private CardView cv;
        private TextView tvOutboxTitle;

        private LinearLayout llIconTitle;
        private ImageView ivIcon;
        private TextView tvTitle;

        private TextView tvTime;

        public OutboxItemViewHolder(View itemView) {
            super(itemView);

            cv = itemView.findViewById(R.id.card_view);
            tvOutboxTitle = itemView.findViewById(R.id.outbox_title);

            llIconTitle = itemView.findViewById(R.id.icon_title_layout);
            // Icon and title are looked up inside the strip layout rather than the whole card, so
            // they are found within that sub-layout.
            ivIcon = llIconTitle.findViewById(R.id.icon);
            tvTitle = llIconTitle.findViewById(R.id.title);

            tvTime = itemView.findViewById(R.id.time);
        }
    }
}
