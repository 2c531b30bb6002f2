/*
 * Reads screen metrics from the system resources, and starts activities either from any Context or
 * from an Activity that waits for a result.
 */
package com.pelsalio.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;

public class UIUtil {

	public static float getScreenWidth() {
		// System resources give the whole display's metrics, independent of the app's own
		// configuration.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static float getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static int dpToPixel(int dp) {
		// applyDimension returns a float and the cast truncates it: 1dp at density 1.5 gives 1.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				Resources.getSystem().getDisplayMetrics());
	}

	public static void toActivity(Context context, Class<?> cls) {
		toActivity(context, cls, null);
	}

	public static void toActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			// A non-Activity context, such as the application, needs a new task to start an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void toActivity(Activity activity, Class<?> cls, int requestCode) {
		toActivity(activity, cls, null, requestCode);
	}

	public static void toActivity(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The result comes back to this activity's onActivityResult together with requestCode.
		activity.startActivityForResult(intent, requestCode);
	}
}
