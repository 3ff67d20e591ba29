/*
 * Fills a grid of catalog entries in which each item is a product or a category, showing its logo,
 * title and description with a share button and, for products only, a favourite toggle.
 * Favouriting flips the model's flag, logs an analytics event, shows a toast, updates the icon and
 * writes the change through DatabaseClient. Sharing passes a bitmap of the logo only if the image
 * load from the same bind has succeeded, tracked by a small per-bind flag object. The theme and
 * page given at construction label every analytics event.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class ModelAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private Context context;
    private DBCatalogModel catalog;
    /**
     * Only DBProductModel and DBCategoryModel items get a title, description, logo and favourite
     * handling from the model. Other types get none of these set from it.
     */
    private ArrayList<? extends ExpandableGridModel> list;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;

    public ModelAdapter(Context context, DBCatalogModel catalog, ArrayList<? extends ExpandableGridModel> list, AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.catalog = catalog;
        this.list = list;
        this.mTheme = theme;
        this.mPage = page;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ExpandableGridModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_model_item, parent, false);
        }
        final ExpandableGridModel model = getItem(position);
        final ImageView ivFavourite = (ImageView) convertView.findViewById(R.id.favourite);
        final ImageView ivLogo = (ImageView) convertView.findViewById(R.id.logo);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.description);
        ImageView ivShare = (ImageView) convertView.findViewById(R.id.share);

        String title = null;
        String desc = null;
        DBImageModel imageModel = null;
        if (model instanceof DBProductModel) {
            final DBProductModel product = (DBProductModel) model;
            // A product without its own logo falls back to the catalog logo.
            if (product.hasLogo()) {
                imageModel = product.logo();
            } else {
                imageModel = catalog.logo();
            }
            title = product.title;
            desc = product.item_description;

            ivFavourite.setVisibility(View.VISIBLE);
            // The icon and listener are set on every bind, because a recycled row may have shown a
            // category, which hides the star.
            ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
            ivFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is toggled in memory first, so the event, toast, icon and stored
                    // value below all follow the new state.
                    product.isFavourite = !product.isFavourite;

                    AnalyticsConstants.EVENT mEvent;
                    if (product.isFavourite) {
                        mEvent = AnalyticsConstants.EVENT.PRODUCT_FAVOURITE;
                    } else {
                        mEvent = AnalyticsConstants.EVENT.PRODUCT_UNFAVOURITE;
                    }

                    // Favouriting is logged with the LIST trigger, as sharing below is.
                    AnalyticsModel mAnalyticsModel = new AnalyticsModel(mTheme, mEvent, mPage, AnalyticsConstants.TRIGGER.LIST);
                    AnalyticsUtils.logEvent(context, mAnalyticsModel, product);

                    BaseActivity.toast(context, product.isFavourite ? R.string.msg_added_to_favourites : R.string.msg_removed_from_favourites);
                    ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
                    // Favouriting stores the current time as text, and unfavouriting stores an
                    // empty string.
                    DatabaseClient.addProductInFavourites(context, product.id, product.isFavourite ? TimeUtils.getCurrentTimeAsText() : "");
                }
            });
        } else if (model instanceof DBCategoryModel) {
            DBCategoryModel category = (DBCategoryModel) model;
            if (category.hasLogo()) {
                imageModel = category.logo();
            } else {
                imageModel = catalog.logo();
            }

            // The catalog's root category takes the catalog's own title.
            if (category.id == catalog.root_category_id) {
                title = catalog.title;
            } else {
                title = category.title;
            }

            desc = category.item_description;
            ivFavourite.setVisibility(View.GONE);
        }

        final DBImageModel fImageModel = imageModel;
        // A fresh flag object is made per bind. A load that finishes for an earlier item on this
        // recycled view sets that bind's object, not the one the new share listener reads.
        final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();
        // Cleared first: a logo without a uri loads nothing, and a recycled view would keep the
        // previous item's image.
        ivLogo.setImageDrawable(null);
        if (fImageModel != null) {
            ivLogo.setTag(1);
            // Only onSuccess matters. On error the flag stays false and sharing goes ahead with a
            // null bitmap.
            ImageUtils.setImageLarge(context, ivLogo, fImageModel, new Callback() {
                @Override
                public void onSuccess() {
                    imageDownloadedInfo.isImageSet = true;
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
        // Selecting a TextView is what starts its marquee when the layout uses marquee ellipsizing
        // for long titles and descriptions.
        tvTitle.setSelected(true);
        ViewUtils.setText(tvTitle, title);
        tvDesc.setSelected(true);
        ViewUtils.setText(tvDesc, desc);

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping share before the logo has loaded, or for an item with no logo, passes a
                // null bitmap to ShareUtils. After onSuccess, the bitmap is taken from whatever
                // ivLogo currently draws.
                Bitmap bitmap = null;
                if (imageDownloadedInfo.isImageSet) {
                    bitmap = ShareUtils.getBitmapFromView(ivLogo);
                }

                // Each share is logged with the LIST trigger and an event chosen by the item type.
                if (model instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) model;
                    ShareUtils.shareProduct(context, product, catalog, bitmap, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT_SHARE, mPage, AnalyticsConstants.TRIGGER.LIST));
                } else if (model instanceof DBCategoryModel) {
                    DBCategoryModel category = (DBCategoryModel) model;
                    ShareUtils.shareCategory(context, category, catalog, bitmap, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY_SHARE, mPage, AnalyticsConstants.TRIGGER.LIST));
                }
            }
        });
        return convertView;
    }

    /**
     * A mutable holder, so that the anonymous callback and the share listener, which can only
     * capture final locals, share one flag.
     */
    private class ImageDownloadedInfo {
        public boolean isImageSet;
    }
}
