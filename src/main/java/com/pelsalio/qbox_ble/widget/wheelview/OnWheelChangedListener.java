/*
 * WheelView calls this each time its current index changes, passing the old and new index.
 */
package com.pelsalio.qbox_ble.widget.wheelview;

/**
 * WheelView 当前条目变化的监听
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
