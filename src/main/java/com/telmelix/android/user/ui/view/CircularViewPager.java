/*
 * Pager that wraps around: with an adapter of three or more slots it starts on slot 1, and when a
 * copy slot at either end is selected it moves without animation to the real page that the slot
 * copies.
 */
package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CircularViewPager extends ViewPager {
	public CircularViewPager(Context context) {
		this(context, null);
	}

	public CircularViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setOffscreenPageLimit(1);
	}

	@Override public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Only adapters of 3 or more pages get wrapping, which means at least 2 real pages plus
		// copies. Item 1 is the first real page. A null adapter clears the pager.
		if(adapter != null && adapter.getCount() > 2) {
			addOnPageChangeListener(new CircularViewPagerListener());
			setCurrentItem(1);
		}
	}

	private class CircularViewPagerListener implements ViewPager.OnPageChangeListener {
		private static final int DELAY = 200;

		@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

		@Override public void onPageSelected(final int position) {
			// The jump runs 200 ms after selection from the view's message queue, not inside the
			// selection callback itself.
			CircularViewPager.this.postDelayed(new Runnable() {
				@Override public void run() {
					loopCurrentItem(position);
				}
			}, DELAY);
		}

		@Override public void onPageScrollStateChanged(int state) { }

		private void loopCurrentItem(final int position) {
			int pageCount = CircularViewPager.this.getAdapter().getCount();
			// With five slots, landing on slot 4 jumps to slot 1 and landing on slot 0 jumps to
			// slot 3, which are the pages the adapter shows in those copies.
			if(position == pageCount - 1) {
				CircularViewPager.this.setCurrentItem(1, false);
			} else if(position == 0) {
				CircularViewPager.this.setCurrentItem(pageCount - 2, false);
			}
		}
	}
}
