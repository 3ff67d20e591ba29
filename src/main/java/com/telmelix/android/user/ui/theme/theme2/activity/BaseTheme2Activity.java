/*
 * Hosts the theme-2 screens as a tabbed pager: a TabLayout bound to a ViewPager whose
 * ViewPagerAdapter is created once and refilled by each subclass's populateAdapterData. updateUI
 * refills the pages, then 100 ms later on the main thread re-selects the current tab and notifies
 * the fragment on that page. Page swipes reach the same pageSelected routine through the
 * page-change listener. Subclasses supply the log tag and page content, and may replace the empty
 * callApi and the always-false isValidApiTag.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.ui.base.activity.BaseUpdateActivity;
import com.telmelix.android.user.ui.base.adapter.ViewPagerAdapter;
import com.telmelix.android.user.ui.theme.theme2.fragment.BaseFragment;

import java.util.ArrayList;

abstract public class BaseTheme2Activity extends BaseUpdateActivity implements ViewPager.OnPageChangeListener {

    /**
     * Fixed theme value passed to setupActivity, so analytics from every subclass are tagged as
     * theme 2.
     */
    final AnalyticsConstants.THEME theme = AnalyticsConstants.THEME.THEME_2;

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected ViewPagerAdapter adapter;

    /**
     * Bound to the main looper in onCreate and used for the delayed tab re-selection in updateUI.
     */
    private Handler handler;

    abstract public String getLogClass();

    @Override
    protected void callApi() {}

    @Override
    protected boolean isValidApiTag(APITag apiTag) {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page starts as PLACEHOLDER; subclasses such as CategoryActivity and ProductActivity
        // overwrite mPage later.
        setupActivity(getLogClass(), getLayoutResId(), theme, AnalyticsConstants.PAGE.PLACEHOLDER);

        handler = new Handler(getMainLooper());
    }

    @LayoutRes
    public int getLayoutResId() {
        return R.layout.theme2_activity_main_layout;
    }

    @Override
    public void readIntent() {
        super.readIntent();
    }

    @Override
    public void loadFromStorage() {}

    @Override
    public void configData() {
        super.configData();
    }

    @Override
    public void findView() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void configView() {
        // The adapter is built and bound only on the first call, so later calls keep the same
        // adapter and the same TabLayout binding.
        if (adapter == null) {
            adapter = new ViewPagerAdapter(getSupportFragmentManager(),
                    new ArrayList<Fragment>(), new ArrayList<String>(), true);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void setListener() {
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void updateUI() {
        populateAdapterData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If no tab is selected the position is -1; getTabAt then returns null, and the
                // index is clamped to 0 before the page is notified.
                int index = tabLayout.getSelectedTabPosition();
                TabLayout.Tab tab = tabLayout.getTabAt(index);
                if (tab != null) {
                    tab.select();
                }
                pageSelected(index <= 0 ? 0 : index);
            }
        }, 100);
    }

    abstract public void populateAdapterData();

    protected boolean selectPage(int pageIndex) {
        boolean isValid = false;
        // Out-of-range indexes are ignored and reported as false. For example, with 3 pages index
        // 3 returns false and the pager stays put; valid moves jump without animation.
        if (pageIndex >= 0 && pageIndex < adapter.getCount()) {
            isValid = true;
            viewPager.setCurrentItem(pageIndex, false);
        }
        return isValid;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        pageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    private void pageSelected(int position) {
        // Only BaseFragment pages are told they were selected, and only then is the tab indicator
        // recoloured with the theme background.
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            Fragment fragment = adapter.getItem(position);
            if (fragment != null && fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.onFragmentSelected();

                tabLayout.setSelectedTabIndicatorColor(getThemeBGColor());
            }
        }
    }
}
