/*
 * Requires two back presses within three seconds to exit the app through AppManager.
 */
package com.pelsalio.qbox_ble.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.pelsalio.qbox_ble.AppManager;

/**
 * 提供双击返回退出的功能
 * 
 */
public abstract class NobackActivity extends CLActivity {

	private boolean isExit = false;

	@Override
	public void onBackPressed() {
		if (isExit) {
			AppManager.getInstance().exit();
		} else {
			// Clears isExit after 3000 ms, so the second press must come within that window to
			// exit.
			exitHandler.sendEmptyMessageDelayed(0, 3000);
			toast("再按一次退出程序");
			isExit = true;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isExit = false;
		}
	};
}
