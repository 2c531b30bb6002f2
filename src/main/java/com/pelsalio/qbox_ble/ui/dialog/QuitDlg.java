/*
 * Shows a message dialog that the back key can't close and that has only the positive button.
 * withTitle and withListener fill the text and the callback, and each returns the dialog so they
 * can be chained. Tapping the button closes the dialog and then calls the callback, if one was
 * set.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;

/**
 * 退出提示框：只有"确定"，不可取消，点击后关闭并回调 OnSureListener.dismiss()
 */
public class QuitDlg extends Dialog {

	public interface OnSureListener {
		void dismiss();
	}

	private TextView tvContent;
	private OnSureListener listener;

	public QuitDlg(Context context) {
		super(context, R.style.BottomDialogStyleNoAnim);
		setContentView(R.layout.dialog_two_button);
		setCancelable(false);
		tvContent = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.btn_nagative).setVisibility(View.GONE);
		findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, so the listener always runs after it is gone; with a
				// null listener nothing more happens.
				dismiss();
				if (listener != null) {
					listener.dismiss();
				}
			}
		});
	}

	public QuitDlg withTitle(String title) {
		tvContent.setText(title);
		return this;
	}

	public QuitDlg withListener(OnSureListener listener) {
		this.listener = listener;
		return this;
	}

}
