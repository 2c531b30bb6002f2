/*
 * Reads app version and device state through the application context: package info for the version
 * name and code, the connectivity service for network availability, and the activity service for
 * the top activity of the first running task.
 */
package com.pelsalio.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelsalio.qbox_ble.AppContext;

import java.util.List;

public class AppDevice {

	private static PackageInfo getPackageInfo() {
		try {
			return AppContext.context().getPackageManager()
					.getPackageInfo(AppContext.context().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for this app's own package name; a failure is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName() {
		return getPackageInfo().versionName;
	}

	public static int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	/** 是否有可用网络 */
	public static boolean hasNetwork() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network counts as no network, and a present but unconnected network also
		// returns false.
		return info != null && info.isConnected();
	}

	/** 最上层 Activity 的类名，没有时为 "" */
	public static String getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only one task is requested, so only the first task's top activity is checked.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}
}
