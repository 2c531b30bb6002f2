/*
 * Builds a centred one-button dialog on top of CLDialog. setMsg and setBtnText only store strings
 * in fields, and initDialog copies them onto the views. Text set after initDialog has run is
 * therefore not shown.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLDialog;

/**
 * 单按钮提示框，与 TwoButtonDialog 共用布局，隐藏左侧按钮
 */
public class SingleButtonDialog extends CLDialog {

	@ViewInject(R.id.tv_content)
	private TextView tvContent;
	@ViewInject(R.id.btn_nagative)
	private Button btnNagetive;
	@ViewInject(R.id.btn_positive)
	private Button btnPositive;
	private String msg;
	private String btnText;

	@Override
	protected void initDialog(Dialog dialog) {
		setDialogGravity(Gravity.CENTER);
		View contentView = inflateContentView(R.layout.dialog_two_button);
		btnNagetive.setVisibility(View.GONE);
		// A null msg or btnText leaves the layout's own text in place.
		if (msg != null) {
			tvContent.setText(msg);
		}
		if (btnText != null) {
			btnPositive.setText(btnText);
		}
		dialog.setContentView(contentView);
	}

	public SingleButtonDialog setMsg(String msg) {
		this.msg = msg;
		return this;
	}

	public SingleButtonDialog setBtnText(String btnText) {
		this.btnText = btnText;
		return this;
	}

	/**
	 * The only action is to close the dialog; nothing is reported back to the caller.
	 */
	@OnClick(R.id.btn_positive)
	public void onClick(View view) {
		dismiss();
	}

}
