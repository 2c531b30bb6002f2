/*
 * Shows or hides the soft keyboard for a given EditText through the system InputMethodManager;
 * hiding goes by the field's window token, and both calls pass zero flags.
 */
package com.pelsalio.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputUtil {
	
	/**
	   * 显示键盘
	   * @param et
	   */
	  public static void show(EditText et) {
		((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, 0);  
	  }
	  
	  /**
	   * 隐藏键盘
	   * @param et
	   */
	  public static void hide(EditText et) {
		  ((InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0);  
	  }

}
