/*
 * Holds the string keys for extras passed between activities and the integer request code used
 * when one activity is started to add an account.
 */
package com.pelsalio.qbox_ble.ui.activity.constant;

/**
 * activity 跳转的Extra及RequestCode定义
 */
public class ActivityIntentExtra {

	public static class ExtraKey {
		public static final String add_account = "add_account";
		public static final String is_auto_connect = "is_auto_connect";
		public static final String scan_is_help = "_is_help_";
		public static final String scan_result_key = "scan_result_key";
	}

	public static class RequestCode {
		public static final int add_account = 10001;
	}
}
