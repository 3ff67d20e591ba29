/*
 * Adds a banner header to a category's list screen and drives a BannerLayoutHelper through the
 * fragment lifecycle. The category id from the arguments selects the category and its banners in
 * the database. Once those and the catalog have loaded, a new helper is built, and the later view
 * steps (find view, config, listeners, UI update) are forwarded to it whenever it exists.
 * configData takes the page colors and title from the catalog for the root category, and from the
 * category, falling back to the catalog, otherwise. Subclasses supply the list through
 * getListView.
 */
package com.telmelix.android.user.ui.theme.theme2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.helper.BannerLayoutHelper;

import java.util.ArrayList;

public abstract class BannerFragment extends BaseFragment implements AnalyticsConstants {
    protected static final String CATEGORY_ID = "category_id";
    protected BannerLayoutHelper bannerLayoutHelper;
    protected int category_id;
    /**
     * Replaced by the database result in loadFromStorage, which may be null; the helper is built
     * only when it is not.
     */
    private ArrayList<DBImageModel> banners = new ArrayList<>();

    protected LinearLayout llHeader;

    protected DBCategoryModel category;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the stop in onPause, so the banner helper is restarted each time the
        // fragment returns to the foreground.
        BannerLayoutHelper.reset(bannerLayoutHelper);
    }

    @Override
    public void onPause() {
        super.onPause();
        BannerLayoutHelper.stop(bannerLayoutHelper);
    }

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);
        // getInt gives 0 when the key is absent; the superclass has already read the catalog id
        // and page.
        category_id = args.getInt(CATEGORY_ID);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // Runs after the superclass has loaded the catalog, which the check below also needs.
        category = DatabaseClient.getCategory(baseActivity, category_id);
        banners = DatabaseClient.getCategoryBanners(baseActivity, category_id);
        if (baseActivity != null && catalog != null && category != null && banners != null) {
            // The helper is rebuilt only when activity, catalog, category and banners are all
            // present; otherwise any earlier helper is kept. The old helper is stopped before a
            // new one replaces it.
            bannerLayoutHelper = BannerLayoutHelper.stopAndReturnNull(bannerLayoutHelper);
            bannerLayoutHelper = new BannerLayoutHelper(baseActivity, catalog, category, banners, mTheme, mPage);
        }
    }

    @Override
    public void configData() {
        // For the root category (for example catalog.root_category_id 5 and category.id 5) the
        // catalog's own colors and title apply. Any other category uses its own colors with the
        // catalog's as fallback, and its own title.
        if (catalog.root_category_id == category.id) {
            mColorBG = catalog.theme_bg_color;
            mColorText = catalog.theme_text_color;
            mColorScreen = catalog.theme_screen_color;
            mPageTitle = catalog.title;
        } else {
            mColorBG = StringUtils.getThemeColor(category.theme_bg_color, catalog.theme_bg_color);
            mColorText = StringUtils.getThemeColor(category.theme_text_color, catalog.theme_text_color);
            mColorScreen = StringUtils.getThemeColor(category.theme_screen_color, catalog.theme_screen_color);
            mPageTitle = category.title;
        }
    }

    /*
     * Find view
     */

    @Override
    public void findView(View view) {
        // The header is inflated once and kept across view recreation. A fresh one is inflated
        // when an earlier list still holds the kept header as its parent.
        if (llHeader == null || llHeader.getParent() != null) {
            llHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.exp_header_category, null, false);
        }
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.findView(llHeader.findViewById(R.id.exp_header));
        }
    }

    @Override
    public void configView() {
        // Removing the header first means a repeated configView on the same list does not add it
        // twice.
        getListView().removeHeaderView(llHeader);
        getListView().addHeaderView(llHeader);

        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.configView();
        }
    }

    @Override
    protected void applyThemeColor() {
        super.applyThemeColor();

    }

    /**
     * Called in configView, so each subclass must assign its list in findView, which runs earlier.
     */
    protected abstract ListView getListView();

    @Override
    public void setListener() {
        super.setListener();
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.setListener();
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();

        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.updateUI();
        }
    }

}
