/*
 * Number picker built on the text picker: the range becomes decimal strings, and the chosen string
 * is parsed back to an int.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字选择对话框：TextPickerDialog 的数字版，选项为 min~max
 */
public class NumPickerDialog extends TextPickerDialog {

	public interface CallBack {
		void onResult(int number);
	}

	/**
	 * @param cur 当前值，超出范围时选中最近的一端
	 */
	public void setData(int min, int max, int cur) {
		List<String> data = new ArrayList<String>();
		for (int i = min; i <= max; i++) {
			data.add(String.valueOf(i));
		}
		setData(data);
		// Clamps the start index: min 1, max 10 and cur 15 give index 9, while cur -3 gives 0.
		setCurDataIndex(Math.max(0, Math.min(cur, max) - min));
	}

	public void setCallBack(final CallBack callBack) {
		super.setCallBack(new TextPickerDialog.CallBack() {
			@Override
			public void onResult(String number) {
				callBack.onResult(Integer.parseInt(number));
			}
		});
	}

}
