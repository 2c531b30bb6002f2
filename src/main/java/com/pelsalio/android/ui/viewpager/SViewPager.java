/*
 * ViewPager whose touch paging can be switched off: with canScroll false it neither intercepts nor
 * handles touches, so children still receive them and setCurrentItem still changes pages.
 */
package com.pelsalio.android.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的 ViewPager
 */
public class SViewPager extends ViewPager {

	private boolean canScroll = true;

	public SViewPager(Context context) {
		super(context);
	}

	public SViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so the pager's own touch handling is not called at all while
		// disabled.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
