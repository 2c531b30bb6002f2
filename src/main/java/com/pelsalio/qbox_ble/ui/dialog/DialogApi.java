/*
 * Builds and shows number or text picker dialogs preset to a current value; the wrapped callback
 * writes the chosen value plus unit into the given TextView, then passes the value on to the
 * caller's optional callback.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 选择对话框的快捷调用：选中后把"值+单位"写入 tvResult，再回调
 */
public class DialogApi {

	public static void showNumPickerDialog(FragmentActivity activity, String title, int min, int max, int cur,
			TextView tvResult, String unit) {
		// With no caller callback, only the TextView is updated.
		showNumPickerDialog(activity, title, min, max, cur, tvResult, unit, null);
	}

	public static void showNumPickerDialog(FragmentActivity activity, String title, int min, int max, int cur,
			final TextView tvResult, final String unit, final NumPickerDialog.CallBack callBack) {
		NumPickerDialog dialog = new NumPickerDialog();
		dialog.setTitle(title);
		dialog.setData(min, max, cur);
		dialog.setCallBack(new NumPickerDialog.CallBack() {
			@Override
			public void onResult(int number) {
				// Picking 5 with unit "kg" shows "5kg"; the unit is appended with no space.
				tvResult.setText(number + unit);
				if (callBack != null) {
					callBack.onResult(number);
				}
			}
		});
		// Shown through the activity's support fragment manager under a fixed tag.
		dialog.show(activity.getSupportFragmentManager(), "NumPickerDialog");
	}

	public static void showTextPickerDialog(FragmentActivity activity, String[] data, String title, int curIndex,
			final TextView tvResult, final String unit, final TextPickerDialog.CallBack callBack) {
		TextPickerDialog dialog = new TextPickerDialog();
		dialog.setTitle(title);
		// Arrays.asList gives a fixed-size view backed by the caller's array, not a copy.
		dialog.setData(Arrays.asList(data));
		// curIndex 为 -1: 当前值不在选项中，选中第一项
		dialog.setCurDataIndex(Math.max(curIndex, 0));
		dialog.setCallBack(new TextPickerDialog.CallBack() {
			@Override
			public void onResult(String text) {
				tvResult.setText(text + unit);
				if (callBack != null) {
					callBack.onResult(text);
				}
			}
		});
		dialog.show(activity.getSupportFragmentManager(), "TextPickerDialog");
	}

}
