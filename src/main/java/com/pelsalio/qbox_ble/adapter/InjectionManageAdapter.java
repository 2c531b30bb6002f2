/*
 * Turns the reminder list into an editor for slots of Alarm. The parent binds each row, then this
 * class overlays the unset text, decides which views are enabled and adds click handlers for time
 * and dose. Picking a time swaps in a new Alarm and unlocks the next unset slot, while picking a
 * dose edits the Alarm in place. After loading data and after each edit it reports canEnable() to
 * the listener, so the page can turn saving on or off.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.ui.dialog.AddAlertDialog;
import com.pelsalio.qbox_ble.ui.dialog.DialogApi;
import com.pelsalio.qbox_ble.ui.dialog.NumPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药管理的四个提醒位：hour=minute=-1 为未设置。
 * 只有 enable 的提醒位可以设置时间，设置后下一个提醒位变为可设置；已设置的提醒位可改剂量、开关。
 * 设置时间时换成新的 Alarm 对象(不改原对象)，以便页面能与初始列表比较出变化。
 */
public class InjectionManageAdapter extends InjectionRemindAdapter {

	/**
	 * Receives whether the current slots can be saved; it is called from addData and after every
	 * time or dose pick.
	 */
	public interface onEnableListener {
		void onEnable(boolean enable);
	}

	/**
	 * Range handed to the number picker for the dose, in units.
	 */
	private static final int DOSE_MIN = 1;
	private static final int DOSE_MAX = 60;

	private onEnableListener mOnEnableListener;

	public InjectionManageAdapter(Context context, onEnableListener listener) {
		super(context);
		mOnEnableListener = listener;
	}

	@Override
	public void addData(List<Alarm> alarms) {
		super.addData(alarms);
		mOnEnableListener.onEnable(canEnable());
	}

	/**
	 * 全部提醒位
	 */
	public List<Alarm> getAlarms() {
		return getData();
	}

	/**
	 * 已设置时间的提醒(开关打开或关闭)
	 */
	public List<Alarm> getActivedAlarms() {
		List<Alarm> list = new ArrayList<Alarm>();
		for (Alarm alarm : getData()) {
			if (isSet(alarm)) {
				list.add(alarm);
			}
		}
		return list;
	}

	/**
	 * 可以保存：至少设置了一个提醒，且设置的提醒都有剂量
	 */
	public boolean canEnable() {
		List<Alarm> list = getActivedAlarms();
		for (Alarm alarm : list) {
			// A set slot with dose 0 blocks saving; unset slots are skipped whatever their dose
			// is.
			if (alarm.dose <= 0) {
				return false;
			}
		}
		// With no set slot the list is empty and the result is false.
		return !list.isEmpty();
	}

	private static boolean isSet(Alarm alarm) {
		// Both fields must be non-negative; the default -1 in either one marks the slot as unset.
		return alarm.hour >= 0 && alarm.minute >= 0;
	}

	@Override
	protected void bindView(AlarmHolder holder, final Alarm alarm, final int position) {
		super.bindView(holder, alarm, position);
		boolean set = isSet(alarm);
		if (!set) {
			holder.tvTime.setText(R.string.unset);
			holder.tvDose.setText(R.string.unset);
		}
		// Time is editable when the slot is enabled, while dose and switch need a time, so an
		// enabled but unset slot only lets the user pick a time.
		holder.tvTime.setEnabled(alarm.isEnable());
		holder.tvDose.setEnabled(set);
		holder.cbSwitch.setEnabled(set);
		holder.tvTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(position);
			}
		});
		holder.tvDose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDose(alarm, (TextView) v);
			}
		});
	}

	private void pickTime(final int position) {
		final Alarm old = getItem(position);
		AddAlertDialog dialog = new AddAlertDialog();
		// Unset fields of -1 become 0, so the dialog opens at 00:00 for a new slot.
		dialog.setAlarm(new Alarm(Math.max(old.hour, 0), Math.max(old.minute, 0)));
		dialog.setCallBack(new AddAlertDialog.CallBack() {
			@Override
			public void onResult(Alarm alarm) {
				alarm.dose = old.dose;
				alarm.medicineName = old.medicineName;
				// A slot getting its first time is switched on; re-timing a slot that was already
				// set keeps its old switch state.
				alarm.setActive(isSet(old) ? old.isActive() : true);
				alarm.setEnable(true);
				// Only the following slot is unlocked, and only if it has no time yet; the last
				// slot has no follower, so nothing changes there.
				if (position + 1 < getCount() && !isSet(getItem(position + 1))) {
					getItem(position + 1).setEnable(true);
				}
				setData(position, alarm);
				mOnEnableListener.onEnable(canEnable());
			}
		});
		dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "AddAlertDialog");
	}

	private void pickDose(final Alarm alarm, TextView tvDose) {
		// The (int) cast drops any fraction, so a dose of 2.5 opens the picker at 2.
		DialogApi.showNumPickerDialog((FragmentActivity) mContext, "剂量(单位)", DOSE_MIN, DOSE_MAX, (int) alarm.dose,
				tvDose, "单位", new NumPickerDialog.CallBack() {
					@Override
					public void onResult(int number) {
						alarm.dose = number;
						// The dose is changed on the shared Alarm object, so the list has to
						// redraw for the row to show the new value.
						notifyDataSetChanged();
						mOnEnableListener.onEnable(canEnable());
					}
				});
	}

}
