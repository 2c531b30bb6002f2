/*
 * Shows the new-version prompt as a TwoButtonDialog on the given activity's support fragment
 * manager. In this code, both buttons only dismiss the dialog.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelsalio.qbox_ble.base.CLActivity;

public class VersionUpdateDialog {
	private CLActivity activity;
	private VersionUpdateDialog(CLActivity activity) {
		this.activity = activity;
		
	}
	/**
	 * Creates a new wrapper on every call; no instance is shared.
	 */
	public static VersionUpdateDialog getInstance(CLActivity activity) {
		return new VersionUpdateDialog(activity);
	}
	
	public void show() {
		final TwoButtonDialog dialog = new TwoButtonDialog();
		dialog.setMessage("发现新版本，是否更新？");
		// The negative button carries the "update now" text and the positive button the "not now"
		// text.
		dialog.setNagativeText("现在更新");
		dialog.setPositiveText("暂不更新");
		dialog.show(activity.getSupportFragmentManager(), "VersionUpdateDialog");
		// The listeners are attached after show, which works because TwoButtonDialog reads them
		// only when a button is clicked.
		dialog.setOnNagativeClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnPositiveClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
