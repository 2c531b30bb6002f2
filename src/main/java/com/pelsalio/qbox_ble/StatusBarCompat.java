/*
 * Single static helper that tints an activity window's status bar only when the platform supports
 * it.
 */
package com.pelsalio.qbox_ble;

import android.app.Activity;
import android.os.Build;

/**
 * 状态栏着色（5.0 及以上）
 */
public class StatusBarCompat {

	public static void compat(Activity activity, int statusColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(statusColor);
		}
	}
}
