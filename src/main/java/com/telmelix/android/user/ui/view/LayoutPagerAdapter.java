/*
 * Uses the same wrap-around slot layout as the fragment adapter, but for plain views: subclasses
 * build the view for a real index through getLayout, and each view is its own page key.
 */
package com.telmelix.android.user.ui.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class LayoutPagerAdapter extends PagerAdapter {
	private final List<Integer> mPageList;
	private int count = 0;

	public LayoutPagerAdapter(final int count) {
		this.count = count;
		if(count < 1) {
			throw new IllegalArgumentException("count must be greater than 0.");
		}

		this.mPageList = new ArrayList<Integer>();
		if(count > 1) {
			mPageList.add(count + 1);
			for (int i = 0; i < count; i++) {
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
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With count 3, positions 0 to 4 ask for layouts 2, 0, 1, 2, 0; with count 1 the single
		// slot asks for layout 0.
		View view = count < 2? getLayout(container, 0) :
				((position == mPageList.size() - 1)? getLayout(container, 0)
						: ((position == 0)?
						getLayout(container, mPageList.size() - 3)
						: getLayout(container, mPageList.get(position) - 1)
				))
				;
		// The view goes into the container before it is returned, and destroyItem removes that
		// same object, which isViewFromObject matches by identity.
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	protected abstract View getLayout(ViewGroup container, final int i);
}
