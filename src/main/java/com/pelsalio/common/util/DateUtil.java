/*
 * Converts between epoch milliseconds, unix seconds and date strings in three patterns, all in the
 * default time zone and locale. Display dates use yyyy-MM-dd and reminder keys use yyyyMMdd.
 * Parsing returns the first or last millisecond of the parsed day, and week lists start on the
 * locale's first day of the week.
 */
package com.pelsalio.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {

	// 显示、选择日期用
	private static final String DATE = "yyyy-MM-dd";
	// 注射提醒的日期键（本地库 date 列、服务端 date 字段）
	private static final String DATE_KEY = "yyyyMMdd";
	private static final String TIME = "HH:mm";
	private static final long DAY_MILLS = 24 * 60 * 60 * 1000L;

	private static String format(long mills, String pattern) {
		// A new formatter is created on each call, so no formatter instance is shared between
		// calls.
		return new SimpleDateFormat(pattern).format(new Date(mills));
	}

	/** 日期字符串 -> 当天开始(00:00:00.000)或结束(23:59:59.999)的毫秒数 */
	private static long parse(String date, String pattern, boolean dayStart) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(pattern).parse(date));
		} catch (ParseException e) {
			LogUtil.e("DateUtil", "日期解析出错: " + date);
			// Unparseable input returns 0 rather than throwing, so a bad string reaches the caller
			// as 0.
			return 0;
		}
		return dayStart ? getTimeStampDayStart(cal) : getTimeStampDayEnd(cal);
	}

	private static List<String> daysOfWeek(long mills, String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mills);
		// Moves back to the first day of the week that holds mills: with Sunday as first day, a
		// Wednesday goes back three days and the list runs Sunday to Saturday.
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		List<String> days = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			days.add(format(cal.getTimeInMillis(), pattern));
			// Steps by calendar day, so every entry keeps the same time of day.
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** yyyy-MM-dd */
	public static String getDateStr(long mills) {
		return format(mills, DATE);
	}

	/** yyyyMMdd（提醒日期键），与 getDateKeyMills 对应 */
	public static String getDateKeyStr(long mills) {
		return format(mills, DATE_KEY);
	}

	/** HH:mm */
	public static String getTimeStr(long mills) {
		return format(mills, TIME);
	}

	/** 今天的提醒日期键 yyyyMMdd */
	public static String getTodayStr() {
		return format(System.currentTimeMillis(), DATE_KEY);
	}

	/** 当前 unix 时间（秒） */
	public static String nowTimestamp() {
		// Integer division drops the milliseconds: 1999 ms gives "1".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** unix 时间（秒） -> yyyy-MM-dd */
	public static String timestampToString(long timeInSec) {
		// Seconds are scaled to milliseconds as a long before formatting.
		return format(timeInSec * 1000, DATE);
	}

	/** mills 所在周的 7 天，yyyy-MM-dd */
	public static List<String> getDaysOfWeek(long mills) {
		return daysOfWeek(mills, DATE);
	}

	/** mills 所在周的 7 天，yyyyMMdd */
	public static List<String> getDateKeysOfWeek(long mills) {
		return daysOfWeek(mills, DATE_KEY);
	}

	/** 两个日期之间相隔的天数 */
	public static int getGapCount(Date start, Date end) {
		Calendar cStart = Calendar.getInstance();
		cStart.setTime(start);
		Calendar cEnd = Calendar.getInstance();
		cEnd.setTime(end);
		// Both ends move to midnight first, so time of day does not count: 23:00 one day to 01:00
		// two days later gives 2. Rounding absorbs a 23- or 25-hour day from a daylight-saving
		// shift, and an end before the start gives a negative count.
		return Math.round((getTimeStampDayStart(cEnd) - getTimeStampDayStart(cStart)) / (float) DAY_MILLS);
	}

	/** yyyy-MM-dd -> 当天开始/结束毫秒 */
	public static long getDateMills(String date, boolean dayStart) {
		return parse(date, DATE, dayStart);
	}

	/** yyyyMMdd -> 当天开始/结束毫秒 */
	public static long getDateKeyMills(String date, boolean dayStart) {
		return parse(date, DATE_KEY, dayStart);
	}

	public static long getTimeStampDayStart(Calendar cal) {
		// Works on a clone, so the caller's Calendar is left unchanged.
		Calendar c = (Calendar) cal.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static long getTimeStampDayEnd(Calendar cal) {
		Calendar c = (Calendar) cal.clone();
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c.getTimeInMillis();
	}

	public static long getTodayEnd() {
		return getTimeStampDayEnd(Calendar.getInstance());
	}
}
