/*
 * A contract for showing a loading dialog with a text message, a string resource or no text, and
 * for hiding it.
 */
package com.pelsalio.qbox_ble.ui.dialog.inter;

import com.pelsalio.qbox_ble.ui.dialog.LoadingDialog;

public interface DialogControl {
	LoadingDialog showLoadDialog(String msg);

	LoadingDialog showLoadDialog(int stringId);

	LoadingDialog showLoadDialog();

	void hideLoadDialog();
}
