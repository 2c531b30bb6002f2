/*
 * String emptiness and URL checks, number parsing with a fallback value, and an order-insensitive
 * list comparison.
 */
package com.pelsalio.common.util;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern URL = Pattern.compile("^((https?|ftp)://[^\\s/$.?#]|file:///)[^\\s]*$",
			Pattern.CASE_INSENSITIVE);

	public static boolean isEmpty(String input) {
		return input == null || input.length() == 0;
	}

	/** null、空串或只有空白字符 */
	public static boolean isBlank(String input) {
		return input == null || input.trim().length() == 0;
	}

	public static boolean isURL(String str) {
		return str != null && URL.matcher(str).matches();
	}

	public static int toInt(String str, int defValue) {
		try {
			// A null input throws from trim and lands in the same catch, so null, "" and "abc" all
			// give defValue, while " 42 " gives 42.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static float toFloat(String str, float defValue) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * 两个列表是否相同：元素个数相同，且元素一一相等（不计顺序）
	 */
	public static boolean Compare(List<?> a, List<?> b) {
		for (Object o : a) {
			// Counts every element of a in both lists: [x, x, y] against [x, y, y] fails on x, 2
			// against 1. Elements found only in b are caught by the size and containsAll checks
			// below.
			if (Collections.frequency(a, o) != Collections.frequency(b, o)) {
				return false;
			}
		}
		return a.size() == b.size() && a.containsAll(b) && b.containsAll(a);
	}
}
