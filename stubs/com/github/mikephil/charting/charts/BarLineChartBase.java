// Stand-in for MPAndroidChart 2.x BarLineChartBase: base of BarChart/LineChart. A plain View (usable from
// layout XML) that holds the data, axes, legend and settings the project hands it; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

	private T mData;
	private final Legend mLegend = new Legend();
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();

	private String mDescription;
	private String mNoDataText;
	private String mNoDataTextDescription;
	private boolean mDragEnabled;
	private boolean mDrawBorders;
	private boolean mDrawGridBackground;
	private boolean mDrawMarkerViews;
	private boolean mPinchZoom;
	private boolean mScaleXEnabled;
	private boolean mScaleYEnabled;
	private boolean mTouchEnabled;
	private int mGridBackgroundColor;
	private float mVisibleXRangeMaximum;
	private float mVisibleXRangeMinimum;
	private float mZoomX = 1f;
	private float mZoomY = 1f;
	private final float[] mExtraOffsets = new float[4];

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only stores the data and redraws; the library also recomputes value ranges and offsets from
	 * the new data.
	 */
	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	/** 库里清除高亮/触摸跟踪; 这里没有触摸状态 */
	public void resetTracking() {
	}

	/**
	 * Only multiplies the stored factors and ignores x and y; the library zooms the viewport
	 * around that point.
	 */
	public void zoom(float scaleX, float scaleY, float x, float y) {
		mZoomX *= scaleX;
		mZoomY *= scaleY;
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
		mExtraOffsets[0] = left;
		mExtraOffsets[1] = top;
		mExtraOffsets[2] = right;
		mExtraOffsets[3] = bottom;
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
	}

	public void setNoDataTextDescription(String text) {
		mNoDataTextDescription = text;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setDrawBorders(boolean enabled) {
		mDrawBorders = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setDrawMarkerViews(boolean enabled) {
		mDrawMarkerViews = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setScaleXEnabled(boolean enabled) {
		mScaleXEnabled = enabled;
	}

	public void setScaleYEnabled(boolean enabled) {
		mScaleYEnabled = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setGridBackgroundColor(int color) {
		mGridBackgroundColor = color;
	}

	public void setVisibleXRangeMaximum(float maxXRange) {
		mVisibleXRangeMaximum = maxXRange;
	}

	public void setVisibleXRangeMinimum(float minXRange) {
		mVisibleXRangeMinimum = minXRange;
	}
}
