/*
 * Pager adapter with one OverTempViewV3 page per OverTempItem: getView makes a fresh page view and
 * bindData hands the item to it.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;

import com.pelsalio.qbox_ble.base.CLPagerAdapter;
import com.pelsalio.qbox_ble.data.bean.OverTempItem;
import com.pelsalio.qbox_ble.widget.OverTempViewV3;

import java.util.List;

/**
 * 超温记录：每天一页
 */
public class OverTempAdapter extends CLPagerAdapter<OverTempItem, OverTempViewV3> {

	public OverTempAdapter(Context context) {
		super(context);
	}

	@Override
	protected OverTempViewV3 getView() {
		return new OverTempViewV3(context);
	}

	@Override
	protected void bindData(OverTempViewV3 view, OverTempItem item, int position) {
		view.setData(item);
	}

	public List<OverTempItem> getDatas() {
		return data;
	}

	public void addDatas(List<OverTempItem> items) {
		addData(items);
	}

	/**
	 * 用新数据替换全部页
	 */
	public void updateDatas(List<OverTempItem> items) {
		// Clearing first drops the old pages, then addData appends the new list onto the empty
		// one.
		data.clear();
		addData(items);
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据更新后重建已显示的页
		return POSITION_NONE;
	}

}
