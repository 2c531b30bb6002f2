/*
 * Returns how many days a given month of a given year has.
 */
package com.pelsalio.common.util;

import java.util.Calendar;

public class CalendarUtil {

	/**
	 * 某年某月的天数
	 * 
	 * @param month
	 *            1-12
	 */
	public static int getMaxDayInMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Clearing drops the current time of day, and day 1 is valid in every month; a leap-year
		// February gives 29, April gives 30.
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
