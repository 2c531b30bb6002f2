/*
 * Drives InjectionManageAdapter inside a bare Robolectric FragmentActivity with the same clicks a
 * user makes. Four alarm slots are loaded, then a time is picked in the AddAlertDialog, then a
 * dose in the NumPickerDialog. The adapter reports whether saving is allowed through the callback
 * given to its constructor, and each report is appended to enables. The test checks that a time
 * alone changes the list but keeps saving off, and that adding a dose turns saving on.
 */
package com.pelsalio.qbox_ble.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.pelsalio.common.util.StringUtils;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.alarm.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药管理(InjectionManageAty)的四个提醒位：给空位设置提醒必须算作"有变化"，保存按钮随之可用
 */
@RunWith(RobolectricTestRunner.class)
public class InjectionManageAdapterTest {

	/**
	 * Every value the adapter passes to its enable callback, in order; last() reads only the
	 * newest, so earlier reports go unchecked.
	 */
	private final List<Boolean> enables = new ArrayList<>();

	@Test
	public void reminderInEmptySlotIsAChangeAndEnablesSave() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// enables::add is the listener, so each save-button state the adapter reports is appended
		// here.
		InjectionManageAdapter adapter = new InjectionManageAdapter(activity, enables::add);

		// 与 InjectionManageAty.initAlarmList 相同：空位对象同时放进列表和初始快照
		List<Alarm> alarms = new ArrayList<>();
		List<Alarm> init = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			Alarm al = new Alarm();
			// Only slot 0 starts enabled; after a time is set there, slot 1 is expected to be
			// enabled too.
			al.setEnable(i == 0);
			al.setActive(false);
			al.dose = 0;
			alarms.add(al);
			init.add(al);
		}
		adapter.addData(alarms);
		// addData must already have reported a state, or last() would fail on an empty list.
		assertEquals(Boolean.FALSE, last());

		// 第一个提醒位设置时间 08:30
		FrameLayout parent = new FrameLayout(activity);
		adapter.getView(0, null, parent).findViewById(R.id.tv_time).performClick();
		// shownDialog flushes fragment transactions and the looper first, so the dialog opened by
		// the click can be found by its tag.
		Dialog dialog = shownDialog(activity, "AddAlertDialog");
		((Gallery) dialog.findViewById(R.id.wheelview_hour)).setSelection(8);
		((Gallery) dialog.findViewById(R.id.wheelview_minute)).setSelection(30);
		dialog.findViewById(R.id.btn_ok).performClick();

		Alarm first = adapter.getItem(0);
		assertEquals("08:30", first.getTime());
		assertTrue(first.isActive());
		assertEquals(1, adapter.getActivedAlarms().size());
		assertTrue(adapter.getItem(1).isEnable());
		assertFalse(StringUtils.Compare(init, adapter.getAlarms()));
		// 尚无剂量，还不能保存
		assertEquals(Boolean.FALSE, last());

		// 剂量 10 单位
		View row = adapter.getView(0, null, parent);
		row.findViewById(R.id.tv_dose).performClick();
		dialog = shownDialog(activity, "NumPickerDialog");
		((Gallery) dialog.findViewById(R.id.wheelview)).setSelection(9);
		dialog.findViewById(R.id.btn_ok).performClick();

		assertEquals(10f, adapter.getItem(0).dose, 0f);
		assertEquals(Boolean.TRUE, last());
		assertTrue(adapter.canEnable());
	}

	private Boolean last() {
		return enables.get(enables.size() - 1);
	}

	private static Dialog shownDialog(FragmentActivity activity, String tag) {
		activity.getSupportFragmentManager().executePendingTransactions();
		// executePendingTransactions adds the DialogFragment now, and idling the main looper runs
		// any work it posted, before its Dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}
}
