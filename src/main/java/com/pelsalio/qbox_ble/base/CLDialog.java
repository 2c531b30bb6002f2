/*
 * Base DialogFragment. onCreateDialog builds a plain Dialog with the subclass's style, applies the
 * stored gravity and outside-touch setting, then lets the subclass fill it in initDialog. Both
 * setters work before or after creation: they store the value for onCreateDialog and also apply it
 * to the live dialog when one exists. Only a cancel, not every dismissal, is passed to the
 * optional listener.
 */
package com.pelsalio.qbox_ble.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.pelsalio.qbox_ble.R;

/**
 * 所有对话框的基类：子类在 initDialog 里填充内容
 */
public abstract class CLDialog extends DialogFragment {

	/** 对话框被取消（返回键/点外部）时回调 */
	public interface OnDismissListener {
		void onCancel();
	}

	private Dialog mDialog;
	private int gravity = Gravity.BOTTOM;
	private boolean canceledOnTouchOutside = true;
	private OnDismissListener onDismissListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mDialog = new Dialog(getActivity(), getAnimStyle());
		mDialog.getWindow().setGravity(gravity);
		mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		initDialog(mDialog);
		return mDialog;
	}

	protected abstract void initDialog(Dialog dialog);

	/**
	 * Subclasses override this to choose another dialog theme.
	 */
	protected int getAnimStyle() {
		return R.style.BottomDialogStyleNoAnim;
	}

	/** 加载布局并注入 @ViewInject/@OnClick */
	protected View inflateContentView(int layoutId) {
		View view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
		// This binds the fragment's annotated fields and click methods to views in the new layout,
		// so those fields are usable only after this call.
		ViewUtils.inject(this, view);
		return view;
	}

	public void setDialogGravity(int gravity) {
		this.gravity = gravity;
		if (mDialog != null) {
			mDialog.getWindow().setGravity(gravity);
		}
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		this.canceledOnTouchOutside = cancel;
		if (mDialog != null) {
			mDialog.setCanceledOnTouchOutside(cancel);
		}
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// super runs first so DialogFragment keeps its own cancel handling.
		super.onCancel(dialog);
		if (onDismissListener != null) {
			onDismissListener.onCancel();
		}
	}
}
