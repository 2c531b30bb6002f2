/*
 * Supplies a tab pager with both its pages and its tab headers from one set of tab items given by
 * a subclass. The pager takes its page count from getTabFragCount. For each position it calls
 * getFragmentForPage and getViewForTab, and both read the same TabItem through getTabItem, so a
 * page and its tab label come from one item.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelsalio.android.bean.TabItem;
import com.pelsalio.android.ui.viewpager.TabViewPager;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.enums.TabPage;

public abstract class BaseTabFmAdapter extends TabViewPager.IndicatorFragmentPagerAdapter{
	
	private LayoutInflater mInflater;

	public BaseTabFmAdapter(FragmentManager fm, Context context) {
		super(fm);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return getTabFragCount();
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		final TabItem tabItem = getTabItem(position);
        // A null tab item gives the pager a null fragment instead of one built from the item's
        // type.
        return tabItem != null ? TabPage.newInstanceFm(tabItem.getType()) : null;
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
            // A recycled tab view is reused when the pager passes one; the cast requires the
            // tab_main root to be a FrameLayout.
            convertView = (FrameLayout) mInflater.inflate(R.layout.tab_main, container, false);
        }
        TextView tabText = (TextView) convertView.findViewById(R.id.tv_tab_title);
        final TabItem tabItem = getTabItem(position);
        if (tabItem != null) {
        	tabText.setText(tabItem.getTitleRes());
        	// Places the icon above the title; the zeros leave the left, right and bottom drawable
        	// slots empty.
        	tabText.setCompoundDrawablesWithIntrinsicBounds(0, tabItem.getIconRes(), 0, 0);
        }
        return convertView;
	}
	
	/**
	 * @return number of tab {@link Fragment}
	 */
    protected abstract int getTabFragCount();
    
    /**
     * @param position -- item position
     * @return {@link TabItem}
     */
    protected abstract TabItem getTabItem(int position);
}
