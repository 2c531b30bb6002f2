/*
 * One point of the injection chart, keyed by a minute-precision time and holding a planned and a
 * real dose. Points equal and hash by that time alone, and the static comparator sorts them oldest
 * first.
 */
package com.pelsalio.qbox_ble.data.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * 注射曲线图上的一个点: 计划剂量与实际剂量, 以时间(精确到分)区分
 */
public class DataChartInject {

	/**
	 * Marks a dose that was never set; both doses start at this value.
	 */
	public static final float DOSE_UNSET = -1;

	/** 按时间先后排序 */
	public static Comparator<DataChartInject> comparator = new Comparator<DataChartInject>() {
		@Override
		public int compare(DataChartInject lhs, DataChartInject rhs) {
			// Compares explicitly rather than subtracting, since the difference of two millisecond
			// times could overflow an int.
			return lhs.timeInMills < rhs.timeInMills ? -1 : (lhs.timeInMills == rhs.timeInMills ? 0 : 1);
		}
	};

	private String name;// 横轴显示的名字
	private long timeInMills;// 精确到分
	private float dosePlan = DOSE_UNSET;
	private float doseReal = DOSE_UNSET;

	/**
	 * @param dateTime yyyy-MM-dd HH:mm
	 */
	public DataChartInject(String name, String dateTime) {
		this.name = name;
		try {
			// Parsed in the default time zone; unparsable text is rethrown as
			// IllegalArgumentException carrying the input.
			timeInMills = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(dateTime).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(dateTime, e);
		}
	}

	public DataChartInject(String name, long timeInSec) {
		this.name = name;
		// Integer division drops the seconds first: 125 s gives 2 minutes, then 120000 ms.
		this.timeInMills = timeInSec / 60 * 60 * 1000;
	}

	public String getName() {
		return name;
	}

	public float getDosePlan() {
		return dosePlan;
	}

	public void setDosePlan(float dosePlan) {
		this.dosePlan = dosePlan;
	}

	public float getDoseReal() {
		return doseReal;
	}

	public void setDoseReal(float doseReal) {
		this.doseReal = doseReal;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DataChartInject))
			return false;
		return timeInMills == ((DataChartInject) o).timeInMills;
	}

	@Override
	public int hashCode() {
		return (int) (timeInMills ^ (timeInMills >>> 32));
	}

}
