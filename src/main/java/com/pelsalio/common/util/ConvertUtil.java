/*
 * Converts dp and sp values to pixels using the display metrics of the given context.
 */
package com.pelsalio.common.util;

import android.content.Context;

public class ConvertUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static float sp2px(Context context, float spValue) {
		// The result is not rounded, and scaledDensity follows the user's font size setting.
		return spValue * context.getResources().getDisplayMetrics().scaledDensity;
	}
}
