/*
 * Builds a tab screen inside a fragment: after CLFragment injects the indicator and pager from the
 * tab_page_top layout, onCreateViewNew wires them into a TabViewPager whose adapter asks the
 * subclass for the tab count and each TabItem.
 */
package com.pelsalio.qbox_ble.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.pelsalio.android.bean.TabItem;
import com.pelsalio.android.ui.viewpager.Indicator;
import com.pelsalio.android.ui.viewpager.SViewPager;
import com.pelsalio.android.ui.viewpager.TabViewPager;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.BaseTabFmAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 带tab页的fragment
 * 
 */
public abstract class BaseTabPageFm extends CLFragment {

	@ViewInject(R.id.tabmain_indicator)
	private Indicator indicator;
	@ViewInject(R.id.content_frame)
	private SViewPager viewPager;
	protected TabViewPager tabViewPager;

	@Override
	protected int getLayoutId() {
		return R.layout.tab_page_top;
	}

	@Override
	protected void onCreateViewNew(Bundle savedInstanceState) {
		tabViewPager = new TabViewPager(indicator, viewPager);
		// Uses the child fragment manager, so the tab fragments are nested in this fragment rather
		// than in the activity.
		tabViewPager.setAdapter(new TabFmAdapter(getChildFragmentManager()));
		// Swiping is turned off, so pages change only through the indicator.
		viewPager.setCanScroll(false);
		// Keeping as many offscreen pages as there are tabs keeps every tab's fragment alive once
		// created.
		viewPager.setOffscreenPageLimit(getTabFragCount());
		tabViewPager.setCurrentItem(0, false);
	}

	/**
	 * Forwards both questions the base adapter asks to the outer fragment's abstract methods.
	 */
	private class TabFmAdapter extends BaseTabFmAdapter {

		public TabFmAdapter(FragmentManager fm) {
			super(fm, getActivity());
		}

		@Override
		protected int getTabFragCount() {
			return BaseTabPageFm.this.getTabFragCount();
		}

		@Override
		protected TabItem getTabItem(int position) {
			return BaseTabPageFm.this.getTabItem(position);
		}
	}
	/**
	 * tab页的个数
	 * @return
	 */
	protected abstract int getTabFragCount();
	/**
	 * tab的各个参数
	 * @return
	 */
	protected abstract TabItem getTabItem(int position);

}
