/*
 * Adapts n fragments to a wrap-around pager: slot 0 repeats the last page and the final slot
 * repeats the first, so subclasses supply fragments only by real index through getFragment.
 */
package com.telmelix.android.user.ui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CircularFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private final List<Integer> mPageList;
	private int count = 0;

	public CircularFragmentPagerAdapter(FragmentManager fm, final int count) {
		super(fm);
		this.count = count;
		if(count < 1) {
			throw new IllegalArgumentException("count must be greater than 0.");
		}

		this.mPageList = new ArrayList<Integer>();
		if(count > 1) {
			mPageList.add(count + 1);
			for(int i = 0; i < count; i++) {
				mPageList.add(i + 1);
			}
		}
		mPageList.add(0);
	}


	@Override
	public int getCount() {
		return count < 2? mPageList.size():
				(mPageList.size() > 2? mPageList.size() : 0);
	}

	@Override
	public Fragment getItem(int position) {
		// With count 3 the list is [4, 1, 2, 3, 0] and positions 0 to 4 give fragments 2, 0, 1, 2,
		// 0; with count 1 there is one slot, fragment 0.
		return count < 2? getFragment(mPageList.get(0)):
				(
						(position == mPageList.size() - 1)? getFragment(0)
								: ((position == 0)?
								getFragment(mPageList.size() - 3)
								: getFragment(mPageList.get(position) - 1)
						)
				);
	}

	protected abstract Fragment getFragment(final int i);
}
