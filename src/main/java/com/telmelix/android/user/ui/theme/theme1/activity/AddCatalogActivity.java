/*
 * Previews a catalog that is not stored yet and lets the user add it through the API. Every value,
 * including title, description, logo, banner and theme colors, comes from intent extras instead of
 * storage, so isValidActivity always passes. populateBanners builds pager pages from the banner
 * and logo extras, falling back to a placeholder, and the dots indicator follows the pager through
 * onPageSelected. Download shows a progress dialog and calls APIClient.addCatalog;
 * onApiClientSuccess hides the dialog and closes the screen for the ADD_CATALOG tag.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.UIBannersModel;
import com.telmelix.android.user.ui.theme.theme1.adapter.BannerAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;

import java.util.ArrayList;

public class AddCatalogActivity extends BaseTheme1Activity implements ViewPager.OnPageChangeListener, APIClientCallBack {

    private static final String LOG_CLASS = "AddCatalogActivity";

    /**
     * Becomes 0 when the intent carries no "catalogId" extra; it is sent to the API and stamped on
     * every page image.
     */
    private int catalogId;
    private String catalogTitle;
    private String catalogItemDescription;
    /**
     * Raw image extras; populateBanners copies each group into a DBImageModel only when its URI is
     * non-empty.
     */
    private String catalogLogoURI, catalogLogoExt, catalogLogoColorLeft, catalogLogoColorRight, catalogLogoColorTop, catalogLogoColorBottom;
    private String catalogBannerURI, catalogBannerExt, catalogBannerColorLeft, catalogBannerColorRight, catalogBannerColorTop, catalogBannerColorBottom;
    private String catalogThemeColorBG, catalogThemeColorText, catalogThemeColorScreen;

    /**
     * Built only when there are at least two pages; onPageSelected relies on that same condition
     * before reading it.
     */
    private ImageView[] ivDots;
    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();

    private ViewPager vpBanners;
    private LinearLayout llPagerDots;
    private TextView tvTitle, tvDescription;
    private Button bDownload, bCancel;

    /**
     * Holds the activity itself, so API responses come back to onApiClientSuccess.
     */
    private APIClientCallBack apiClientCallBack = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_add_catalog, theme, AnalyticsConstants.PAGE.TELMELIX_ADD);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
        catalogTitle = getIntent().getStringExtra("catalogTitle");
        catalogItemDescription = getIntent().getStringExtra("catalogItemDescription");

        catalogLogoURI = getIntent().getStringExtra("catalogLogoURI");
        catalogLogoExt = getIntent().getStringExtra("catalogLogoExt");
        catalogLogoColorLeft = getIntent().getStringExtra("catalogLogoColorLeft");
        catalogLogoColorRight = getIntent().getStringExtra("catalogLogoColorRight");
        catalogLogoColorTop = getIntent().getStringExtra("catalogLogoColorTop");
        catalogLogoColorBottom = getIntent().getStringExtra("catalogLogoColorBottom");

        catalogBannerURI = getIntent().getStringExtra("catalogBannerURI");
        catalogBannerExt = getIntent().getStringExtra("catalogBannerExt");
        catalogBannerColorLeft = getIntent().getStringExtra("catalogBannerColorLeft");
        catalogBannerColorRight = getIntent().getStringExtra("catalogBannerColorRight");
        catalogBannerColorTop = getIntent().getStringExtra("catalogBannerColorTop");
        catalogBannerColorBottom = getIntent().getStringExtra("catalogBannerColorBottom");

        catalogThemeColorBG = getIntent().getStringExtra("catalogThemeColorBG");
        catalogThemeColorText = getIntent().getStringExtra("catalogThemeColorText");
        catalogThemeColorScreen = getIntent().getStringExtra("catalogThemeColorScreen");
    }

    @Override
    public void loadFromStorage() {

    }

    /**
     * Always valid, because the data comes straight from the intent and nothing is looked up.
     */
    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void configData() {
        // Later read by populateBanners, which passes mColorBG, mColorText and mPageTitle to
        // UIBannersModel.
        mColorBG = catalogThemeColorBG;
        mColorText = catalogThemeColorText;
        mColorScreen = catalogThemeColorScreen;

        mPageTitle = catalogTitle;
    }

    @Override
    public void findView() {
        vpBanners = findViewById(R.id.banners);
        llPagerDots = findViewById(R.id.pagerDots);
        tvTitle = findViewById(R.id.title);
        tvDescription = findViewById(R.id.description);

        bDownload = findViewById(R.id.download);
        bCancel = findViewById(R.id.cancel);
    }

    @Override
    public void configView() {
        // Button labels come from LocalizeStringUtils instead of being set directly from
        // resources.
        bDownload.setText(LocalizeStringUtils.getString(mContext, R.string.txt_download));
        bCancel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_cancel));
    }

    @Override
    public void setListener() {
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the screen without any API call.
                finish();
            }
        });

        bDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                catalogAdd();
            }
        });
    }

    @Override
    public void updateUI() {
        // Title and description are set here in updateUI, right before the banners are built.
        tvTitle.setText(catalogTitle);
        tvDescription.setText(catalogItemDescription);

        populateBanners();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int dotsCount = getPageCount();

        // Skipped for a single page, because ivDots is never built then; the position indexes
        // ivDots directly.
        if (dotsCount > 1) {
            for (int i = 0; i < dotsCount; i++) {
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
            }

            setImageDrawable(ivDots[position], R.drawable.shape_select_item_dots);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onApiClientSuccess(String toParse, APITag apiTag) {
        // The dialog is hidden for every successful response, but the screen closes only when the
        // response tag is ADD_CATALOG.
        StatusProgressDialog.hide(dialogContextWrapper);

        if (apiTag == APITag.ADD_CATALOG) {
            finish();
        }
    }

    /**
     * The progress dialog is shown before the request starts and is dismissed in
     * onApiClientSuccess.
     */
    private void catalogAdd() {
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding);
        APIClient.addCatalog(mContext, apiClientCallBack, catalogId, catalogTitle);
    }

    /**
     * Unlike a single-image view, both images can appear, banner first and logo second. Example:
     * both URIs set gives two pages and two dots; only a logo gives one page and no dots; neither
     * gives a single placeholder page.
     */
    private void populateBanners() {
        bannersForUI.clear();

        if (!StringUtils.isEmptyString(catalogBannerURI)) {
            DBImageModel banner = new DBImageModel();
            banner.catalog_id = catalogId;
            banner.uri = catalogBannerURI;
            banner.ext = catalogBannerExt;
            banner.color_left = catalogBannerColorLeft;
            banner.color_right = catalogBannerColorRight;
            banner.color_top = catalogBannerColorTop;
            banner.color_bottom = catalogBannerColorBottom;

            bannersForUI.add(banner);
        }

        if (!StringUtils.isEmptyString(catalogLogoURI)) {
            DBImageModel logo = new DBImageModel();
            logo.catalog_id = catalogId;
            logo.uri = catalogLogoURI;
            logo.ext = catalogLogoExt;
            logo.color_left = catalogLogoColorLeft;
            logo.color_right = catalogLogoColorRight;
            logo.color_top = catalogLogoColorTop;
            logo.color_bottom = catalogLogoColorBottom;

            bannersForUI.add(logo);
        }

        // The placeholder carries only catalog_id, and it guarantees at least one page, so the
        // next check always passes.
        if (getPageCount() == 0) {
            DBImageModel defaultImage = new DBImageModel();
            defaultImage.catalog_id = catalogId;

            bannersForUI.add(defaultImage);
        }

        if (getPageCount() > 0) {
            UIBannersModel uiBanners = new UIBannersModel(mContext, bannersForUI, catalogId, mPageTitle, mColorBG, mColorText);
            BannerAdapter adapter = new BannerAdapter(uiBanners, mTheme, mPage);
            vpBanners.setAdapter(adapter);
            // Starting at page 0 keeps the pager in step with the first dot, which
            // setUiPageViewController marks as selected.
            vpBanners.setCurrentItem(0);
            vpBanners.setOnPageChangeListener(this);

            setUiPageViewController();
        }
    }


    private int getPageCount() {
        // Guards against a null list, although the field is initialised at declaration and only
        // ever cleared.
        return bannersForUI == null ? 0 : bannersForUI.size();
    }

    private void setUiPageViewController() {
        int dotsCount = getPageCount();

        // Dots are rebuilt from scratch, after removing old ones, only for two or more pages.
        if (dotsCount > 1) {
            llPagerDots.removeAllViews();
            ivDots = new ImageView[dotsCount];

            LayoutInflater layoutInflater = LayoutInflater.from(this);

            for (int i = 0; i < dotsCount; i++) {
                ivDots[i] = (ImageView) layoutInflater.inflate(R.layout.layout_dot_imageview, llPagerDots, false);

                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
                llPagerDots.addView(ivDots[i]);
            }

            // The first dot is marked selected after all dots have been reset to unselected,
            // matching the pager's current item.
            setImageDrawable(ivDots[0], R.drawable.shape_select_item_dots);
        }
    }
}
