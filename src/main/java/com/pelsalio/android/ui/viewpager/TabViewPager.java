/*
 * Links an Indicator and a ViewPager both ways: a tab click moves the pager without animation, and
 * each page change updates the indicator and reports the previous and new page to an optional
 * listener. One adapter supplies both the tab views and, through a wrapped FragmentPagerAdapter,
 * the fragments, so both use the same count.
 */
package com.pelsalio.android.ui.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把 Indicator（tab 栏）与 ViewPager（fragment 页）绑在一起：点 tab 翻页，翻页选中 tab
 */
public class TabViewPager {

	private final Indicator indicatorView;
	private final ViewPager viewPager;
	private OnIndicatorPageChangeListener onIndicatorPageChangeListener;
	/**
	 * Last page seen by onPageSelected, reported as preItem on the next change.
	 */
	private int currentItem;

	public TabViewPager(Indicator indicator, ViewPager viewPager) {
		this.indicatorView = indicator;
		this.viewPager = viewPager;
		indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int select) {
				// Jumps without smooth scrolling; the indicator is then updated through
				// onPageSelected.
				TabViewPager.this.viewPager.setCurrentItem(select, false);
			}
		});
		// setOnPageChangeListener replaces any single listener set earlier on this pager.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicatorView.setCurrentItem(position);
				// Saved before being overwritten, e.g. moving from page 0 to 2 reports (0, 2).
				int preItem = currentItem;
				currentItem = position;
				if (onIndicatorPageChangeListener != null) {
					onIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
				}
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		viewPager.setAdapter(adapter.pagerAdapter);
		indicatorView.setAdapter(adapter);
		// Syncs the stored page and the indicator to whatever page the pager is on after the
		// adapter is set.
		currentItem = viewPager.getCurrentItem();
		indicatorView.setCurrentItem(currentItem);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		viewPager.setCurrentItem(item, smoothScroll);
		// Also set directly so the indicator matches even when the pager reports no change.
		indicatorView.setCurrentItem(item);
	}

	public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
		this.onIndicatorPageChangeListener = listener;
	}

	public interface OnIndicatorPageChangeListener {
		void onIndicatorPageChange(int preItem, int currentItem);
	}

	/**
	 * 每页一个 Fragment，每页一个 tab 视图
	 */
	public static abstract class IndicatorFragmentPagerAdapter implements Indicator.IndicatorAdapter {

		/**
		 * Wrapped pager adapter built from the same getCount and getFragmentForPage.
		 */
		private final FragmentPagerAdapter pagerAdapter;

		public IndicatorFragmentPagerAdapter(FragmentManager fm) {
			// FragmentPagerAdapter calls getItem only when the manager has no fragment for that
			// position, so getFragmentForPage should create a new one.
			pagerAdapter = new FragmentPagerAdapter(fm) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}
			};
		}

		@Override
		public abstract int getCount();

		@Override
		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);
	}
}
