/*
 * Lists resources as rows, each with an optional type icon, a title, a host name, and either an
 * action button or a next arrow. Row taps go to the listener given in the constructor. The icon
 * comes from the resource type map, keyed by the item's resource_type_id. The button's text and
 * colours come from the item's own button data or, when the item does not customise it, from the
 * catalog's. The two colours passed to the constructor are the theme colours handed to the colour
 * lookup as its second argument.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.ResourceButtonData;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<DBResourceModel> list;
    private LayoutInflater inflater;
    /**
     * Resource types by id, used only to find each row's icon; a missing entry hides the icon.
     */
    private HashMap<Integer, DBResourceTypeModel> resourceTypeMap;
    private int themeBgColor;
    private int themeTextColor;
    private OnClickListener listener;
    private DBCatalogModel catalog;

    public ResourceAdapter(Context context, DBCatalogModel catalogModel, ArrayList<DBResourceModel> list, HashMap<Integer, DBResourceTypeModel> resourceTypeMap, int primaryColor, int themeColor, OnClickListener onClickListener) {
        this.context = context;
        this.catalog = catalogModel;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.resourceTypeMap = resourceTypeMap;
        this.themeBgColor = primaryColor;
        this.themeTextColor = themeColor;
        this.listener = onClickListener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResourceViewHolder(inflater.inflate(R.layout.resource_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResourceViewHolder) {
            final ResourceViewHolder vh = ((ResourceViewHolder) holder);

            final DBResourceModel item = list.get(position);
            DBResourceTypeModel resourceTypeModel = resourceTypeMap.get(item.resource_type_id);

            // The icon is hidden when the type is unknown or has no icon text; otherwise the icon
            // string is parsed as a URI and loaded.
            if (resourceTypeModel == null || TextUtils.isEmpty(resourceTypeModel.icon)) {
                vh.imageView.setVisibility(View.GONE);
            } else {
                ImageUtils.setImageUri(context, vh.imageView, Uri.parse(resourceTypeModel.icon));
                vh.imageView.setVisibility(View.VISIBLE);
            }

            ViewUtils.setText(vh.tvTitle, item.title);
            ViewUtils.setText(vh.tvDomain, item.url_host);

            // Both views are hidden first because holders are recycled; the branches below decide
            // which of them is shown for this item.
            vh.tvAction.setVisibility(View.GONE);
            vh.ivNext.setVisibility(View.GONE);

            ResourceButtonData catalogResButtonData = catalog.getButtonData();
            ResourceButtonData resButtonData = item.getButtonData();

            // A custom button with text uses the item's text and colours, a non-custom item uses
            // the catalog's button when the catalog has text, and otherwise the next arrow shows.
            // For example, an item with custom set to true and empty text matches neither button
            // branch, so it gets the arrow even if the catalog has button text.
            if (resButtonData.custom && !TextUtils.isEmpty(resButtonData.text)) {
                ViewUtils.setThemeProperty(vh.tvAction,
                        resButtonData.text,
                        ViewUtils.getColorInt(resButtonData.color_bg, themeBgColor),
                        ViewUtils.getColorInt(resButtonData.color_text, themeTextColor),
                        null);
            } else if ((!resButtonData.custom) && (!TextUtils.isEmpty(catalogResButtonData.text))) {
                ViewUtils.setThemeProperty(vh.tvAction, catalogResButtonData.text,
                        ViewUtils.getColorInt(catalogResButtonData.color_bg, themeBgColor),
                        ViewUtils.getColorInt(catalogResButtonData.color_text, themeTextColor),
                        null);
            } else {
                vh.ivNext.setVisibility(View.VISIBLE);
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener comes from the constructor and may be null, in which case
                        // taps do nothing.
                        listener.onViewClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private static class ResourceViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView tvTitle, tvDomain, tvAction;
        private ImageView ivNext;

        public ResourceViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view);

            tvTitle = itemView.findViewById(R.id.title);
            tvDomain = itemView.findViewById(R.id.domain);

            tvAction = itemView.findViewById(R.id.action);
            ivNext = itemView.findViewById(R.id.next);
        }
    }

    public interface OnClickListener {
        void onViewClick(DBResourceModel item);
    }
}
