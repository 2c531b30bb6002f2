// Stand-in for MPAndroidChart 2.x XAxis: holds the settings the project hands it.
package com.github.mikephil.charting.components;

public class XAxis {

	/**
	 * Only BOTTOM here; the library also has TOP, BOTH_SIDED and inside positions.
	 */
	public enum XAxisPosition {
		BOTTOM
	}

	private XAxisPosition mPosition;
	private boolean mDrawGridLines = true;
	private float mLabelRotationAngle;
	private float mTextSize;
	private int mLabelsToSkip;
	private int mTextColor;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public void setLabelRotationAngle(float angle) {
		mLabelRotationAngle = angle;
	}

	public void setTextSize(float size) {
		mTextSize = size;
	}

	public void setLabelsToSkip(int count) {
		mLabelsToSkip = count;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}
}
