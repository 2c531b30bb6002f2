/*
 * Abstract LE scan listener that carries its own scan timeout and the two extra outcomes BLEHelper
 * reports.
 */
package com.pelsalio.qbox_ble.bluettooth;

import android.bluetooth.BluetoothAdapter;

/**
 * BLEHelper.startLeScanQbox 的扫描回调, timeout 毫秒后停止扫描并回调 onScanTimeout
 */
public abstract class ScanCallback implements BluetoothAdapter.LeScanCallback {

    /**
     * Package-private, so BLEHelper can read it when it posts the stop task.
     */
    final long timeout;

    public ScanCallback(long timeout) {
        this.timeout = timeout;
    }

    /**
     * 蓝牙没有打开
     */
    public abstract void onBleDisable();

    /**
     * 扫描时间到, 扫描已停止
     */
    public abstract void onScanTimeout();
}
