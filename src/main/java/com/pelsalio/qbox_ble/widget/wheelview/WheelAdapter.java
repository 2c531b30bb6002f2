/*
 * Gives WheelView an item count and the label for each index from 0 to count - 1.
 */
package com.pelsalio.qbox_ble.widget.wheelview;

/**
 * WheelView 的数据
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
