/*
 * Forwards a click to onNoDoubleClick only if at least MIN_CLICK_DELAY_TIME ms of elapsed realtime
 * have passed since the last forwarded click.
 */
package com.pelsalio.android.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击：两次点击间隔不足 1 秒时，后一次被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	public static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Starts at minus the delay so the first click passes even right after boot, when
	 * elapsedRealtime is near 0.
	 */
	private long lastClickTime = -MIN_CLICK_DELAY_TIME;

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		// E.g. forwarded at 5000, a click at 5600 is ignored and does not reset the time; one at
		// 6000 passes and becomes the new reference.
		if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = now;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);
}
