package com.pelsalio.qbox_ble.widget.banner;

import android.content.Context;
import android.view.View;

/**
 * Banner 每一页的视图持有者，由 CBViewHolderCreator 创建
 */
public interface Holder<T> {
	/** 创建这一页的视图 */
	View createView(Context context);

	/** 把第 position 条数据显示到视图上 */
	void UpdateUI(Context context, int position, T data);
}
