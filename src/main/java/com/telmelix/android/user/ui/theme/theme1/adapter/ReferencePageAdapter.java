/*
 * Renders a mixed list in which GroupModel entries become section headings and all other entries
 * become content rows. A content row shows a product or category with a logo, title, description
 * and share button, and products also get a favourite toggle. getItemViewType picks the layout
 * from the item's class, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * fills it from the same list position. Favouriting changes the product object in place, logs
 * analytics, shows a toast and stores the change in the local database. Row taps go to an optional
 * ChildClickListener, and a share attaches the logo bitmap only when the logo finished loading.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.GroupModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class ReferencePageAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Values returned by getItemViewType; any view type other than heading inflates a content row.
     */
    private final static int VIEW_TYPE_HEADING = 1;
    private final static int VIEW_TYPE_CONTENT = 2;
    private DBCatalogModel catalog;
    /**
     * Tint for heading shadows; it stays 0 until setThemeBgColor is called, so call that before
     * the list is bound.
     */
    private int themeBgColor;
    /**
     * Raw list that mixes GroupModel headings with product and category models; list order is
     * display order.
     */
    private ArrayList list;
    /**
     * Optional; row taps are ignored while it is null.
     */
    private ChildClickListener onChildClickListener;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;

    public ReferencePageAdapter(Context context, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page, DBCatalogModel catalog, ArrayList list) {
        this.context = context;
        this.mTheme = theme;
        this.mPage = page;
        this.catalog = catalog;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setThemeBgColor(int themeBgColor) {
        this.themeBgColor = themeBgColor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_HEADING) {
            View view = layoutInflater.inflate(R.layout.exp_group, parent, false);
            holder = new HeadingHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.exp_child_reference_page, parent, false);
            holder = new ContentHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = list.get(position);

        if (holder instanceof HeadingHolder) {
            HeadingHolder headingHolder = (HeadingHolder) holder;
            if (item instanceof GroupModel) {
                GroupModel groupModel = (GroupModel) item;
                // A group with an empty heading keeps its row but hides the header container
                // inside it.
                if (TextUtils.isEmpty(groupModel.heading)) {
                    headingHolder.llHeader.setVisibility(View.GONE);
                } else {
                    headingHolder.llHeader.setVisibility(View.VISIBLE);
                    headingHolder.tvGroupName.setText(groupModel.heading);
                    // Tints the shadow's background drawable with themeBgColor using SRC_ATOP,
                    // which keeps the drawable's shape and replaces its colour; a view without a
                    // background is skipped.
                    Drawable drawable = headingHolder.vShadow.getBackground();
                    if (drawable != null) {
                        drawable.setColorFilter(themeBgColor, PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        } else if (holder instanceof ContentHolder) {
            final ContentHolder contentHolder = (ContentHolder) holder;
            // The logo fallback starts with the catalog logo, which is replaced below when the
            // product or category has a logo of its own.
            DBImageModel logo = null;
            if (catalog.hasLogo()) {
                logo = catalog.logo();
            }

            String title = null, desc = null;
            if (item instanceof DBProductModel) {
                final DBProductModel product = (DBProductModel) item;
                if (product.hasLogo()) {
                    logo = product.logo();
                }
                title = product.title;
                desc = product.item_description;

                // Visibility is set again on every bind because a recycled row may last have shown
                // a category, which hides the icon.
                contentHolder.ivFavourite.setVisibility(View.VISIBLE);
                contentHolder.ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
                contentHolder.ivFavourite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the flag on the bound model itself, so later binds of this
                        // position show the new state without a reload.
                        product.isFavourite = !product.isFavourite;
                        //Analytics.
                        AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme,
                                        product.isFavourite ? AnalyticsConstants.EVENT.PRODUCT_FAVOURITE : AnalyticsConstants.EVENT.PRODUCT_UNFAVOURITE,
                                        mPage, AnalyticsConstants.TRIGGER.REFERENCE_PRODUCTS),
                                product);

                        BaseActivity.toast(context, product.isFavourite ? R.string.msg_added_to_favourites : R.string.msg_removed_from_favourites);
                        contentHolder.ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
                        // Saves the change under the product id, passing the current time as text
                        // when the product is favourited and an empty string when it is removed.
                        DatabaseClient.addProductInFavourites(context, product.id, product.isFavourite ? TimeUtils.getCurrentTimeAsText() : "");
                    }
                });
            } else if (item instanceof DBCategoryModel) {
                final DBCategoryModel category = (DBCategoryModel) item;

                if (category.hasLogo()) {
                    logo = category.logo();
                }

                // The catalog's root category is shown under the catalog's own title rather than
                // under the category title.
                if (category.id == catalog.root_category_id)
                    title = catalog.title;
                else
                    title = category.title;
                desc = category.item_description;

                contentHolder.ivFavourite.setVisibility(View.GONE);
            }

            // Resets to the placeholder first, so a recycled row never shows the previous item's
            // logo while the new one loads or when there is no logo.
            contentHolder.ivLogo.setImageResource(R.drawable.vp_default);
            // A fresh instance is made on each bind and captured by both callbacks below, so the
            // share button only sees load success for the image requested in this bind.
            final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();

            if (logo != null) {
                contentHolder.ivLogo.setTag(1);
                ImageUtils.setImageMedium(context, contentHolder.ivLogo, logo, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Marks that the logo has loaded; on error the flag stays false and the
                        // share goes out without an image.
                        imageDownloadedInfo.isImageSet = true;
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }

            ViewUtils.setText(contentHolder.tvTitle, title);
            ViewUtils.setText(contentHolder.tvDesc, desc);

            contentHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap = null;
                    // Captures the image view as a bitmap only after a successful load; otherwise
                    // null is passed and the share carries no picture.
                    if (imageDownloadedInfo.isImageSet) {
                        bitmap = ShareUtils.getBitmapFromView(contentHolder.ivLogo);
                    }

                    if (item instanceof DBProductModel) {
                        DBProductModel product = (DBProductModel) item;
                        ShareUtils.shareProduct(context, product, catalog, bitmap, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT_SHARE, mPage, AnalyticsConstants.TRIGGER.GRID));
                    } else if (item instanceof DBCategoryModel) {
                        DBCategoryModel category = (DBCategoryModel) item;
                        ShareUtils.shareCategory(context, category, catalog, bitmap, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY_SHARE, mPage, AnalyticsConstants.TRIGGER.GRID));
                    }
                }
            });

            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        // Passes the item and the position that were captured when the row was
                        // bound.
                        onChildClickListener.onClick(item, position);
                    }
                }
            });
        }
    }

    /**
     * Mutable holder that lets the anonymous load callback record success in a value the share
     * listener also reads.
     */
    private static class ImageDownloadedInfo {
        boolean isImageSet = false;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the holder type for each position: GroupModel entries are headings and
        // everything else is a content row.
        return list.get(position) instanceof GroupModel ? VIEW_TYPE_HEADING : VIEW_TYPE_CONTENT;
    }

    private class HeadingHolder extends RecyclerView.ViewHolder {

        private final TextView tvGroupName;
        private final View llHeader;
        private final View vShadow;

        public HeadingHolder(View itemView) {
            super(itemView);
            llHeader = itemView.findViewById(R.id.layout_header_container);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            vShadow = itemView.findViewById(R.id.shadow);
        }
    }

    private class ContentHolder extends RecyclerView.ViewHolder {

        private final ImageView ivLogo;
        private final TextView tvTitle;
        private final TextView tvDesc;
        private final ImageView ivFavourite;
        private final ImageView ivShare;

        public ContentHolder(View itemView) {
            super(itemView);

            ivLogo = itemView.findViewById(R.id.logo);
            tvTitle = itemView.findViewById(R.id.title);
            tvDesc = itemView.findViewById(R.id.description);
            ivFavourite = itemView.findViewById(R.id.favourite);
            ivShare = itemView.findViewById(R.id.share);
        }
    }

    public void setOnChildClickListener(ChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * Callback for taps on content rows; heading rows never call it.
     */
    public interface ChildClickListener {
        void onClick(Object item, int position);
    }
}
