/*
 * Lists Alarm rows showing time, dose and an on/off switch, and the switch writes straight into
 * the Alarm's active flag. getViewNew reuses rows through AlarmHolder and leaves the filling to
 * bindView, which subclasses override to add their own behaviour.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.base.CLAdapter;
import com.pelsalio.qbox_ble.base.CLViewHolder;

/**
 * 注射提醒列表：时间、剂量、开关
 */
public class InjectionRemindAdapter extends CLAdapter<Alarm> {

	public InjectionRemindAdapter(Context context) {
		super(context);
	}

	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		AlarmHolder holder;
		if (convertView == null) {
			convertView = inflaterContertView(R.layout.item_injection_remind);
			holder = new AlarmHolder(convertView);
		} else {
			holder = (AlarmHolder) convertView.getTag();
		}
		bindView(holder, getItem(position), position);
		return convertView;
	}

	protected void bindView(AlarmHolder holder, final Alarm alarm, int position) {
		holder.tvTime.setText(alarm.getTime());
		// dose is a float, so it prints with a decimal: 4 units shows as 4.0单位.
		holder.tvDose.setText(mContext.getString(R.string.inject_dose, alarm.dose + "单位"));
		// The old listener is cleared before setChecked. Otherwise setting the recycled box's
		// state would fire it and write the value into the Alarm that row showed before.
		holder.cbSwitch.setOnCheckedChangeListener(null);
		holder.cbSwitch.setChecked(alarm.isActive());
		holder.cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alarm.setActive(isChecked);
			}
		});
	}

	public static class AlarmHolder extends CLViewHolder {
		@ViewInject(R.id.tv_time)
		public TextView tvTime;
		@ViewInject(R.id.tv_dose)
		public TextView tvDose;
		@ViewInject(R.id.alert_switch)
		public CheckBox cbSwitch;

		public AlarmHolder(View view) {
			super(view);
		}
	}

}
