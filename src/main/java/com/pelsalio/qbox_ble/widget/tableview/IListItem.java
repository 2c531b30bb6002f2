package com.pelsalio.qbox_ble.widget.tableview;

/**
 * Contract for list items whose clickability can be read and changed.
 */
public interface IListItem {
	public boolean isClickable();

	public void setClickable(boolean clickable);
}
