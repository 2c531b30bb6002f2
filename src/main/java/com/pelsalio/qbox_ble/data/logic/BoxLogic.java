/*
 * Process-wide static state for the connected box; getCurrentBoxStatus copies serial, temperature
 * and battery, together with the login user and the current time in seconds, into a new status and
 * leaves unset values null.
 */
package com.pelsalio.qbox_ble.data.logic;

import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.data.bean.DataBoxStatus;

/**
 * 当前连接药盒的状态(序列号, 温度, 电量), 由 QboxService 更新
 */
public class BoxLogic {

	public static String hw_id;// 药盒序列号
	public static String temp;// 温度, 如 "23.5℃"
	public static String battery;// 电量等级

	/**
	 * 当前用户当前时刻的药盒状态
	 */
	public static DataBoxStatus getCurrentBoxStatus() {
		DataBoxStatus status = new DataBoxStatus();
		status.setUserId(AppContext.context().getLoginUserId());
		status.setDevId(hw_id);
		status.setTemperature(temp);
		status.setBattery(battery);
		status.setTimeInSec(System.currentTimeMillis() / 1000);
		return status;
	}

}
