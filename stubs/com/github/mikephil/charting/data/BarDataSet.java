// Stand-in for MPAndroidChart 2.x BarDataSet: the bars of a BarChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

	private float mBarSpacePercent;

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setBarSpacePercent(float percent) {
		mBarSpacePercent = percent;
	}
}
