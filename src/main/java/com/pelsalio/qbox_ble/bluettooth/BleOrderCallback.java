/*
 * Receives the outcome of one send: success, failure, or disconnection.
 */
package com.pelsalio.qbox_ble.bluettooth;

public interface BleOrderCallback {
	
	public void onSuccess();
	public void onFailure(String msg);		
	public void onDisConnect();
		
}
