/*
 * Process-wide singleton that runs timed LE scans and passes command writes on to BleMessage. A
 * scan posts a stop task on a main-looper Handler, using the callback itself as the token. Each
 * callback therefore has at most one pending timeout, and stopScan can cancel it.
 */
package com.pelsalio.qbox_ble.bluettooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 * 扫描药盒, 写指令
 */
public class BLEHelper {

    private static BLEHelper instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The lazy check is not synchronized; calls from one thread share a single instance.
     */
    public static BLEHelper getInstance() {
        if (instance == null) {
            instance = new BLEHelper();
        }
        return instance;
    }

    /**
     * 开始扫描, 蓝牙未打开回调 onBleDisable; callback 的超时时间到了停止扫描并回调 onScanTimeout
     */
    @SuppressWarnings("deprecation")
    public void startLeScanQbox(final ScanCallback callback) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onBleDisable();
            return;
        }
        // Drops any timeout left over from an earlier scan with the same callback, so restarting a
        // scan restarts its timer instead of ending early.
        mHandler.removeCallbacksAndMessages(callback);
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(callback);
                callback.onScanTimeout();
            }
        }, callback, SystemClock.uptimeMillis() + callback.timeout);
        adapter.startLeScan(callback);
    }

    @SuppressWarnings("deprecation")
    public void stopScan(ScanCallback callback) {
        // Removing the timeout first means onScanTimeout is not called after a manual stop.
        mHandler.removeCallbacksAndMessages(callback);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.stopLeScan(callback);
        }
    }

    public void writeCharacteristic(AbsOrder order, BleOrderCallback callback) {
        BleMessage.getInstance().write(order, callback);
    }
}
