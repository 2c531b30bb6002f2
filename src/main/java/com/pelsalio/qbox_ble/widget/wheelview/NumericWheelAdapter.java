/*
 * Supplies WheelView with decimal labels for a range of integers, computing each label from its
 * index.
 */
package com.pelsalio.qbox_ble.widget.wheelview;

/**
 * 从 minValue 到 maxValue（含）的整数
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: 1 to 12 gives 12 - 1 + 1 = 12 items, and getItem(11) returns "12".
		// Callers keep the index within 0 to count - 1.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return Integer.toString(minValue + index);
	}
}
