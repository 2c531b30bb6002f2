/*
 * Keeps one system alarm pointing at the next injection reminder. setNextAlert loads today's
 * reminders, getNextAlarm picks the earliest upcoming time, and the alarm broadcasts
 * ACTION_ALARM_ALERT to this package with that reminder's time and dose. Every alarm uses the same
 * action, package and request code, so setting a new one replaces the last and disableAlert
 * cancels it.
 */
package com.pelsalio.qbox_ble.data.logic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.pelsalio.qbox_ble.db.TbInjectRemind;

import java.util.Calendar;
import java.util.List;

/**
 * 注射提醒的系统闹钟
 */
public class AlarmLogic {

	/** 闹钟到时发出的广播 */
	public static final String ACTION_ALARM_ALERT = "com.pelsalio.qbox_ble.ALARM_ALERT";
	/** 广播中闹钟的时间(HH:mm)与剂量 */
	public static final String EXTRA_TIME = "alarm_time";
	public static final String EXTRA_DOSE = "alarm_dose";

	/**
	 * 按今天的提醒设置下一个闹钟: 今天还未到的第一个开启的提醒, 没有则明天的第一个
	 *
	 * @return 下一个提醒(timeInMills 为提醒时间), 没有开启的提醒时为 null 并取消闹钟
	 */
	public static Alarm setNextAlert(Context context) {
		Alarm next = getNextAlarm(TbInjectRemind.getInstance().getTodayRemind(), System.currentTimeMillis());
		if (next == null) {
			disableAlert(context);
			return null;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, next.timeInMills, getAlertIntent(context, next));
		return next;
	}

	/**
	 * 取消闹钟
	 */
	public static void disableAlert(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Extras take no part in PendingIntent matching, so an intent without them still finds and
		// cancels the alarm that was set with them.
		am.cancel(getAlertIntent(context, null));
	}

	private static Alarm getNextAlarm(DataInjectRemindN remind, long now) {
		List<Alarm> alarms = remind == null ? null : remind.getAlarms(false);
		if (alarms == null) {
			return null;
		}
		Alarm next = null;
		for (Alarm alarm : alarms) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(now);
			c.set(Calendar.HOUR_OF_DAY, alarm.hour);
			c.set(Calendar.MINUTE, alarm.minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// Times at or before now move to the next day: at 09:00, reminders at 08:00 and 20:00
			// become tomorrow 08:00 and today 20:00, and 20:00 wins.
			if (c.getTimeInMillis() <= now) {// 今天已过, 明天同一时间
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			// The computed time is written back into the alarm, which setNextAlert then schedules
			// and returns.
			alarm.timeInMills = c.getTimeInMillis();
			// Strict less-than keeps the first of two reminders set for the same time.
			if (next == null || alarm.timeInMills < next.timeInMills) {
				next = alarm;
			}
		}
		return next;
	}

	private static PendingIntent getAlertIntent(Context context, Alarm alarm) {
		Intent intent = new Intent(ACTION_ALARM_ALERT).setPackage(context.getPackageName());
		if (alarm != null) {
			intent.putExtra(EXTRA_TIME, alarm.getTime()).putExtra(EXTRA_DOSE, alarm.dose);
		}
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
