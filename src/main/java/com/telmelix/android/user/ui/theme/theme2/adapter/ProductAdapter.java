/*
 * Shows a flat list of catalog products or categories in the same row layout as the grouped
 * adapter, and adds a favourite toggle for products. getView fills each row with a logo, title and
 * description, falling back to the catalog logo. It sends row clicks to the listener from
 * setOnChildClickListener and the share button to ShareUtils. Toggling a favourite flips the
 * product's in-memory flag, logs an analytics event, shows a toast, updates the icon and stores
 * the change through DatabaseClient.
 */
package com.telmelix.android.user.ui.theme.theme2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter implements AnalyticsConstants {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Any list of ExpandableGridModel subtypes; getView tells products from categories by
     * instanceof.
     */
    private ArrayList<? extends ExpandableGridModel> list;
    private DBCatalogModel catalog;
    private ChildClickListener onChildClickListener;

    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;

    public ProductAdapter(Context context,
                          DBCatalogModel catalog,
                          ArrayList<? extends ExpandableGridModel> list,
                          AnalyticsConstants.THEME mTheme,
                          AnalyticsConstants.PAGE mPage) {
        this.context = context;
        this.catalog = catalog;
        this.list = list;

        inflater = LayoutInflater.from(context);

        this.mTheme = mTheme;
        this.mPage = mPage;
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
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ExpandableGridModel model = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme2_exp_child, parent, false);
        }

        DBImageModel logo = null;
        String title = null;
        String desc = null;

        // Looked up before the type check because both branches set it: a product row shows it, a
        // category row hides it.
        final ImageView ivFavourite = (ImageView) convertView.findViewById(R.id.favourite);
        if (model instanceof DBProductModel) {
            final DBProductModel product = (DBProductModel) model;

            if (product.hasLogo()) {
                logo = product.logo();
            } else {
                logo = catalog.logo();
            }

            title = product.title;
            desc = product.item_description;

            // Favourite section
            ivFavourite.setVisibility(View.VISIBLE);
            // The icon is set from the product's flag on every bind, so a recycled row shows this
            // product's state, not the last one's.
            ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
            ivFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped first so the event, toast, icon and stored value all
                    // read the new state. Example: an unfavourited product becomes a favourite,
                    // logs PRODUCT_FAVOURITE, shows the added message and the on icon, and passes
                    // the current time text to DatabaseClient; toggling again logs
                    // PRODUCT_UNFAVOURITE and passes an empty string.
                    product.isFavourite = !product.isFavourite;

                    // Log analytics event
                    EVENT event = product.isFavourite ?
                            EVENT.PRODUCT_FAVOURITE : EVENT.PRODUCT_UNFAVOURITE;
                    // The event is logged with the list trigger because it comes from a list
                    // row.
                    AnalyticsUtils.logEvent(context, new AnalyticsModel(
                            mTheme, event, mPage, TRIGGER.LIST
                    ), product);

                    BaseActivity.toast(context, product.isFavourite ? R.string.msg_added_to_favourites : R.string.msg_removed_from_favourites);

                    ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);

                    DatabaseClient.addProductInFavourites(context, product.id, product.isFavourite ? TimeUtils.getCurrentTimeAsText() : "");
                }
            });
        } else if (model instanceof DBCategoryModel) {
            DBCategoryModel category = (DBCategoryModel) model;

            if (category.hasLogo()) {
                logo = category.logo();
            } else {
                logo = catalog.logo();
            }

            title = category.title;
            desc = category.item_description;

            // Favourite section
            ivFavourite.setVisibility(View.GONE);
        }

        final ImageView ivLogo = (ImageView) convertView.findViewById(R.id.logo);
        // A new holder for each bind, so only this bind's successful load lets its share include
        // the image.
        final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();
        // Cleared first: a logo without a uri loads nothing, and a recycled view would keep the
        // previous item's image.
        ivLogo.setImageDrawable(null);
        if (logo != null) {
            ivLogo.setTag(1);
            ImageUtils.setImageLarge(context, ivLogo, logo, new Callback() {
                @Override
                public void onSuccess() {
                    imageDownloadedInfo.isImageSet = true;
                }

                @Override
                public void onError(Exception ex) {
                }
            });
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
        // The selected state lets text scroll if the layout gives it marquee ellipsizing.
        tvTitle.setSelected(true);
        // Empty text is set explicitly so a recycled row drops the previous title; the description
        // below is handled the same way.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("");
        }

        TextView tvDesc = (TextView) convertView.findViewById(R.id.description);
        tvDesc.setSelected(true);
        if (!TextUtils.isEmpty(desc)) {
            tvDesc.setText(desc);
        } else {
            tvDesc.setText("");
        }

        // Replaced on every bind so a recycled row reports its current model and position; with no
        // listener set, the click is ignored.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClick(model, position);
                }
            }
        });
        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = null;
                // The logo is captured only after a successful load; otherwise ShareUtils receives
                // a null bitmap.
                if (imageDownloadedInfo.isImageSet) {
                    bitmap = ShareUtils.getBitmapFromView(ivLogo);
                }

                // Only products and categories are shared; for any other model the button does
                // nothing.
                if (model instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) model;

                    ShareUtils.shareProduct(context, product, catalog, bitmap, new AnalyticsModel(
                            mTheme, EVENT.PRODUCT_SHARE, mPage, TRIGGER.LIST
                    ));
                } else if (model instanceof DBCategoryModel) {
                    DBCategoryModel category = (DBCategoryModel) model;

                    ShareUtils.shareCategory(context, category, catalog, bitmap, new AnalyticsModel(
                            mTheme, EVENT.CATEGORY_SHARE, mPage, TRIGGER.LIST
                    ));
                }
            }
        });

        return convertView;
    }

    /**
     * May be set or replaced at any time, because rows read the field when clicked.
     */
    public void setOnChildClickListener(ChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * Receives the clicked model and the adapter position it was bound at.
     */
    public interface ChildClickListener {
        void onClick(ExpandableGridModel model, int position);
    }

    /**
     * A mutable holder, because the anonymous callback and listener may capture only effectively
     * final locals, yet the flag changes after binding.
     */
    private static class ImageDownloadedInfo {
        boolean isImageSet = false;
    }

}
