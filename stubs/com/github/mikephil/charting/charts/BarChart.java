// Stand-in for MPAndroidChart 2.x BarChart: a View holding BarData and settings; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

	private boolean mDrawBarShadow;
	private boolean mDrawValueAboveBar = true;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	public void setDrawValueAboveBar(boolean enabled) {
		mDrawValueAboveBar = enabled;
	}
}
