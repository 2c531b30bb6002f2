/*
 * A RelativeLayout that can derive one dimension from the other. setRatio stores an AspectRatio
 * and requests a new layout, and onMeasure replaces the derived spec with an exact size. Every
 * constructor calls the empty init hook, so subclasses can inflate their content there.
 */
package com.pelsalio.qbox_ble.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * 可按比例（AspectRatio）确定宽高的 RelativeLayout，子类在 init 中加载布局
 */
public class CWRelativeLayout extends RelativeLayout {

	private AspectRatio mRatio;

	public CWRelativeLayout(Context context) {
		super(context);
		init(context, LayoutInflater.from(context), null);
	}

	public CWRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, LayoutInflater.from(context), attrs);
	}

	public CWRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, LayoutInflater.from(context), attrs);
	}

	protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
	}

	public void setRatio(AspectRatio ratio) {
		mRatio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRatio != null) {
			if (mRatio.widthFixed) {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				// Example: width 720 with ratio 0.5 gives an exact height of 360. The product is
				// truncated, so 0.33 × 100 gives 33.
				heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio.ratio), MeasureSpec.EXACTLY);
			} else {
				int height = MeasureSpec.getSize(heightMeasureSpec);
				// Here the height is the given side: height 300 with ratio 0.5 gives an exact
				// width of 600.
				widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height / mRatio.ratio), MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
