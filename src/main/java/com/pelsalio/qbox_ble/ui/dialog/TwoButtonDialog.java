/*
 * A centered confirm dialog with two buttons and either a single message or a title-plus-detail
 * layout. Texts are stored by chainable setters and copied onto the views in initDialog. Any text
 * left null keeps the layout's default. Click listeners are looked up only when a button is
 * pressed, so they may be attached before or after the dialog is shown. Either button runs its
 * listener, if any, and then dismisses the dialog.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TwoButtonDialog extends CLDialog {
	
	@ViewInject(R.id.btn_nagative)
	private Button btnNagetive;
	@ViewInject(R.id.btn_positive)
	private Button btnPositive;
	@ViewInject(R.id.tv_content)
	private TextView tvContent;
	@ViewInject(R.id.tv_detail)
	private TextView tvDetail;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	/**
	 * Held texts are applied once in initDialog. A null value means the layout's own text is kept.
	 */
	private String nagative;
	private String positive;
	private String message;
	private String title;
	private String detail;
	
	/**
	 * The listener receives the clicked button view. The dialog dismisses itself afterwards, so a
	 * listener does not need to.
	 */
	private OnClickListener nagativeListener;
	private OnClickListener positiveListener;

	@Override
	protected void initDialog(Dialog dialog) {
		setDialogGravity(Gravity.CENTER);
		View contentView = inflateContentView(R.layout.dialog_two_button);
		ViewUtils.inject(this, contentView);
		if (nagative != null) {
			btnNagetive.setText(nagative);
		}
		if (positive != null) {
			btnPositive.setText(positive);
		}
		if (message != null) {
			tvContent.setText(message);
		}
		// Setting a title switches layouts: the title and detail views are shown and the message
		// view is hidden. The message is still set on the hidden view. The detail is applied only
		// in this branch, so setDetail without setTitle has no visible effect.
		if (title != null) {
			tvTitle.setText(title);
			tvDetail.setText(detail);
			tvTitle.setVisibility(View.VISIBLE);
			tvDetail.setVisibility(View.VISIBLE);
			tvContent.setVisibility(View.GONE);
		}
		
		dialog.setContentView(contentView);
	}

	@Override
	protected int getAnimStyle() {
		return R.style.BottomDialogStyleNoAnim;
	}
	
	/**
	 * Each setter returns this so calls can be chained before show.
	 */
	public TwoButtonDialog setNagativeText(String nagative) {
		this.nagative = nagative;
		return this;
	}
	
	public TwoButtonDialog setPositiveText(String positive) {
		this.positive = positive;
		return this;
	}
	
	public TwoButtonDialog setMessage(String message) {
		this.message = message;
		return this;
	}
	
	public TwoButtonDialog setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public TwoButtonDialog setDetail(String detail) {
		this.detail = detail;
		return this;
	}
	
	
	@OnClick({ R.id.btn_nagative, R.id.btn_positive })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_nagative:
				if (nagativeListener != null) {
					nagativeListener.onClick(view);
				}
				dismiss();
				break;
			case R.id.btn_positive:
				if (positiveListener != null) {
					positiveListener.onClick(view);
				}
				dismiss();
				break;
			default:
				break;
		}
	}
	public TwoButtonDialog setOnNagativeClickListener(OnClickListener onClick) {
		this.nagativeListener = onClick;
		return this;
	}
	
	public TwoButtonDialog setOnPositiveClickListener(OnClickListener onClick) {
		this.positiveListener = onClick;
		return this;
	}

	
	
}
