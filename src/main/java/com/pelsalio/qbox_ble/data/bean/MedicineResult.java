/*
 * Read-only result of the medicine list download; Gson fills both fields from snake_case keys, and
 * a missing list stays null.
 */
package com.pelsalio.qbox_ble.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 药品列表下载结果
 */
public class MedicineResult {

	@SerializedName(value = "time_stamp")
	private long timeStamp;// 服务器药品列表的更新时间

	@SerializedName(value = "medicine_list")
	private List<DataMedicine> medicineList;

	public long getTimeStamp() {
		return timeStamp;
	}

	public List<DataMedicine> getMedicineList() {
		return medicineList;
	}

}
