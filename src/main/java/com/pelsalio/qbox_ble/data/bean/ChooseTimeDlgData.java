/*
 * Plain mutable holder for a date dialog's title, default and current values and allowed range,
 * all kept as strings. No setter checks the format or that startDate comes before endDate, so
 * values come back exactly as they were set.
 */
package com.pelsalio.qbox_ble.data.bean;

/**
 * 选择日期对话框的数据, 日期为 yyyy-MM-dd
 */
public class ChooseTimeDlgData {

	private String title;
	private String defaultVal;// 默认值
	private String curVal;// 当前值
	private String startDate;// 可选的开始日期
	private String endDate;// 可选的结束日期

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDefaultVal() {
		return defaultVal;
	}

	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}

	public String getCurVal() {
		return curVal;
	}

	public void setCurVal(String curVal) {
		this.curVal = curVal;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
