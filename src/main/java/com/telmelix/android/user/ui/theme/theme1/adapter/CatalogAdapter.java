/*
 * Builds one list row per catalog, each showing a banner image, a title and either a download
 * button or a share icon depending on the catalog's status. The constructor stores the dialog
 * wrapper, callback, theme and page, then calls updateData, which sets the catalogs list and
 * root-category banner map that getCount and getView read. getView picks the banner through a
 * fallback chain and wires click listeners that log analytics events before sharing, or before
 * showing a progress dialog and sending an add-catalog request whose result goes to the supplied
 * callback.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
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
import com.telmelix.android.user.misc.util.CatalogUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class CatalogAdapter extends ArrayAdapter<DBCatalogModel> implements AppConstants, AnalyticsConstants {

    private Context mContext;
    private DialogContextWrapper dialogContextWrapper;
    private java.util.ArrayList<DBCatalogModel> catalogs;
    /**
     * Keyed by root category id, each list gives fallback banners for catalogs that have none of
     * their own; it may be null, which getView tolerates.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapRootCategoryBanners;
    private LayoutInflater layoutInflater;
    private THEME mTheme;
    private PAGE mPage;
    /**
     * Receives the result of the add-catalog request sent by the download button.
     */
    private APIClientCallBack apiClientCallBack;

    public CatalogAdapter(DialogContextWrapper dialogContextWrapper,
                          ArrayList<DBCatalogModel> catalogs, HashMap<Integer, ArrayList<DBImageModel>> mapRootCategoryBanners,
                          APIClientCallBack apiClientCallBack, THEME theme, PAGE page) {
        // The superclass keeps this same list. The row count and getView read rows from the
        // catalogs field instead.
        super(dialogContextWrapper.context, R.layout.layout_catalog, catalogs);
        this.dialogContextWrapper = dialogContextWrapper;
        this.mContext = dialogContextWrapper.context;
        this.apiClientCallBack = apiClientCallBack;
        layoutInflater = LayoutInflater.from(mContext);
        mTheme = theme;
        mPage = page;
        updateData(catalogs, mapRootCategoryBanners);
    }

    /**
     * Replaces both the row list and the banner map without calling notifyDataSetChanged, so the
     * caller has to do that for the list to redraw; the superclass still holds the list given to
     * the constructor.
     */
    public void updateData(ArrayList<DBCatalogModel> catalogs, HashMap<Integer, ArrayList<DBImageModel>> mapRootCategoryBanners) {
        this.catalogs = catalogs;
        this.mapRootCategoryBanners = mapRootCategoryBanners;
    }

    @Override
    public int getCount() {
        return catalogs.size();
    }

    @Override
    public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        final DBCatalogModel catalog = catalogs.get(position);
        // A new row is inflated on every call and convertView is not used, so every view is
        // configured from scratch here.
        View view = layoutInflater.inflate(R.layout.layout_catalog, parent, false);
        // Lookup view for data population
        ImageView ivBanner = view.findViewById(R.id.banner);
        ivBanner.setImageResource(R.drawable.vp_default);
        RelativeLayout rlSectionTag = view.findViewById(R.id.sectionTag);
        TextView tvTitleTag = view.findViewById(R.id.title_tag);
        // The tag label starts as the shared text; the shared branch below keeps it, while the
        // other branch may overwrite it with a status message.
        tvTitleTag.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shared));
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvDownload = view.findViewById(R.id.download);
        ImageView ivShare = view.findViewById(R.id.share);
        // Population the data into the template
        ivBanner.setImageResource(R.drawable.vp_default);
        // Banner choice falls back in order: the catalog's own banner, then the first banner
        // listed for its root category, then the catalog logo, else the default placeholder set
        // above. Example: no own banner and root_category_id 7 mapped to [a, b] gives a.
        DBImageModel banner = catalog.hasBanner() ? catalog.banner() : null;
        if (banner == null && mapRootCategoryBanners != null) {
            ArrayList<DBImageModel> rootCatBanners = mapRootCategoryBanners.get(catalog.root_category_id);
            if (rootCatBanners != null && !rootCatBanners.isEmpty()) {
                banner = rootCatBanners.get(0);
            }
        }
        if (banner == null) {
            banner = catalog.hasLogo() ? catalog.logo() : null;
        }
        if (banner != null) {
            ivBanner.setTag(2);
            ImageUtils.setImageLarge(mContext, ivBanner, banner);
        }
        tvTitle.setText(catalog.title);
        // All three optional parts start hidden and only the branch below makes some visible, so a
        // row shows either the share icon or the download button, never both.
        rlSectionTag.setVisibility(View.GONE);
        ivShare.setVisibility(View.GONE);
        tvDownload.setVisibility(View.GONE);
        if (catalog.catalog_status.equalsIgnoreCase("shared")) {
            rlSectionTag.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.VISIBLE);
        } else {
            ivShare.setVisibility(View.VISIBLE);
            if (CatalogUtils.showStatusTag(catalog)) {
                rlSectionTag.setVisibility(View.VISIBLE);
                tvTitleTag.setText(CatalogUtils.getStatusMessage(mContext, catalog));
            }
        }
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareCatalog(mContext, catalog, new AnalyticsModel(mTheme, EVENT.CATALOG_SHARE, mPage, TRIGGER.MINI_APP));
            }
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATALOG_DOWNLOAD, mPage, TRIGGER.MINI_APP), catalog);
                // The dialog opens before the request is sent; nothing in this adapter closes it,
                // so that is left to the code behind apiClientCallBack.
                StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding);
                APIClient.addCatalog(mContext, apiClientCallBack, catalog.catalog_id, catalog.title);
            }
        });
        // Return the completed view to render on screen
        return view;
    }
}
