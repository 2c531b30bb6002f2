/*
 * Single-method callback that delivers a status message as text.
 */
package com.pelsalio.qbox_ble.bluettooth;

/**
 * 设备通讯初始化回调
 *
 */
public interface InitCallback {
	
	public void onMsg(String msg);
	
}
