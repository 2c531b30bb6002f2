// Stand-in for MPAndroidChart 2.x ChartData: base of BarData/LineData, holds the x labels and the data sets.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

	private final List<String> mXVals;
	private final List<T> mDataSets;

	public ChartData(List<String> xVals, List<T> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<T> getDataSets() {
		return mDataSets;
	}
}
