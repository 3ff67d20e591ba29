/*
 * Lists catalogs as cards, each with a banner, a title, an optional tag and either an Open or a
 * Download action. Which action shows depends on whether the catalog's key is in
 * existingCatalogsMap and on that entry's catalog_status. Open logs an analytics event and starts
 * CatalogActivity for the catalog. Download checks for internet access, logs an event, shows a
 * progress dialog and calls APIClient.addCatalog, whose result goes to the supplied callback.
 * updateData replaces the list and the map together.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.AnswersUtils;
import com.telmelix.android.user.misc.util.CatalogUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;
import com.telmelix.android.user.ui.theme.theme1.activity.CatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchCatalogAdapter extends ArrayAdapter<DBCatalogModel> implements AppConstants, AnalyticsConstants {

    private Context mContext;
    private ArrayList<DBCatalogModel> catalogs;
    /**
     * Keyed by catalog.key(); the status of the entry found there decides the tag and which button
     * a row gets, so the map must not be null.
     */
    private HashMap<String, DBCatalogModel> existingCatalogsMap;
    /**
     * Banners grouped by root category id; the first one stands in when a catalog has no banner of
     * its own.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapRootCategoryBanners;
    /**
     * Receives the outcome of the addCatalog request started from the Download button.
     */
    private APIClientCallBack apiClientCallBack;
    private DialogContextWrapper dialogContextWrapper;
    /**
     * When true, every row shows the Featured tag, whatever tag its status would have set.
     */
    private boolean isFeaturedCatalog;

    private THEME mTheme;
    private PAGE mPage;

    public SearchCatalogAdapter(DialogContextWrapper dialogContextWrapper,
                                ArrayList<DBCatalogModel> catalogs,
                                HashMap<String, DBCatalogModel> existingCatalogsMap,
                                HashMap<Integer, ArrayList<DBImageModel>> mapRootCategoryBanners,
                                APIClientCallBack apiClientCallBack,
                                boolean isFeaturedCatalog,
                                THEME theme,
                                PAGE page) {
        // getCount and getView both read this.catalogs, so they stay in step after updateData.
        super(dialogContextWrapper.context, R.layout.layout_catalog, catalogs);
        this.dialogContextWrapper = dialogContextWrapper;
        this.mContext = dialogContextWrapper.context;
        this.mapRootCategoryBanners = mapRootCategoryBanners;
        this.apiClientCallBack = apiClientCallBack;
        this.isFeaturedCatalog = isFeaturedCatalog;
        this.mTheme = theme;
        this.mPage = page;

        // The constructor routes through updateData so that the list and the map are always
        // assigned in one place.
        this.updateData(catalogs, existingCatalogsMap);
    }

    /**
     * Only swaps the references; callers refresh the views themselves, because nothing here
     * triggers a redraw.
     */
    public void updateData(ArrayList<DBCatalogModel> catalogs, HashMap<String, DBCatalogModel> existingCatalogsMap) {
        this.catalogs = catalogs;
        this.existingCatalogsMap = existingCatalogsMap;
    }

    @Override
    public int getCount() {
        return this.catalogs.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Declared final so both click listeners act on this row's catalog.
        final DBCatalogModel catalog = this.catalogs.get(position);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on each call, so each widget's visibility and text is set from
        // scratch below.
        View vi = inflater.inflate(R.layout.layout_catalog, parent, false);

        ImageView ivBanner = vi.findViewById(R.id.banner);

        final RelativeLayout rlSectionTag = vi.findViewById(R.id.sectionTag);
        final TextView tvTitleTag = vi.findViewById(R.id.title_tag);
        tvTitleTag.setText(LocalizeStringUtils.getString(this.mContext, R.string.txt_shared));

        TextView tvTitle = vi.findViewById(R.id.title);

        final TextView tvOpen = vi.findViewById(R.id.open);
        TextView tvDownload = vi.findViewById(R.id.download);

        tvOpen.setText(LocalizeStringUtils.getString(this.mContext, R.string.txt_open));
        tvDownload.setText(LocalizeStringUtils.getString(this.mContext, R.string.txt_download));

        ivBanner.setImageResource(R.drawable.vp_default);

        // Banner order: the catalog's own banner, then the first banner of its root category, then
        // the catalog logo, otherwise the placeholder.
        DBImageModel banner = catalog.hasBanner() ? catalog.banner() : null;

        // The root-category map is optional; a null map skips straight to the logo fallback.
        if (banner == null && this.mapRootCategoryBanners != null) {
            ArrayList<DBImageModel> rootCatBanners = this.mapRootCategoryBanners.get(catalog.root_category_id);

            if (rootCatBanners != null && !rootCatBanners.isEmpty()) {
                banner = rootCatBanners.get(0);
            }
        }

        if (banner == null) {
            banner = catalog.hasLogo() ? catalog.logo() : null;
        }

        if (banner != null) {
            ivBanner.setTag(2);
            ImageUtils.setImageLarge(this.mContext, ivBanner, banner);
        }

        tvTitle.setText(catalog.title);

        // All three are hidden first, and then exactly one button is made visible in the branches
        // below.
        rlSectionTag.setVisibility(View.GONE);
        tvOpen.setVisibility(View.GONE);
        tvDownload.setVisibility(View.GONE);

        // A catalog that is not in the map only gets Download.
        if (existingCatalogsMap.containsKey(catalog.key())) {
            DBCatalogModel existingCatalog = existingCatalogsMap.get(catalog.key());

            // The comparison ignores case, so "Shared" and "SHARED" also count as shared and get
            // Download plus the Shared tag.
            if (existingCatalog.catalog_status.equalsIgnoreCase("shared")) {
                tvDownload.setVisibility(View.VISIBLE);

                rlSectionTag.setVisibility(View.VISIBLE);
                tvTitleTag.setText(LocalizeStringUtils.getString(this.mContext, R.string.txt_shared));
            } else {
                tvOpen.setVisibility(View.VISIBLE);

                // For a catalog that is not shared, CatalogUtils decides whether a status tag
                // appears and what it says.
                if (CatalogUtils.showStatusTag(existingCatalog)) {
                    rlSectionTag.setVisibility(View.VISIBLE);
                    tvTitleTag.setText(CatalogUtils.getStatusMessage(this.mContext, existingCatalog));
                }
            }
        } else {
            tvDownload.setVisibility(View.VISIBLE);
        }

        // Runs last so the Featured text overrides any tag set above.
        if (this.isFeaturedCatalog) {
            rlSectionTag.setVisibility(View.VISIBLE);
            tvTitleTag.setText(LocalizeStringUtils.getString(this.mContext, R.string.txt_featured));
        }

        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged before the activity starts, with this adapter's theme and
                // page and a list trigger.
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(mTheme,
                                EVENT.CATALOG,
                                mPage,
                                TRIGGER.LIST),
                        catalog);

                AnswersUtils.trackViewCatalog(catalog.catalog_id, catalog.title);
                // The intent comes from ThemeUtils for the catalog's own theme, and the catalog_id
                // goes in the "catalogId" extra.
                Intent intent = ThemeUtils.getIntent(mContext, CatalogActivity.class, catalog.theme);
                intent.putExtra("catalogId", catalog.catalog_id);
                mContext.startActivity(intent);
            }
        });

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without internet access only the alert is shown; nothing is logged and no
                // request is sent.
                if (WifiUtils.isInternetAccess(mContext)) {
                    AnalyticsUtils.logEvent(mContext,
                            new AnalyticsModel(mTheme,
                                    EVENT.CATALOG_DOWNLOAD,
                                    mPage,
                                    TRIGGER.LIST),
                            catalog);

                    // The progress dialog is shown before the request starts, so it is already up
                    // when the callback runs.
                    StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding);
                    APIClient.addCatalog(mContext, apiClientCallBack, catalog.catalog_id, catalog.title);
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });

        // Height is half the value from DeviceUtils.getPhoneWidth minus 16; a width of 1080 gives
        // 540 - 16 = 524.
        ivBanner.getLayoutParams().height = (DeviceUtils.getPhoneWidth(this.mContext)/2) - 16;

        return vi;
    }
}
