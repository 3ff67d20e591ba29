/*
 * Shows a preview of one catalog loaded from the local database by id, with its title, its
 * description and a paged banner strip, and lets the user add (download) or remove it through
 * APIClient. Both actions log an analytics event, show a StatusProgressDialog and send an API
 * request, and the answer arrives in onApiClientSuccess, which hides the dialog and finishes the
 * activity when the request succeeds. Removal first asks for confirmation in a custom dialog. The
 * banner pages are built from the catalog's banner and logo, with a placeholder when it has
 * neither. Page-indicator dots are made only when there is more than one page, and onPageSelected
 * keeps one dot marked.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.UIBannersModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.BannerAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;

import java.util.ArrayList;

public class SharedCatalogActivity extends BaseTheme1Activity implements ViewPager.OnPageChangeListener, APIClientCallBack {

    private final static String LOG_CLASS = "SharedCatalogActivity";

    /**
     * Holds this activity as the callback so that it can be passed from inside anonymous click
     * listeners, where this refers to the listener.
     */
    private APIClientCallBack apiClientCallBack = this;

    private ViewPager vpBanners;
    private LinearLayout llPagerDots;
    /**
     * Allocated only by setUiPageViewController when there are two or more pages; onPageSelected
     * reads it only under the same count check.
     */
    private ImageView[] ivDots;

    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();
    private TextView tvTitle, tvDescription;
    private Button bDownload, bRemove;

    private int catalogId;
    private DBCatalogModel catalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_shared_catalog, theme, AnalyticsConstants.PAGE.CATALOG_PREVIEW);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        return catalog != null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = catalog.title;
    }

    @Override
    public void findView() {
        vpBanners = (ViewPager) findViewById(R.id.banners);
        llPagerDots = (LinearLayout) findViewById(R.id.pagerDots);
        tvTitle = (TextView) findViewById(R.id.title);
        tvDescription = (TextView) findViewById(R.id.description);
        bDownload = (Button) findViewById(R.id.download);
        bRemove = (Button) findViewById(R.id.remove);
    }

    @Override
    public void configView() {
        bRemove.setText(LocalizeStringUtils.getString(mContext, R.string.txt_remove));
        bDownload.setText(LocalizeStringUtils.getString(mContext, R.string.txt_download));
    }

    @Override
    public void setListener() {
        bRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catalogRejected();
            }
        });

        bDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catalogAccepted();
            }
        });
    }

    @Override
    public void updateUI() {
        tvTitle.setText(catalog.title);
        tvDescription.setText(catalog.item_description);

        populateBanners();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // change the dot accordingly
        int dotsCount = getPageCount();
        // With zero or one page no dots were created, so this check keeps the array from being
        // read when it was never filled.
        if(dotsCount > 1) {
            for (int i = 0; i < dotsCount; i++) {
                // Every dot is reset first, then the selected one is marked, so exactly one dot
                // shows as selected.
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
            }

            setImageDrawable(ivDots[position], R.drawable.shape_select_item_dots);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        StatusProgressDialog.hide(dialogContextWrapper);
        // An add request finishes the activity whatever result text arrives, while a remove
        // request finishes only when the result equals "api_client_success" ignoring case, and
        // otherwise shows an error toast.
        if(tag == APITag.ADD_CATALOG) {
            finish();
        } else if(tag == APITag.REMOVE_CATALOG) {
            if("api_client_success".equalsIgnoreCase(result)) {
                finish();
            } else {
                toast(R.string.err_something_went_wrong);
            }
        }
    }

    private void catalogAccepted() {
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_DOWNLOAD, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
        // The progress dialog stays up until onApiClientSuccess hides it.
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding);
        APIClient.addCatalog(mContext, apiClientCallBack, catalogId, catalog.title);
    }

    private void catalogRejected() {
        // Builds a yes/no confirmation; the remove request is sent only from the yes button, and
        // no just closes the dialog.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_custom_dialog);

        TextView title = (TextView) dialog.findViewById(R.id.titleOfCustomDialog);
        title.setAllCaps(true);
        title.setText(LocalizeStringUtils.getString(mContext, R.string.txt_remove));

        TextView custom_text = (TextView) dialog.findViewById(R.id.dialog_text);
        custom_text.setText(LocalizeStringUtils.getString(mContext, R.string.msg_are_you_sure));

        Button dialog_yes = (Button) dialog.findViewById(R.id.dialog_button_yes);
        Button dialog_no = (Button) dialog.findViewById(R.id.dialog_button_no);

        dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_REMOVE, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                StatusProgressDialog.show(dialogContextWrapper, R.string.msg_removing);
                APIClient.removeCatalog(mContext, apiClientCallBack, catalogId, catalog.title);
            }
        });

        dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void populateBanners() {
        // Cleared so that another call rebuilds the pages instead of adding to them. The banner is
        // added before the logo, so with both the banner is page 0.
        bannersForUI.clear();
        if(catalog.hasBanner()) {
            bannersForUI.add(catalog.banner());
        }
        if(catalog.hasLogo()) {
            bannersForUI.add(catalog.logo());
        }

        if(getPageCount() == 0) {
            // No Image Available. So now add an image.
            DBImageModel defaultImage = new DBImageModel();
            defaultImage.catalog_id = catalog.catalog_id;
            bannersForUI.add(defaultImage);
        }

        if(getPageCount() > 0) {
            // Banner with logo gives two pages and dots; only one of them, or the placeholder,
            // gives one page and no dots.
            UIBannersModel uiBanners = new UIBannersModel(mContext, bannersForUI, catalog.catalog_id, mPageTitle, mColorBG, mColorText);
            BannerAdapter adapter = new BannerAdapter(uiBanners, mTheme, mPage);
            vpBanners.setAdapter(adapter);
            vpBanners.setCurrentItem(0);
            vpBanners.setOnPageChangeListener(this);
            setUiPageViewController();
        }
    }

    private int getPageCount() {
        return bannersForUI == null ? 0 : bannersForUI.size();
    }

    private void setUiPageViewController() {
        int dotsCount = getPageCount();
        if(dotsCount > 1) {
            // Old dots are removed so that a rebuild does not leave extra indicators.
            llPagerDots.removeAllViews();
            ivDots = new ImageView[dotsCount];
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            // Add dots
            for (int i = 0; i < dotsCount; i++) {
                // Inflated without attaching so that the parent's layout params apply, and then
                // added to the strip explicitly.
                ivDots[i] = (ImageView) layoutInflater.inflate(R.layout.layout_dot_imageview, llPagerDots, false);
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
                llPagerDots.addView(ivDots[i]);
            }

            // Page 0 is marked at first because populateBanners sets the pager to item 0.
            setImageDrawable(ivDots[0], R.drawable.shape_select_item_dots);
        }
    }
}
