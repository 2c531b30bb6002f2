/*
 * Activity base for Bluetooth screens, with a check that an adapter exists and is turned on.
 */
package com.pelsalio.qbox_ble.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * 使用蓝牙的Activity基类
 */
public abstract class ClBleActivity extends CLActivity {

	/**
	 * 蓝牙是否已打开
	 */
	protected boolean isBLEEnabled() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter adapter = bluetoothManager.getAdapter();
		// A device without Bluetooth gives a null adapter, which counts as disabled.
		return adapter != null && adapter.isEnabled();
	}

}
