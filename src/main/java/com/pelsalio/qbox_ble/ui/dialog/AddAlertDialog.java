/*
 * Shows a dialog with hour and minute wheels and, on OK, hands an Alarm holding the chosen wheel
 * positions to a registered callback. setAlarm must be called before the dialog builds its view,
 * because initWheelView reads the alarm only once to set the starting selection. The callback
 * fires only when both a callback and an alarm have been set; either button closes the dialog.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.base.CLDialog;
import com.lee.wheel.widget.WheelView;
import com.lee.wheel.widget.adapter.WheelTextAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class AddAlertDialog extends CLDialog {
	public interface CallBack {
		void onResult(Alarm alarm);
	}

	private CallBack callback;

	private Alarm alarm;

	@ViewInject(R.id.wheelview_minute)
	private WheelView wheelViewMinute;
	@ViewInject(R.id.wheelview_hour)
	private WheelView wheelViewHour;
	@ViewInject(R.id.tv_repeat_info)
	private TextView tvRepeatInfo;

	private WheelTextAdapter adapterMinute;
	private WheelTextAdapter adapterHour;

	private ArrayList<WheelTextAdapter.TextInfo> minutes = new ArrayList<WheelTextAdapter.TextInfo>();
	private ArrayList<WheelTextAdapter.TextInfo> hours = new ArrayList<WheelTextAdapter.TextInfo>();

	private String[] hourArray;
	private String[] minuteArray;


	@Override
	protected void initDialog(Dialog mDialog) {
		View view = inflateContentView(R.layout.dialog_add_alert);

		initWheelView();

		mDialog.setContentView(view);
	}

	public void setAlarm(Alarm alarm){
		// Copies the hour and minute into a new Alarm, so writing the wheel values on OK changes
		// this copy rather than the caller's object.
		this.alarm = new Alarm(alarm.hour, alarm.minute);
	}

	@OnClick({ R.id.btn_ok, R.id.btn_cancel })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (callback != null && alarm != null) {
				// The selected position is stored as the value itself, so position i must stand
				// for hour i (or minute i); the adapters below are filled in array order from
				// index 0 to keep that true.
				alarm.hour = wheelViewHour.getSelectedItemPosition();
				alarm.minute = wheelViewMinute.getSelectedItemPosition();
				callback.onResult(alarm);
			}
			// The dialog closes on OK even when no callback or alarm is set, so nothing is
			// reported in that case.
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}


	public void setCallBack(CallBack callback) {
		this.callback = callback;
	}

	/**
	 * Builds one TextInfo per resource string, using its array index as the id, then attaches the
	 * adapters and restores the alarm's selection if there is one.
	 */
	private void initWheelView() {
		wheelViewHour.setScrollCycle(false);
		wheelViewMinute.setScrollCycle(false);
		wheelViewHour.setSoundEffectsEnabled(true);
		wheelViewMinute.setSoundEffectsEnabled(true);

		adapterHour = new WheelTextAdapter(getActivity());
		adapterMinute = new WheelTextAdapter(getActivity());

		minuteArray = getResources().getStringArray(R.array.minutes);
		for (int i = 0; i < minuteArray.length; i++) {
			minutes.add(new WheelTextAdapter.TextInfo(i, minuteArray[i], false));
		}
		hourArray = getResources().getStringArray(R.array.hours);
		for (int i = 0; i < hourArray.length; i++) {
			hours.add(new WheelTextAdapter.TextInfo(i, hourArray[i], false));
		}
		wheelViewHour.setAdapter(adapterHour);
		wheelViewMinute.setAdapter(adapterMinute);

		adapterHour.setData(hours);
		adapterMinute.setData(minutes);
		// Without an alarm, both wheels keep their initial selection.
		if (alarm != null) {
			wheelViewHour.setSelection(alarm.hour);
			wheelViewMinute.setSelection(alarm.minute);
		}
	}

}
