/*
 * Horizontal layout that builds one equal-width tab per adapter position and marks only the
 * current one selected. Tab clicks go to the OnItemSelectedListener without changing the
 * selection; the owner calls setCurrentItem to move it.
 */
package com.pelsalio.android.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 等分宽度的 tab 栏，选中的 tab 处于 selected 状态
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {

	private int mCurrentItem;
	private OnItemSelectedListener mListener;

	public FixedIndicatorView(Context context) {
		super(context);
	}

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(IndicatorAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No view is recycled: convertView is null and all old tabs were removed above.
			View tab = adapter.getViewForTab(i, null, this);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemSelected(position);
					}
				}
			});
			// Width 0 with weight 1 splits the width evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Reapplies the stored index so the new tabs show the earlier selection.
		setCurrentItem(mCurrentItem);
	}

	@Override
	public void setCurrentItem(int item) {
		// Stored even if out of range, in which case no tab is selected.
		mCurrentItem = item;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public int getCurrentItem() {
		return mCurrentItem;
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectedListener listener) {
		mListener = listener;
	}
}
