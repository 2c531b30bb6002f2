/*
 * Builds Calendar values for now, for three months back and for a given date and time.
 */
package com.pelsalio.common.util;

import java.util.Calendar;

public class Util {

	/** 同步数据窗口的开始：三个月前 */
	public static Calendar defaultStart() {
		Calendar cal = Calendar.getInstance();
		// Time of day is kept, and the day is clamped when the target month is shorter, so a 31st
		// becomes that month's last day.
		cal.add(Calendar.MONTH, -3);
		return cal;
	}

	public static Calendar today() {
		return Calendar.getInstance();
	}

	/**
	 * @param month
	 *            1-12
	 */
	public static Calendar getCalendar(int year, int month, int day, int hour, int minute, int second) {
		Calendar cal = Calendar.getInstance();
		// Clearing first leaves the milliseconds at 0.
		cal.clear();
		cal.set(year, month - 1, day, hour, minute, second);
		return cal;
	}
}
