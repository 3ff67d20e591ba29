/*
 * Builds the pages of an onboarding pager: one SplashPageFragment for each asset image, then a
 * final login page. The login page is always counted, so a null or empty image list still yields
 * exactly one page.
 */
package com.telmelix.android.user.ui.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.ui.base.fragment.SplashPageFragment;

import java.util.ArrayList;

public class OnBoardViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<DBAssetImage> onBoardImages;

    public OnBoardViewPagerAdapter(FragmentManager fm, ArrayList<DBAssetImage> onBoardImages) {
        super(fm);
        this.onBoardImages = onBoardImages;
    }

    @Override
    public Fragment getItem(int position) {
        // The last position is always the login page, created with id 0. For example, with 3
        // images getCount returns 4: positions 0 to 2 load images by index and position 3 shows
        // login.
        return (position == getCount() - 1) ? SplashPageFragment.newInstance(0, true) :
                SplashPageFragment.newInstance(onBoardImages.get(position).id, false);
    }

    @Override
    public int getCount() {
        int count = 1; // default 1 for login page
        if (onBoardImages != null && !onBoardImages.isEmpty()) {
            count += onBoardImages.size();
        }
        return count;
    }

}
