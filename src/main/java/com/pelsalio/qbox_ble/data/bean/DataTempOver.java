/*
 * Over-temperature event for one user and box, parsed from a box message and serialized with Gson
 * under snake_case keys. newInstance returns null when the BB558B prefix is missing, or when the
 * remainder is empty or the 0101 end marker. Otherwise it fills the box serial from the app
 * context, the time from the injection-record date parser and the integer temperature from hex.
 */
package com.pelsalio.qbox_ble.data.bean;

import android.text.TextUtils;

import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.HexUtil;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 超温记录, 与注射记录 DataInjectRecord 同结构
 */
public class DataTempOver {

	/**
	 * The user id is taken from the logged-in user when the object is constructed, so it reflects
	 * whoever was logged in at that moment.
	 */
	@SerializedName(value = "user_id")
	private String userId = AppContext.context().getLoginUserId();// 用户ID

	@SerializedName(value = "hw_id")
	private String devId;// 设备ID

	@SerializedName(value = "datetime")
	private long timeInSec;// 超温时间(精确到秒)

	@SerializedName(value = "over_temp")
	private int overTemp;// 温度(℃)

	/**
	 * 盒子数据转换成超温记录<br/>
	 * 数据以 BB558B 开头, 其后为 hex:<br/>
	 * 第0-2位 长度(0A), 第2-4位 结束标志<br/>
	 * 第4-16位 年月日时分(同注射记录)<br/>
	 * 第16-18位 状态(1 过低, 2 过高)<br/>
	 * 第18-20位 温度整数, 第20-22位 温度小数<br/>
	 * 结束时为 BB558B0101, 返回 null
	 */
	public static DataTempOver newInstance(String data) {
		DataTempOver record = null;
		if (!TextUtils.isEmpty(data) && data.startsWith("BB558B")) {
			String item = data.substring(6);
			if (TextUtils.isEmpty(item) || "0101".equals(item)) {
				return record;
			}
			record = new DataTempOver();
			record.setDevId(AppContext.context().getBoxSN());
			try {
				record.setTimeInSec(DataInjectRecord.parseCalendar(item).getTimeInMillis() / 1000);
				// Reads only the integer part as hex, so "1E" becomes 30; the decimal digits after
				// it are not read.
				record.setOverTemp(HexUtil.hexStrToInt(item.substring(18, 20)));
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(DataTempOver.class, "超温记录数据解析出错.");
				return null;
			}
			LogUtil.i(DataTempOver.class, "Over Temp Record is: " + record.toString());
		}
		return record;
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

	public long getTimeInSec() {
		return timeInSec;
	}

	public void setTimeInSec(long timeInSec) {
		this.timeInSec = timeInSec;
	}

	public int getOverTemp() {
		return overTemp;
	}

	public void setOverTemp(int overTemp) {
		this.overTemp = overTemp;
	}

	/**
	 * userId + devId + timeInSec
	 */
	public String getId() {
		// Plain concatenation with no separator; a null field contributes the text null.
		return userId + devId + timeInSec;
	}

	public String getTime() {
		return DateUtil.getTimeStr(timeInSec * 1000);
	}

	public String getDate() {
		return DateUtil.getDateStr(timeInSec * 1000);
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

}
