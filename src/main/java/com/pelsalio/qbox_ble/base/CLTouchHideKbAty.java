/*
 * Activity base that hides the soft keyboard when a touch begins outside the focused EditText. It
 * checks each down event before normal dispatch and also starts pages with the keyboard hidden.
 */
package com.pelsalio.qbox_ble.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 点击输入框以外的区域时隐藏软键盘
 */
public abstract class CLTouchHideKbAty extends CLActivity {

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		// 进入页面时不弹出软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v instanceof EditText && !isTouchInView(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		// The event still goes through normal dispatch, so the touched view receives it as usual.
		return super.dispatchTouchEvent(ev);
	}

	private boolean isTouchInView(View v, MotionEvent ev) {
		Rect rect = new Rect();
		v.getGlobalVisibleRect(rect);
		// The visible rect and the raw coordinates are both in screen space, so they compare
		// directly.
		return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
	}

}
