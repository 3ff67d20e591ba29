/*
 * Builds one pager page per banner image. The constructor hands the image count to the base pager,
 * and getLayout inflates a banner layout, loads the image at that position and wires a tap
 * handler. A tap goes to an externally set click listener when there is one. Otherwise, if zoom
 * was enabled at construction, it logs an image-zoom analytics event and opens the zoom screen on
 * the full image list at the tapped position.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.UIBannersModel;
import com.telmelix.android.user.ui.base.activity.ImageZoomActivity;
import com.telmelix.android.user.ui.view.LayoutPagerAdapter;

public class BannerAdapter extends LayoutPagerAdapter implements AnalyticsConstants {

    private UIBannersModel uiBanners;
    /**
     * Zoom can only happen when no external click listener is set; the three-argument constructor
     * leaves it false.
     */
    private boolean isAllowZoom;

    private THEME mTheme;
    private PAGE mPage;

    public BannerAdapter(UIBannersModel uiBanners, THEME mTheme, PAGE mPage) {
        this(uiBanners, false, mTheme, mPage);
    }

    public BannerAdapter(UIBannersModel uiBanners, boolean isAllowZoom, THEME mTheme, PAGE mPage) {
        // A null model or a null image list gives a page count of 0 instead of throwing.
        super(uiBanners != null && uiBanners.images != null ? uiBanners.images.size() : 0);
        this.uiBanners = uiBanners;
        this.isAllowZoom = isAllowZoom;

        this.mTheme = mTheme;
        this.mPage = mPage;
    }

    @Override
    protected View getLayout(ViewGroup container, final int position) {
        final DBImageModel image = uiBanners.images.get(position);
        final View view = LayoutInflater.from(uiBanners.context).inflate(R.layout.layout_banner, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);

        imageView.setTag(2);
        ImageUtils.setImageLarge(uiBanners.context, imageView, image, new Callback() {
            @Override
            public void onSuccess() {
                // The page gets a position-based tag, such as myview3 for position 3, only after
                // the image has loaded; a failed load leaves the freshly inflated view without it.
                view.setTag("myview" + position);
            }

            @Override
            public void onError(Exception e) {

            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set through
                // setOnClickListener after pages were built still takes over from zoom on those
                // pages.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                } else if (isAllowZoom) {
                    AnalyticsUtils.logEventProduct(uiBanners.context, new AnalyticsModel(mTheme, EVENT.IMAGE_ZOOM, mPage, TRIGGER.BANNER), uiBanners.productId);
                    ImageZoomActivity.start(uiBanners.context, uiBanners.images, position, uiBanners.catalogId, uiBanners.productId, uiBanners.title, uiBanners.colorBG, uiBanners.colorText);
                }
            }
        });

        return view;
    }

    private View.OnClickListener onClickListener;
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
