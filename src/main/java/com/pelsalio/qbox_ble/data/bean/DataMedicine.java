/*
 * Describes one medicine together with its injection pen: ids, names, pictures and the allowed
 * storage temperature range. Gson writes each field under its snake_case name and, when reading,
 * also accepts the camelCase alternate, so JSON in either naming style fills the same object.
 */
package com.pelsalio.qbox_ble.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 药品(胰岛素)与注射笔
 */
public class DataMedicine implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable as long as the field list does not change.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName(value = "medicine_id", alternate = {"medicineId"})
	private String medicineId;// 药品ID

	@SerializedName(value = "medicine_name", alternate = {"medicineName"})
	private String medicineName;// 药品名

	/**
	 * When absent from the JSON it stays 0, as do the other int fields penType, tempMax and
	 * tempMin.
	 */
	@SerializedName(value = "medicine_type", alternate = {"medicineType"})
	private int medicineType;// 药品类型(药盒中的编号)

	/**
	 * Pictures are held as the strings received; nothing here loads them.
	 */
	@SerializedName(value = "medicine_pic", alternate = {"medicinePic"})
	private String medicinePic;// 药品图片

	@SerializedName(value = "pen_type", alternate = {"penType"})
	private int penType;// 注射笔类型

	@SerializedName(value = "pen_pic", alternate = {"penPic"})
	private String penPic;// 注射笔图片

	@SerializedName(value = "pen_name", alternate = {"penName"})
	private String penName;// 注射笔名称

	@SerializedName(value = "pen_desc", alternate = {"penDesc"})
	private String penDesc;// 注射笔描述

	/**
	 * Together with tempMin it bounds the storage range; both are ints, so the bounds move in
	 * whole-number steps.
	 */
	@SerializedName(value = "temp_max", alternate = {"tempMax"})
	private int tempMax;// 最高保存温度

	@SerializedName(value = "temp_min", alternate = {"tempMin"})
	private int tempMin;// 最低保存温度

	public String getMedicineId() {
		return medicineId;
	}

	public void setMedicineId(String medicineId) {
		this.medicineId = medicineId;
	}

	public String getMedicineName() {
		return medicineName;
	}

	public void setMedicineName(String medicineName) {
		this.medicineName = medicineName;
	}

	public int getMedicineType() {
		return medicineType;
	}

	public void setMedicineType(int medicineType) {
		this.medicineType = medicineType;
	}

	public String getMedicinePic() {
		return medicinePic;
	}

	public void setMedicinePic(String medicinePic) {
		this.medicinePic = medicinePic;
	}

	public int getPenType() {
		return penType;
	}

	public void setPenType(int penType) {
		this.penType = penType;
	}

	public String getPenPic() {
		return penPic;
	}

	public void setPenPic(String penPic) {
		this.penPic = penPic;
	}

	public String getPenName() {
		return penName;
	}

	public void setPenName(String penName) {
		this.penName = penName;
	}

	public String getPenDesc() {
		return penDesc;
	}

	public void setPenDesc(String penDesc) {
		this.penDesc = penDesc;
	}

	public int getTempMax() {
		return tempMax;
	}

	public void setTempMax(int tempMax) {
		this.tempMax = tempMax;
	}

	public int getTempMin() {
		return tempMin;
	}

	public void setTempMin(int tempMin) {
		this.tempMin = tempMin;
	}

}
