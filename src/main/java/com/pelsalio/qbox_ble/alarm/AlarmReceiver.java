/*
 * Handles the reminder alarm broadcast: it shows a toast with the time and dose from the intent
 * extras, then asks AlarmLogic to schedule the next alarm so reminders keep chaining.
 */
package com.pelsalio.qbox_ble.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.data.logic.AlarmLogic;

/**
 * 注射提醒闹钟到时(AlarmLogic.ACTION_ALARM_ALERT): 提示用户, 并设置下一个闹钟
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppContext.showToastAlert("该注射胰岛素了 " + intent.getStringExtra(AlarmLogic.EXTRA_TIME) + " "
				+ intent.getFloatExtra(AlarmLogic.EXTRA_DOSE, 0) + "单位");
		AlarmLogic.setNextAlert(context);
	}
}
