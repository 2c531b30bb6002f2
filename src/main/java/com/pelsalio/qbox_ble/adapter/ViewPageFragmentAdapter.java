/*
 * Binds a ViewPager and its PagerSlidingTabStrip to a list of tab descriptions, and creates each
 * page Fragment on demand from its class name and argument Bundle. The constructor installs this
 * adapter on the pager and then links the strip to that pager. addTab and removeAll change the
 * list and then notify both the pager and the strip.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelsalio.qbox_ble.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 带 tab 栏的 ViewPager 页：每个 tab 一个 Fragment(类 + 参数)，增删 tab 时更新 tab 栏
 */
public class ViewPageFragmentAdapter extends FragmentStatePagerAdapter {

	/**
	 * Fixed record of one tab; args becomes the new Fragment's arguments.
	 */
	private static class TabInfo {
		final String title;
		final Class<?> clss;
		final Bundle args;

		TabInfo(String title, Class<?> clss, Bundle args) {
			this.title = title;
			this.clss = clss;
			this.args = args;
		}
	}

	private final Context mContext;
	private final PagerSlidingTabStrip mPagerStrip;
	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();

	public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pageStrip, ViewPager pager) {
		super(fm);
		mContext = pager.getContext();
		mPagerStrip = pageStrip;
		pager.setAdapter(this);
		mPagerStrip.setViewPager(pager);
	}

	public void addTab(String title, String tag, Class<?> clss, Bundle args) {
		mTabs.add(new TabInfo(title, clss, args));
		// Both notifications are needed: the pager rebuilds its pages and the strip redraws its
		// tab titles.
		notifyDataSetChanged();
		mPagerStrip.notifyDataSetChanged();
	}

	public void removeAll() {
		mTabs.clear();
		notifyDataSetChanged();
		mPagerStrip.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		// A new Fragment is made each time the pager asks; FragmentStatePagerAdapter keeps the
		// saved state of pages it destroys.
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}

	// tab 增删后重建各页, 不沿用旧位置上的 Fragment
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).title;
	}

}
