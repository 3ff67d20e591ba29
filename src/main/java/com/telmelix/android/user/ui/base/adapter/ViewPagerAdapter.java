/*
 * Serves a list of fragments, with an optional parallel list of tab titles, to a pager. Callers
 * fill it through a constructor or addFragment and empty it with clear. Titles are matched to
 * fragments by index alone. The removeCache flag decides whether a data change rebuilds every
 * page.
 */
package com.telmelix.android.user.ui.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> listFragment;
    private ArrayList<String> listNames;
    /**
     * When true, getItemPosition reports every page as gone, so notifyDataSetChanged recreates all
     * pages instead of keeping the current instances.
     */
    private boolean removeCache;

    public ViewPagerAdapter(FragmentManager fm) {
        this(fm, new ArrayList<Fragment>(), new ArrayList<String>());
    }

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragment) {
        this(fm, listFragment, new ArrayList<String>());
    }

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragment, ArrayList<String> listNames) {
        this(fm, listFragment, listNames, false);
    }

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragment, ArrayList<String> listNames, boolean removeCache) {
        super(fm);
        this.listFragment = listFragment;
        this.listNames = listNames;
        this.removeCache = removeCache;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }

    public void addFragment(Fragment fragment) {
        // Null fragments and ones already in the list (checked with contains, that is equals) are
        // skipped, so the same fragment never fills two pages.
        if (fragment != null && !listFragment.contains(fragment)) {
            listFragment.add(fragment);
        }
    }
    public void addFragment(Fragment fragment, String tabName) {
        if (fragment != null && !listFragment.contains(fragment)) {
            // The name is added only when its fragment is accepted, so a rejected duplicate does
            // not push an extra title into the list.
            listFragment.add(fragment);
            listNames.add(tabName);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions with no stored name fall back to the base title, which is null for a plain
        // PagerAdapter.
        return position >= 0 && position < listNames.size() ? listNames.get(position) : super.getPageTitle(position);
    }

    /**
     * Both lists are emptied, but the pager is not told; callers still need notifyDataSetChanged
     * before the old pages disappear.
     */
    public void clear(){
        listFragment.clear();
        listNames.clear();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return removeCache ? POSITION_NONE : super.getItemPosition(object);
    }
}
