/*
 * Holds a title and a clickable flag that starts true. UITableView draws it as a titled row and
 * checks the flag when the row is tapped.
 */
package com.pelsalio.qbox_ble.widget.tableview;

/**
 * 只有标题的表格行
 */
public class BasicItem implements IListItem {

	private final String mTitle;
	private boolean mClickable = true;

	public BasicItem(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}
}
