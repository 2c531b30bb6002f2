/*
 * Wraps a view the caller built as a row for UITableView. The table adds that same view instance
 * and finds the item by it in setClickable; the clickable flag starts true.
 */
package com.pelsalio.qbox_ble.widget.tableview;

import android.view.View;

/**
 * 以自定义视图显示的表格行
 */
public class ViewItem implements IListItem {

	private final View mView;
	private boolean mClickable = true;

	public ViewItem(View view) {
		mView = view;
	}

	public View getView() {
		return mView;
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
