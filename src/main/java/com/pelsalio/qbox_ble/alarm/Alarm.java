/*
 * Mutable model of one injection reminder, with formatting for display and for the hex form
 * written to the box.
 */
package com.pelsalio.qbox_ble.alarm;

import com.pelsalio.common.util.HexUtil;

/**
 * 一次注射提醒(闹钟). hour/minute 为 -1 表示未设置
 */
public class Alarm {

	public int hour = -1;
	public int minute = -1;
	public float dose;// 剂量(单位)
	public String medicineName;
	/** 下次提醒的时间(毫秒), 由 AlarmLogic.setNextAlert 设置 */
	public long timeInMills;

	private boolean active;// 提醒开关
	private boolean enable;// 是否可编辑

	public Alarm() {
	}

	public Alarm(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * @return HH:mm
	 */
	public String getTime() {
		return HexUtil.formatNum(hour) + ":" + HexUtil.formatNum(minute);
	}

	/**
	 * 药盒中的时间: 时, 分各一字节
	 */
	public String getHexTime() {
		return HexUtil.intToHexString(hour, 1) + HexUtil.intToHexString(minute, 1);
	}

	/**
	 * 药盒中的剂量: 十分之一单位, 2 字节低位在前
	 */
	public String getHexDose() {
		// The dose is scaled to tenths and rounded, then the two bytes of the four-digit hex
		// string are swapped. For example, 2.5 units becomes 25, which is 0x0019, so the result is
		// 1900.
		String hex = HexUtil.intToHexString(Math.round(dose * 10), 2);
		return hex.substring(2, 4) + hex.substring(0, 2);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Alarm))
			return false;
		Alarm other = (Alarm) o;
		// Equality ignores medicineName, enable and timeInMills, so a slot that only changed its
		// editable flag still compares as unchanged.
		return hour == other.hour && minute == other.minute && dose == other.dose && active == other.active;
	}

	@Override
	public int hashCode() {
		// Uses only fields that equals also compares, so equal alarms always hash alike; leaving
		// out active is allowed.
		return (hour * 60 + minute) * 31 + Float.floatToIntBits(dose);
	}

}
