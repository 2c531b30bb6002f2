/*
 * Shows and hides a loading dialog for one Volley request on the current activity. onStart creates
 * the dialog only when isDialog is set and an activity exists; onFinish dismisses it only if one
 * was shown. The dismiss listener's onCancel cancels the request and then tells the activity
 * through onRequestCancel.
 */
package com.pelsalio.common.network;

import com.android.volley.Request;
import com.pelsalio.qbox_ble.AppManager;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.base.CLDialog;
import com.pelsalio.qbox_ble.ui.dialog.LoadingDialog;

public class LoadingDialogHelper {

	private String tag;
	private boolean isDialog;
	private LoadingDialog dialog;
	private Request<?> request;

	public LoadingDialogHelper(Request<?> request, String tag, boolean isDialog) {
		this.tag = tag;
		this.isDialog = isDialog;
		this.request = request;
		if (request == null)
			throw new IllegalArgumentException("request may not be null !");
	}

	public void onStart() {
		if (isDialog) {
			final CLActivity activity = AppManager.getInstance()
					.currentActivity();
			if (activity != null) {
				dialog = new LoadingDialog();
				dialog.setCanceledOnTouchOutside(false);
				// The tag passed in becomes the dialog's message text, not an identifier.
				dialog.setMsg(tag);
				dialog.show(activity.getSupportFragmentManager(), "LoadingDialog");
				dialog.setCancelable(false);
				dialog.setOnDismissListener(new CLDialog.OnDismissListener() {
					@Override
					public void onCancel() {
						request.cancel();
						activity.onRequestCancel();
					}
				});
			}
		}
	}

	public void onFinish() {
		if (dialog != null)
			dialog.dismiss();
	}

}
