/*
 * Thin abstract base over CWAdapter that adds a replace-all operation.
 */
package com.pelsalio.qbox_ble.base;

import android.content.Context;

import com.pelsalio.qbox_ble.adapter.CWAdapter;

import java.util.List;

/**
 * 列表Adapter基类，与 CWAdapter 同一实现(getViewNew, inflaterContertView, mInflater, addData, getItem)
 */
public abstract class CLAdapter<T> extends CWAdapter<T> {

	public CLAdapter(Context context) {
		super(context);
	}

	/**
	 * 用新数据替换原有数据
	 */
	public void refreshData(List<T> data) {
		// The shared data list is cleared first, so addData appends onto an empty list.
		this.data.clear();
		addData(data);
	}

}
