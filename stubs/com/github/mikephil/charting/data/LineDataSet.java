// Stand-in for MPAndroidChart 2.x LineDataSet: one line of a LineChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

	private int mCircleColor;
	private int mValueTextColor;
	private float mCircleSize;
	private float mLineWidth;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	/**
	 * Stored as given; MPAndroidChart clamps the width to 0.2-10 and converts dp to pixels.
	 */
	public void setLineWidth(float width) {
		mLineWidth = width;
	}
}
