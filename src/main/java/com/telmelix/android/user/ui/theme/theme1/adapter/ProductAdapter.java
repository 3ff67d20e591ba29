/*
 * Builds grid cells for products: a square image, a title, a favourite toggle and a share button,
 * each image area sized to half the screen width minus 10. The image is the product's logo or,
 * failing that, the catalog's, loaded through ImageUtils with a callback that marks success in a
 * per-bind ImageDownloadedInfo. The favourite toggle flips the flag on the product object itself,
 * logs an analytics event, shows a toast, swaps the icon and stores the change in the database.
 * Sharing attaches a snapshot of the image view only when that bind's load succeeded.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.view.GridSquareItemLayout;

import java.util.ArrayList;

public class ProductAdapter extends ArrayAdapter<DBProductModel> implements AnalyticsConstants {
    private ArrayList<DBProductModel> products;
    private Context mContext;
    private LayoutInflater inflater;
    private int imageViewSize;
    private DBCatalogModel catalog;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;

    public ProductAdapter(Context context, ArrayList<DBProductModel> products, DBCatalogModel catalog,
                          AnalyticsConstants.THEME mTheme, AnalyticsConstants.PAGE mPage) {
        super(context, R.layout.exp_child, products);
        this.mContext = context;
        this.products = products;
        this.catalog = catalog;
        inflater = LayoutInflater.from(mContext);
        // Computed once: a screen width of 1080 gives 540 - 10 = 530 for both sides of every
        // cell's image area.
        imageViewSize = (DeviceUtils.getPhoneWidth(context) / 2) - 10;
        this.mTheme = mTheme;
        this.mPage = mPage;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.exp_child, parent, false);
        }

        // Read from the list handed to the ArrayAdapter super constructor, the same reference
        // stored in products.
        final DBProductModel product = getItem(position);
        final DBImageModel logo;
        // Without a product logo the catalog logo is used. If that has no uri either, no image load
        // starts.
        if (product.hasLogo()) {
            logo = product.logo();
        } else {
            logo = catalog.logo();
        }

        String title = product.title;

        final ImageView ivFavourite = convertView.findViewById(R.id.favourite);
        // Reset on every bind because a recycled cell would otherwise show the previous product's
        // icon.
        ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
        ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the flag on the shared model keeps the icon right when this cell is
                // bound again.
                product.isFavourite = !product.isFavourite;
                EVENT event;
                if (product.isFavourite) {
                    event = EVENT.PRODUCT_FAVOURITE;
                } else {
                    event = EVENT.PRODUCT_UNFAVOURITE;
                }
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, event, mPage, TRIGGER.LIST), product);
                BaseActivity.toast(mContext, product.isFavourite ? R.string.msg_added_to_favourites : R.string.msg_removed_from_favourites);
                ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
                // A favourite is saved with the current time as text; removing it saves an empty
                // string.
                DatabaseClient.addProductInFavourites(mContext, product.id, product.isFavourite ? TimeUtils.getCurrentTimeAsText() : "");
            }
        });

        // A fresh instance per bind means a recycled cell's share button never sees a success flag
        // left by an earlier product's image load.
        final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();
        GridSquareItemLayout gridSquareItemLayout = convertView.findViewById(R.id.img_layout);
        // Width and height are both set to imageViewSize so the image area is square.
        gridSquareItemLayout.getLayoutParams().height = imageViewSize;
        gridSquareItemLayout.getLayoutParams().width = imageViewSize;
        final ImageView ivLogo = convertView.findViewById(R.id.logo);
        // Cleared first: a logo without a uri loads nothing, and a recycled view would keep the
        // previous item's image.
        ivLogo.setImageDrawable(null);
        if (logo != null) {
            ivLogo.setTag(1);
            ImageUtils.setImageLarge(mContext, ivLogo, logo, new Callback() {
                @Override
                public void onSuccess() {
                    imageDownloadedInfo.isImageSet = true;
                }

                @Override
                public void onError(Exception ex) {

                }
            });
        }

        TextView tvTitle = convertView.findViewById(R.id.title);
        tvTitle.setSelected(true);
        // A null or empty title is written as an empty string so a recycled cell drops its old
        // text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("");
        }

        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = null;
                // Snapshotting before the load finishes could capture a blank view, so the bitmap
                // stays null until the success callback has fired.
                if (imageDownloadedInfo.isImageSet) {
                    bitmap = ShareUtils.getBitmapFromView(ivLogo);
                }
                ShareUtils.shareProduct(mContext, product, catalog, bitmap,
                        new AnalyticsModel(mTheme, EVENT.PRODUCT_SHARE, mPage, TRIGGER.LIST));
            }
        });

        return convertView;
    }

    /**
     * A mutable holder lets the load callback record success in a variable that the share
     * listener, created in the same bind, reads later.
     */
    private static class ImageDownloadedInfo {
        boolean isImageSet = false;
    }

}
