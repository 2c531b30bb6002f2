/*
 * Builds the box orders and sends each one with sendV1, passing the caller's callback through.
 * Most methods only create an order and send it. The two history requests first compute a time
 * range. That range starts at the last stored record time, or three months ago when none is
 * stored, and ends now. The binding request attaches the logged-in user's id, and the pairing
 * request carries the device's password.
 */
package com.pelsalio.qbox_ble.bluettooth;

import com.pelsalio.common.util.HexUtil;
import com.pelsalio.common.util.Util;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.AppDataHepler;
import com.pelsalio.qbox_ble.bluettooth.order.api.OBindBox;
import com.pelsalio.qbox_ble.bluettooth.order.api.OGetBatteryCapacity;
import com.pelsalio.qbox_ble.bluettooth.order.api.OGetBoxBinded;
import com.pelsalio.qbox_ble.bluettooth.order.api.OGetBoxNameId;
import com.pelsalio.qbox_ble.bluettooth.order.api.OGetBoxTemp;
import com.pelsalio.qbox_ble.bluettooth.order.api.OGetInsulinInjectionTime;
import com.pelsalio.qbox_ble.bluettooth.order.api.OGetInsulinRemind;
import com.pelsalio.qbox_ble.bluettooth.order.api.OGetOverTemp;
import com.pelsalio.qbox_ble.bluettooth.order.api.OSetSystemTime;
import com.pelsalio.qbox_ble.bluettooth.order.api.OUnbindBox;
import com.pelsalio.qbox_ble.bluettooth.order.api.PairingBLEPassword;
import com.pelsalio.qbox_ble.data.bean.DataBleDevice;
import com.pelsalio.qbox_ble.db.TbInjectRecord;
import com.pelsalio.qbox_ble.db.TbTempOver;

import java.util.Calendar;

/**
 * Each override creates a fresh order object per call, so no order state carries over between
 * requests.
 */
public class BleOrderHelper extends AppDataHepler {

	@Override
	public void getPenStatus(BleOrderCallback callback) {
	}

	@Override
	public void getBoxNameID(BleOrderCallback callback) {
		new OGetBoxNameId().sendV1(callback);
	}

	@Override
	public void setBoxSystemTime(BleOrderCallback callback) {
		new OSetSystemTime().sendV1(callback);
	}

	@Override
	public void getBatteryCapacity(BleOrderCallback callback) {
		new OGetBatteryCapacity().sendV1(callback);
	}

	@Override
	public void getBoxTemp(BleOrderCallback callback) {
		new OGetBoxTemp().sendV1(callback);
	}

	@Override
	public void getInsulinRemind(BleOrderCallback callback) {
		new OGetInsulinRemind().sendV1(callback);
	}

	@Override
	public void getInjectRecord(BleOrderCallback callback) {
			// The start defaults to Util.defaultStart() and is then replaced in both branches
			// below.
			Calendar cStart = Util.defaultStart();
			// The stored time is in seconds; multiplying by 1000L gives milliseconds in long
			// arithmetic, so large values cannot overflow int.
			long lastTimeInMills = TbInjectRecord.getInstance().getLastInjectTime()*1000L;
			
			// A zero stored time means no local record, so the request covers the last three
			// months; in February, month 1 minus 3 is -2, which the lenient Calendar rolls back to
			// December of the previous year.
			if(lastTimeInMills==0){
				Calendar cal3MonthAgo = Calendar.getInstance();		
				cal3MonthAgo.set(Calendar.MONTH, cal3MonthAgo.get(Calendar.MONTH)-3);
				cStart = cal3MonthAgo;
			}else{
				// With a stored record, the request resumes from that record's time instead of
				// fetching the full range again.
				cStart.setTimeInMillis(lastTimeInMills);
			}
			
			OGetInsulinInjectionTime getInjectRecordOrder = new OGetInsulinInjectionTime();
			getInjectRecordOrder.setStartTime(HexUtil.calendarToShortHex(cStart));
			// The end of the range is the current moment, so each request covers from the start
			// time up to now.
			getInjectRecordOrder.setEndTime(HexUtil.calendarToShortHex(Calendar.getInstance()));
			getInjectRecordOrder.setInsulinType("0000");
			getInjectRecordOrder.sendV1(callback);
	}

	@Override
	public void getOverTemp(BleOrderCallback callback) {
			Calendar cStart = Util.defaultStart();
			// Same rule as the injection history: stored seconds become milliseconds, and zero
			// falls back to three months back.
			long lastTimeInMills = TbTempOver.getInstance().getLastOverTempTime()*1000L;			
			if(lastTimeInMills==0){
				Calendar cal3MonthAgo = Calendar.getInstance();		
				cal3MonthAgo.set(Calendar.MONTH, cal3MonthAgo.get(Calendar.MONTH)-3);
				cStart = cal3MonthAgo;
			}else{
				cStart.setTimeInMillis(lastTimeInMills);
			}			
			Calendar cEnd = Calendar.getInstance();			
			OGetOverTemp getOverTempOrder = new OGetOverTemp();
			getOverTempOrder.setStartTime(HexUtil.calendarToShortHex(cStart));
			getOverTempOrder.setEndTime(HexUtil.calendarToShortHex(cEnd));
			getOverTempOrder.sendV1(callback);
	}

	@Override
	public void getBoxBinded(BleOrderCallback callback) {
		new OGetBoxBinded().sendV1(callback);
	}

	@Override
	public void bindBox(BleOrderCallback callback) {
		// The binding order carries the logged-in user id read from the application context at
		// send time.
		new OBindBox().setUserId(AppContext.context().getLoginUserId()).sendV1(callback);
	}

	@Override
	public void unBindBox(BleOrderCallback callback) {
		new OUnbindBox().sendV1(callback);
	}

	@Override
	public void pairingBLEPassword(DataBleDevice data, BleOrderCallback callback) {
		PairingBLEPassword order = new PairingBLEPassword();
		// The password is copied from the device data; the device object itself is not sent.
		order.setPassword(data.getPassword());
		order.sendV1(callback);
	}

}
