/*
 * Wraps an adapter item view, injects annotated fields from it, and stores itself as the view's
 * tag for later lookup.
 */
package com.pelsalio.qbox_ble.base;

import android.view.View;

import com.lidroid.xutils.ViewUtils;

/**
 * 功能：Adapter的item的ViewHolder
 */
public class CLViewHolder {
	private View view;

	public CLViewHolder(View view) {
		this.view = view;
		ViewUtils.inject(this, view);
		view.setTag(this);
	}

	protected View findViewById(int id) {
		return view.findViewById(id);
	}

}
