// Stand-in for com.lee.wheel's WheelView (a TosGallery-based wheel picker): an android.widget.Gallery
// whose selected item is the picked value. Usable from layout XML.
package com.lee.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class WheelView extends Gallery {

	private boolean mScrollCycle;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 是否循环滚动; Gallery 只滚到两端为止, 调用方都传 false */
	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
	}
}
