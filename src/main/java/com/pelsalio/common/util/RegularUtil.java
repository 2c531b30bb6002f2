/*
 * Checks whether a string is a mobile number of the fixed pattern below.
 */
package com.pelsalio.common.util;

import java.util.regex.Pattern;

public class RegularUtil {

	/**
	 * Anchored at both ends: "1", then a digit from 3 to 9, then nine more digits; "13800000000"
	 * matches, "12000000000" does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 是否为手机号（11 位，1 开头） */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
