/*
 * Adds nothing to its parent; only the type name differs, so menu rows render exactly like chooser
 * rows.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;

/**
 * 侧滑菜单列表：每项一行文字，与 ChooseDialogAdapter 同一实现
 */
public class MainMenuAdapter extends ChooseDialogAdapter {

	public MainMenuAdapter(Context context) {
		super(context);
	}

}
