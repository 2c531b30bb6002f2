// Stand-in for MPAndroidChart 2.x YAxis: holds the settings the project hands it.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis {

	private int mLabelCount;
	private boolean mForceLabels;
	private float mAxisMaxValue = Float.NaN;
	private float mAxisMinValue = Float.NaN;
	private boolean mDrawAxisLine = true;
	private boolean mDrawGridLines = true;
	private boolean mDrawLabels = true;
	private int mTextColor;
	private YAxisValueFormatter mValueFormatter;

	/**
	 * The count is stored unclamped; the library limits it to between 2 and 25.
	 */
	public void setLabelCount(int count, boolean force) {
		mLabelCount = count;
		mForceLabels = force;
	}

	public void setAxisMaxValue(float max) {
		mAxisMaxValue = max;
	}

	public void setAxisMinValue(float min) {
		mAxisMinValue = min;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public void setValueFormatter(YAxisValueFormatter formatter) {
		mValueFormatter = formatter;
	}
}
