/*
 * Base Dialog that sets the theme, inflates the layout and injects annotated members inside its
 * constructor. getLayoutId and getTheme run there, before any subclass field is initialised, so
 * they should return constants.
 */
package com.pelsalio.qbox_ble.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;

/**
 * 普通Dialog基类：子类给出布局和主题(0 为默认主题)，布局中的 @ViewInject/@OnClick 自动注入
 */
public abstract class ClAlertDialog extends Dialog {

	public ClAlertDialog(Context context) {
		super(context);
		// 构造参数中不能调用实例方法，主题在加载布局之前设置
		if (getTheme() != 0) {
			// The theme goes on the context before inflating, so the layout picks up its
			// attributes.
			getContext().setTheme(getTheme());
		}
		View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
		setContentView(view);
		ViewUtils.inject(this, view);
	}

	protected abstract int getLayoutId();

	protected abstract int getTheme();

}
