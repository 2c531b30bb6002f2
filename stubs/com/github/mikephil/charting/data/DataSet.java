// Stand-in for MPAndroidChart 2.x DataSet: base of BarDataSet/LineDataSet, holds the entries, the label
// and the value settings shared by both.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public abstract class DataSet<T extends Entry> {

	private final List<T> mYVals;
	private final String mLabel;
	private int[] mColors;
	private float mValueTextSize;
	private boolean mHighlightEnabled = true;
	private ValueFormatter mValueFormatter;

	public DataSet(List<T> yVals, String label) {
		// Null stays null here; the library substitutes an empty list.
		mYVals = yVals;
		mLabel = label;
	}

	public List<T> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColors = new int[] { color };
	}

	public void setColors(int[] colors) {
		mColors = colors;
	}

	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		mValueFormatter = formatter;
	}
}
