/*
 * Holds the injection reminder settings for one box and date, serialized with Gson for upload,
 * with the reminder times kept as a RemindAlarm list under "content". getAlarms(boolean) converts
 * that list into Alarm objects. equals decides whether two settings differ by comparing the alarm
 * lists through their database strings, plus device, medicine type, pen type and temperature
 * limits.
 */
package com.pelsalio.qbox_ble.data.bean;

import com.pelsalio.android.bean.BaseBean;
import com.pelsalio.qbox_ble.QboxUtil;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DataInjectRemindN extends BaseBean {

	@SerializedName(value = "user_id")
	private String userId;// 用户ID

	@SerializedName(value = "hw_id")
	private String devId;// 设备ID

	@SerializedName(value = "medicine_type")
	private int medicineType;// 药品类型

	@SerializedName(value = "pen_type")
	private int penType;// 注射器类型

	@SerializedName(value = "min_temp")
	private int tempMin;// 最低温度

	@SerializedName(value = "max_temp")
	private int tempMax;// 最高温度

	@SerializedName(value = "date")
	private String date;// 日期

	@SerializedName(value = "medicine_id")
	private String medicineId;// 药品ID

	@SerializedName(value = "medicine_name")
	private String medicineName;// 药品名

	/**
	 * TaskWorkServer stores this value as the reminder upload refresh time once the save succeeds.
	 */
	@SerializedName(value = "create_time")
	private long timeInSec;// 创建时间(精确到秒)

	@SerializedName(value = "content")
	private List<RemindAlarm> alarms;

	/**
	 * Key built from user, device and date, joined without a separator.
	 */
	public String getId() {
		return userId + devId + date;
	}

	public DataInjectRemindN() {

	}

	/**
	 * Sets the creation time directly; the no-argument constructor leaves timeInSec at 0.
	 */
	public DataInjectRemindN(long timeInsec) {
		this.timeInSec = timeInsec;
	}

	public List<RemindAlarm> getAlarms() {
		return alarms;
	}

	public void setAlarms(List<RemindAlarm> alarms) {
		this.alarms = alarms;
	}

	public long getTimeInSec() {
		return timeInSec;
	}



	public void setTimeInSec(long timeInSec) {
		this.timeInSec = timeInSec;
	}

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

	public int getMedicineType() {
		return medicineType;
	}

	public void setMedicineType(int medicineType) {
		this.medicineType = medicineType;
	}

	public int getPenType() {
		return penType;
	}

	public void setPenType(int penType) {
		this.penType = penType;
	}

	public int getTempMin() {
		return tempMin;
	}

	public void setTempMin(int tempMin) {
		this.tempMin = tempMin;
	}

	public int getTempMax() {
		return tempMax;
	}

	public void setTempMax(int tempMax) {
		this.tempMax = tempMax;
	}

	public String getDate() {
		return date;

	}

	public void setDate(String date) {
		this.date = date;
	}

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

	/**
	 * Returns null, not an empty list, when there are no alarms. With true, every alarm is copied
	 * and marked active when its status is 1; with false, only status-1 alarms are copied.
	 * Example: statuses 1, 0, 1 give three alarms (two of them active) with true, or two with
	 * false. Each copy takes this record's medicine name and is enabled.
	 */
	public List<Alarm> getAlarms(boolean SendAllAlarm) {
		List<Alarm> list = null;
		if (alarms != null && !alarms.isEmpty()) {
			list = new ArrayList<Alarm>();
			for (RemindAlarm item : alarms) {
				if (SendAllAlarm) {
					Alarm a = new Alarm();
					a.hour = item.getHour();
					a.minute = item.getMinute();
					a.setActive(item.getStatus() == 1 ? true : false);
					a.dose = item.getInjectDose();
					a.medicineName = getMedicineName();
					a.setEnable(true);
					list.add(a);
				} else {
					if (item.getStatus() == 1) {
						Alarm a = new Alarm();
						a.hour = item.getHour();
						a.minute = item.getMinute();
						a.setActive(true);
						a.dose = item.getInjectDose();
						a.medicineName = getMedicineName();
						a.setEnable(true);
						list.add(a);
					}
				}
			}
		}
		return list;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DataInjectRemindN other = (DataInjectRemindN) obj;
		if (alarms == null) {
			if (other.alarms != null)
				return false;
		} else {
			// Alarm lists are compared as the joined strings from QboxUtil.getRemindtoDB rather
			// than element by element.
			List<String> list = QboxUtil.getRemindtoDB(alarms);
			String strs = "";
			for (String str : list) {
				strs += str;
			}

			List<String> listOther = QboxUtil.getRemindtoDB(other.alarms);
			String strsOther = "";
			for (String str : listOther) {
				strsOther += str;
			}

			if (!strs.equals(strsOther)) {
				return false;
			}
		}
		// userId, date, medicine id and name, and timeInSec are not compared, so settings saved at
		// another time still count as equal.
		if (devId == null) {
			if (other.devId != null)
				return false;
		} else if (!devId.equals(other.devId))
			return false;
		if (medicineType != other.medicineType)
			return false;
		if (penType != other.penType)
			return false;
		if (tempMax != other.tempMax)
			return false;
		if (tempMin != other.tempMin)
			return false;
		return true;
	}



	@Override
	public String toString() {
		// Alarms are left out of this text.
		return "DataInjectRemindN [userId=" + userId + ", devId=" + devId + ", medicineType=" + medicineType + ", penType=" + penType + ", tempMin=" + tempMin + ", tempMax=" + tempMax + ", date=" + date + ", medicineId=" + medicineId + ", medicineName=" + medicineName + ", timeInSec=" + timeInSec + "]";
	}

}
