/*
 * Checks DateUtil's day bounds, week lists, day gaps and formatting against calendars built by
 * Util.getCalendar in the default time zone.
 */
package com.pelsalio.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class DateUtilTest {

	/**
	 * The month is passed 1-based here: (2024, 2, 29) must match "2024-02-29".
	 */
	private static long at(int year, int month, int day, int hour, int minute, int second) {
		return Util.getCalendar(year, month, day, hour, minute, second).getTimeInMillis();
	}

	@Test
	public void chosenDateCoversTheWholeDay() {
		long start = DateUtil.getDateMills("2024-02-29", true);
		long end = DateUtil.getDateMills("2024-02-29", false);

		assertEquals(at(2024, 2, 29, 0, 0, 0), start);
		// The end of a day is its last millisecond, 23:59:59.999, so a timestamp anywhere in that
		// day falls within [start, end].
		assertEquals(at(2024, 2, 29, 23, 59, 59) + 999, end);
		// a record at 23:59:59 (stored in seconds) is inside [start, end]
		long lastSecond = at(2024, 2, 29, 23, 59, 59) / 1000;
		assertTrue(lastSecond >= start / 1000 && lastSecond <= end / 1000);
		assertEquals("2024-02-29", DateUtil.getDateStr(end));
		// One millisecond past the end of 29 February 2024 is already 1 March, which checks the
		// leap-day rollover.
		assertEquals("2024-03-01", DateUtil.getDateStr(end + 1));
	}

	@Test
	public void weekHoldsSevenDaysAroundTheDateStartingOnFirstDayOfWeek() {
		long mills = at(2024, 1, 3, 15, 30, 0);
		List<String> week = DateUtil.getDaysOfWeek(mills);
		List<String> weekKeys = DateUtil.getDateKeysOfWeek(mills);

		assertEquals(7, week.size());
		assertTrue(week.contains("2024-01-03"));
		long first = DateUtil.getDateMills(week.get(0), true);
		long last = DateUtil.getDateMills(week.get(6), false);
		assertTrue(first <= mills && mills <= last);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(first);
		// The first entry must fall on the first day of the week for the default locale, whichever
		// day that is.
		assertEquals(cal.getFirstDayOfWeek(), cal.get(Calendar.DAY_OF_WEEK));
		// the reminder keys name the same seven days
		for (int i = 0; i < 7; i++) {
			assertEquals(DateUtil.getDateMills(week.get(i), true), DateUtil.getDateKeyMills(weekKeys.get(i), true));
		}
	}

	@Test
	public void gapCountsCalendarDaysNotFullDays() {
		Calendar from = Util.getCalendar(2024, 1, 30, 23, 0, 0);
		Calendar to = Util.getCalendar(2024, 2, 1, 1, 0, 0);
		// 23:00 on 30 January to 01:00 on 1 February is only 26 hours, yet the gap is 2 because it
		// counts calendar dates.
		assertEquals(2, DateUtil.getGapCount(from.getTime(), to.getTime()));
	}

	@Test
	public void todayKeyAndSecondsTimestamps() {
		Calendar now = Calendar.getInstance();
		assertEquals(DateUtil.getTimeStampDayStart(now), DateUtil.getDateKeyMills(DateUtil.getTodayStr(), true));
		assertEquals(DateUtil.getDateKeyStr(now.getTimeInMillis()), DateUtil.getTodayStr());
		assertTrue(DateUtil.getTodayEnd() - DateUtil.getTimeStampDayStart(now) < 24 * 3600 * 1000L);
		// timestampToString takes seconds, while getTimeStr takes milliseconds.
		assertEquals("2024-02-29", DateUtil.timestampToString(at(2024, 2, 29, 12, 0, 0) / 1000));
		assertEquals("08:05", DateUtil.getTimeStr(at(2024, 2, 29, 8, 5, 0)));
	}
}
