/*
 * Callback with no arguments that implementers receive when a tab is selected again.
 */
package com.pelsalio.qbox_ble.ui.fragment.interf;

public interface OnTabReselectListener {
	public void onTabReselect();
}
