/*
 * Snapshot of one pill box's temperature and battery, tagged with user, box serial, time and an
 * optional location, shaped for upload. Each field carries a Gson name so it serializes under the
 * server's snake_case key, and toString returns that same JSON.
 */
package com.pelsalio.qbox_ble.data.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 药盒状态(温度, 电量), 上传服务器
 */
public class DataBoxStatus {

	@SerializedName(value = "user_id")
	private String userId;// 用户ID

	@SerializedName(value = "hw_id")
	private String devId;// 药盒序列号

	/**
	 * Serialized under the key datetime as a plain number of seconds, not as a formatted date
	 * string.
	 */
	@SerializedName(value = "datetime")
	private long timeInSec;// 时间(秒)

	@SerializedName(value = "status")
	private String status;

	@SerializedName(value = "temperature")
	private String temperature;// 如 "23.5℃"

	@SerializedName(value = "battery")
	private String battery;// 电量等级 "1".."10"

	/**
	 * The three location fields have no default and are left for the caller to fill.
	 */
	@SerializedName(value = "loc_address")
	private String locAddress;

	@SerializedName(value = "loc_province")
	private String locProvince;

	@SerializedName(value = "loc_city")
	private String locCity;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public long getTimeInSec() {
		return timeInSec;
	}

	public void setTimeInSec(long timeInSec) {
		this.timeInSec = timeInSec;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getLocAddress() {
		return locAddress;
	}

	public void setLocAddress(String locAddress) {
		this.locAddress = locAddress;
	}

	public String getLocProvince() {
		return locProvince;
	}

	public void setLocProvince(String locProvince) {
		this.locProvince = locProvince;
	}

	public String getLocCity() {
		return locCity;
	}

	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}

	@Override
	public String toString() {
		// Builds a fresh Gson on each call; with default settings null fields are omitted, so
		// unset location or status fields do not appear in the text.
		return new Gson().toJson(this);
	}

}
