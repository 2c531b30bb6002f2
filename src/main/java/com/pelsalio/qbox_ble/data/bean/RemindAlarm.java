/*
 * Injection reminder as exchanged in JSON, with helpers that split its time text into hour and
 * minute.
 */
package com.pelsalio.qbox_ble.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 一次注射提醒: 时间 "HH:mm", 剂量, 开关(1 开)
 */
public class RemindAlarm {

	@SerializedName(value = "time")
	private String injectTime;

	@SerializedName(value = "dose")
	private float injectDose;

	@SerializedName(value = "status")
	private int status;

	public String getInjectTime() {
		return injectTime;
	}

	public void setInjectTime(String injectTime) {
		this.injectTime = injectTime;
	}

	public float getInjectDose() {
		return injectDose;
	}

	public void setInjectDose(float injectDose) {
		this.injectDose = injectDose;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Splits on the colon: "08:30" gives hour 8 and, in getMinute, minute 30; a null time throws
	 * in both, and getMinute also throws when there is no colon.
	 */
	public int getHour() {
		return Integer.parseInt(injectTime.split(":")[0]);
	}

	public int getMinute() {
		return Integer.parseInt(injectTime.split(":")[1]);
	}

}
