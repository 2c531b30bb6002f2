package com.pelsalio.android.ui.viewpager;

import android.view.View;
import android.view.ViewGroup;

/**
 * 页签指示器：显示一排 tab，点击 tab 通知选中
 */
public interface Indicator {

	/** 按 adapter 生成 tab 视图 */
	void setAdapter(IndicatorAdapter adapter);

	/** 选中第 item 个 tab（不回调监听） */
	void setCurrentItem(int item);

	/**
	 * The last index passed to setCurrentItem.
	 */
	int getCurrentItem();

	/** 用户点击 tab 时回调 */
	void setOnItemSelectListener(OnItemSelectedListener listener);

	interface IndicatorAdapter {
		int getCount();

		View getViewForTab(int position, View convertView, ViewGroup container);
	}

	interface OnItemSelectedListener {
		/**
		 * select is the zero-based position of the clicked tab.
		 */
		void onItemSelected(int select);
	}
}
