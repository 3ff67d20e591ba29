/*
 * Shows the images passed in the launching intent as pages of a ViewPager, one ImageZoomFragment
 * per image, opening on a chosen index. readIntent fills the list, start index and ids.
 * isValidActivity rejects a missing or empty list, and configView builds the pages from that list.
 * A thumbnail tab strip appears only for two or more images. A single tap toggles the action bar,
 * and showContent carries that state to the tab strip and the title.
 */
package com.telmelix.android.user.ui.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.adapter.ViewPagerAdapter;
import com.telmelix.android.user.ui.base.fragment.ImageZoomFragment;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.ImageZoomFragmentCallback;

import java.util.ArrayList;

public class ImageZoomActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ImageZoomFragmentCallback {

    private static final String LOG_CLASS = "ImageZoomActivity";
    private ArrayList<DBImageModel> images;
    /**
     * position is the index of the first page shown; catalogId is passed to every fragment and
     * used to load the catalog.
     */
    private int position, catalogId, productId;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private DBCatalogModel catalog;
    /**
     * True while the action bar is shown; it decides whether the tab strip and the title are
     * visible.
     */
    private boolean showContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_image_zoom, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.IMAGE_ZOOM);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        ViewUtils.hideActionBar(this);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        // A missing extra gives null, which isValidActivity treats as invalid.
        images = intent.getParcelableArrayListExtra("images");
        position = intent.getIntExtra("position", 0);
        this.catalogId = intent.getIntExtra("catalogId", 0);
        this.productId = intent.getIntExtra("productId", 0);
        this.mPageTitle = intent.getStringExtra("title");
    }

    @Override
    public void loadFromStorage() {
        this.catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        // configView calls images.size() with no null check, so it depends on this test holding.
        return !(images == null || images.isEmpty());
    }

    @Override
    public void configData() {

    }

    @Override
    public void findView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    public void configView() {
        // The tab strip matches the action bar: showContent starts false as onCreate hides the bar,
        // and onSingleTap keeps it in step, as the bar may still be fading out here.

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Each image gets one fragment, added in list order, so page i shows images.get(i).
        int len = images.size();
        for (int i = 0; i < len; i++) {
            adapter.addFragment(ImageZoomFragment.newInstance(images.get(i), catalogId));
        }

        viewPager.setAdapter(adapter);
        // ViewPager clamps an out-of-range index, so a position of 5 with 3 images opens the last
        // page.
        viewPager.setCurrentItem(position);

        // With one image there is nothing to switch between, so the strip is removed; with 3
        // images the strip gets 3 thumbnail tabs.
        if (images.size() < 2) {
            tabLayout.setVisibility(View.GONE);
        } else {
            // This makes one tab per page added above, so getTabAt(i) for each i below len finds a
            // tab.
            tabLayout.setupWithViewPager(viewPager, true);
            tabLayout.setSelectedTabIndicatorColor(getThemeBGColor());

            LayoutInflater layoutInflater = LayoutInflater.from(this);
            for (int i = 0; i < len; i++) {
                // The view is inflated with no parent because the tab attaches it when it becomes
                // the custom view.
                View view = layoutInflater.inflate(R.layout.layout_tab_image_view, null, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                imageView.setTag(Integer.valueOf(1));

                ImageUtils.setImage(mContext, imageView, images.get(i));

                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(view);
            }

            tabLayout.setVisibility(showContent ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setListener() {
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // adapter.getItem returns the fragment added for that index, not a fresh one.
        Fragment fragment = adapter.getItem(position);
        if (fragment != null && fragment instanceof ImageZoomFragment) {
            ImageZoomFragment imageZoomFragment = (ImageZoomFragment) fragment;
            imageZoomFragment.reset();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The extras are stored under the same keys that readIntent reads, so renaming a key on one
     * side breaks the other.
     */
    public static void start(Context context, ArrayList<DBImageModel> images, int position, int catalogId, int productId, String title, String colorBg, String colorText) {
        Intent intent = ThemeUtils.getIntent(context, ImageZoomActivity.class);
        intent.putParcelableArrayListExtra("images", images);
        intent.putExtra("position", position);
        intent.putExtra("catalogId", catalogId);
        intent.putExtra("productId", productId);
        intent.putExtra("title", title);
        intent.putExtra("color_bg", colorBg);
        intent.putExtra("color_text", colorText);
        context.startActivity(intent);
    }

    @Override
    public boolean onSingleTap() {
        // The state returned by toggleActionBar is kept, so the strip and getTitleVisibility
        // follow the bar.
        showContent = ViewUtils.toggleActionBar(this);
        // A tap can arrive before findView has bound tabLayout.
        if (tabLayout != null) {
            tabLayout.setVisibility(showContent ? View.VISIBLE : View.GONE);
        }
        return false;
    }

    @Override
    public int getTitleVisibility() {
        return (showContent ? View.VISIBLE : View.GONE);
    }
}
