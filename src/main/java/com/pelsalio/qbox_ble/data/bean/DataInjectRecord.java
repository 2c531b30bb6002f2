/*
 * Holds an injection record parsed from box data and serialized with Gson for upload. Box strings
 * are cut at each record marker. newInstance then reads the time, dose and medicine type from
 * fixed hex positions and stamps the current box serial number. Date parts are derived on demand
 * from timeInSec through one reused Calendar and cached in transient fields.
 */
package com.pelsalio.qbox_ble.data.bean;

import android.text.TextUtils;

import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.HexUtil;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.Util;
import com.pelsalio.qbox_ble.AppContext;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataInjectRecord implements Serializable {

	public static final int INVALID_TIME_VALUE = -1;

	@SerializedName(value = "user_id")
	private String userId = AppContext.context().getLoginUserId();// 用户ID

	@SerializedName(value = "hw_id")
	private String devId;// 设备ID

	@SerializedName(value = "medicine_type")
	private int medicineType;// 药品类型

	@SerializedName(value = "medicine_name")
	private String medicineName;// 药品名

	@SerializedName(value = "medicine_id")
	private String medicineId;// 药品ID

	@SerializedName(value = "datetime")
	private long timeInSec;// 注射时间(精确到秒)

	@SerializedName(value = "number")
	private String dose;// 剂量

	/**
	 * INVALID_TIME_VALUE marks a part not yet computed; transient keeps these fields out of Java
	 * and Gson serialization.
	 */
	private transient int year = INVALID_TIME_VALUE;
	private transient int month = INVALID_TIME_VALUE;
	private transient int day = INVALID_TIME_VALUE;
	private transient int hour = INVALID_TIME_VALUE;
	private transient int minitue = INVALID_TIME_VALUE;

	/** serialVersionUID */
	private static final long serialVersionUID = 5408503930380079977L;

	// 反序列化不执行字段初始化, transient 的缓存字段重置为未计算
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		year = month = day = hour = minitue = INVALID_TIME_VALUE;
	}

	/**
	 * 解析多条注射记录
	 * 
	 * @param dataAll
	 * @return
	 */
	public static List<DataInjectRecord> getRecordsFromBoxData(String dataAll) {
		List<DataInjectRecord> recordList = new ArrayList<DataInjectRecord>();
		// A leading marker leaves an empty first element, which is skipped below. Example:
		// "BB5587X…BB55870101" splits into "", "X…" and "0101", and only "X…" is parsed.
		String[] records = dataAll.split("BB5587");
		for (int i = 0; i < records.length; i++) {
			if (!TextUtils.isEmpty(records[i]) && !"0101".equals(records[i])) {
				// split 去掉了开头的 BB5587, newInstance 需要它
				DataInjectRecord record = newInstance("BB5587" + records[i]);
				if (record != null) {
					recordList.add(record);
				}
			}
		}
		return recordList;
	}

	/**
	 * 盒子数据转换成注射记录数据<br/>
	 * 数据以 BB5587 开头, 其后为 hex:<br/>
	 * 第4-8位 年<br/>
	 * 第8-10位 月<br/>
	 * 第10-12位 日<br/>
	 * 第12-14位 时<br/>
	 * 第14-16位 分<br/>
	 * 第16-20位 剂量<br/>
	 * 第20-24位 药品类型<br/>
	 * 
	 * @param data
	 * @return
	 */
	public static DataInjectRecord newInstance(String data) {
		DataInjectRecord record = null;
		// Returns null when data is empty, is shorter than six characters, lacks the marker, has
		// an empty or "0101" body, or fails to parse.
		if (!TextUtils.isEmpty(data) && data.length() >= 6) {
			if (data.startsWith("BB5587")) {
				String item = data.substring(6, data.length());
				if (TextUtils.isEmpty(item) || "0101".equals(item)) {
					return record;
				}
				record = new DataInjectRecord();
				record.setDevId(AppContext.context().getBoxSN());
				// A body shorter than 24 characters makes substring throw. That is caught here, so
				// a truncated record becomes null instead of failing the whole batch.
				try {
					Calendar c = parseCalendar(item);
					// Calendar milliseconds are divided by 1000 because timeInSec holds seconds.
					record.setTimeInSec(c.getTimeInMillis() / 1000);
					record.setDose("" + HexUtil.parseDose(item.substring(16, 20)));
					record.setMedicineType(HexUtil.hexStrToInt(item.substring(20, 24)));
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e(DataInjectRecord.class, "注射记录数据解析出错.");
					return null;
				}

				LogUtil.i(DataInjectRecord.class, "Inject Record is: " + record.toString());
			}
		}
		return record;
	}

	/**
	 * 盒子记录(去掉 BB55xx 后)中的时间: 第4-8位 年, 8-10 月, 10-12 日, 12-14 时, 14-16 分
	 */
	static Calendar parseCalendar(String item) {
		// Offsets are into the body after the marker. Characters 0-4 are not read here, and
		// seconds are fixed at 0.
		int year = HexUtil.hexStrToInt(item.substring(4, 8));
		int month = HexUtil.hexStrToInt(item.substring(8, 10));
		int day = HexUtil.hexStrToInt(item.substring(10, 12));
		int hour = HexUtil.hexStrToInt(item.substring(12, 14));
		int minute = HexUtil.hexStrToInt(item.substring(14, 16));
		return Util.getCalendar(year, month, day, hour, minute, 0);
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

	public String getMedicineName() {
		return medicineName;
	}

	public void setMedicineName(String medicineName) {
		this.medicineName = medicineName;
	}

	public String getMedicineId() {
		return medicineId;
	}

	public void setMedicineId(String medicineId) {
		this.medicineId = medicineId;
	}

	public long getTimeInSec() {
		return timeInSec;
	}

	public void setTimeInSec(long timeInSec) {
		this.timeInSec = timeInSec;
	}

	public String getDose() {
		return dose;
	}

	public void setDose(String dose) {
		this.dose = dose;
	}

	/**
	 * userId + devId + timeInSec
	 * 
	 * @return
	 */
	public String getId() {
		// Plain concatenation with no separator; for example, "u1" + "d2" + 1000 gives "u1d21000".
		return userId + devId + timeInSec;
	}

	public String getTime() {
		return DateUtil.getTimeStr(timeInSec * 1000);
	}

	public String getDate() {
		return DateUtil.getDateStr(timeInSec * 1000);
	}

	public String getDateKey() {
		return DateUtil.getDateKeyStr(timeInSec * 1000);
	}

	private Calendar cal = null;

	/**
	 * One Calendar is kept and reset to timeInSec on each call, so an instance returned earlier
	 * changes when any getter calls this again.
	 */
	public Calendar getCalendar() {
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		cal.setTimeInMillis(timeInSec * 1000);
		return cal;
	}

	public int getYear() {
		// Computed on the first call and reused afterwards; only deserialization resets the cache.
		if (year == INVALID_TIME_VALUE) {
			year = getCalendar().get(Calendar.YEAR);
		}
		return year;
	}

	public int getMonth() {
		if (month == INVALID_TIME_VALUE) {
			// Calendar.MONTH counts from 0, so January becomes 1.
			month = getCalendar().get(Calendar.MONTH) + 1;
		}
		return month;
	}

	public int getDay() {
		if (day == INVALID_TIME_VALUE) {
			day = getCalendar().get(Calendar.DAY_OF_MONTH);
		}
		return day;
	}

	public int getHour() {
		if (hour == INVALID_TIME_VALUE) {
			hour = getCalendar().get(Calendar.HOUR_OF_DAY);
		}
		return hour;
	}

	public int getMinute() {
		if (minitue == INVALID_TIME_VALUE) {
			minitue = getCalendar().get(Calendar.MINUTE);
		}
		return minitue;
	}

	@Override
	public String toString() {
		// Produces Gson output, skipping transient fields. TaskWorkServer joins these strings
		// through List.toString to build the upload content.
		return new Gson().toJson(this);
	}

}
