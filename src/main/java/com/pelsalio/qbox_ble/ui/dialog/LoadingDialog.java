/*
 * Centered loading dialog whose message may be set before or after the view exists; setMsg stores
 * the text and updates the view only when it is bound.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLDialog;

/**
 * 加载中对话框
 */
public class LoadingDialog extends CLDialog {

	@ViewInject(R.id.tv_content)
	private TextView tvMsg;
	private String msg;

	@Override
	protected void initDialog(Dialog dialog) {
		setDialogGravity(Gravity.CENTER);
		View contentView = inflateContentView(R.layout.dialog_loading);
		// Re-applies the stored message after inflation, so text set earlier appears once tvMsg is
		// bound.
		setMsg(msg);
		dialog.setContentView(contentView);
	}

	public void setMsg(String msg) {
		this.msg = msg;
		if (tvMsg != null) {
			tvMsg.setText(msg);
		}
	}
}
