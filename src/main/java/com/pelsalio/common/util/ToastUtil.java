/*
 * Shows short toasts through the application context, so no Activity is needed.
 */
package com.pelsalio.common.util;

import android.widget.Toast;

import com.pelsalio.qbox_ble.AppContext;

public class ToastUtil {

	public static void showToast(String msg) {
		Toast.makeText(AppContext.context(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		// Looks up the string resource, then shows it the same way as a text message.
		showToast(AppContext.context().getString(resId));
	}

	public static void showToast(String msg, int xOffset, int yOffset, int gravity) {
		Toast toast = Toast.makeText(AppContext.context(), msg, Toast.LENGTH_SHORT);
		// The offsets are pixels measured from the edge that gravity picks.
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
}
