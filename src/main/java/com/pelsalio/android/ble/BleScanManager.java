/*
 * Scans for a previously bound device through the shared BLEHelper scanner and reports found,
 * timeout or Bluetooth off to the BleScanCallbacks. A device matches when its advertised name
 * equals the requested one and the callbacks accept its address; the first match stops the scan.
 * mScanning gates results so callbacks arriving after a match or cancel are ignored.
 */
package com.pelsalio.android.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.pelsalio.android.ble.callback.BleScanCallbacks;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.qbox_ble.bluettooth.BLEHelper;
import com.pelsalio.qbox_ble.bluettooth.ScanCallback;

/**
 * 自动连接时扫描已绑定的设备: 名称相同且 onScanSpecilAddress(mac) 为 true 时 onDeviceFound,
 * SCAN_PERIOD 内没有找到 onNoDeviceFound. 扫描本身由 BLEHelper 完成.
 */
public class BleScanManager {

    /**
     * Scan duration in milliseconds handed to the ScanCallback.
     */
    private static final long SCAN_PERIOD = 10000;

    private BleScanCallbacks mCallbacks;
    private String mName;
    private boolean mScanning;

    /**
     * The context is not stored.
     */
    public BleScanManager(Context context) {
    }

    public void setScanCallbacks(BleScanCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void scanBondDevice(String name) {
        LogUtil.e("@-------开始扫描设备:" + name + "---------@");
        mName = name;
        // Set before starting so the first result can already pass the check in onLeScan.
        mScanning = true;
        BLEHelper.getInstance().startLeScanQbox(mScanCallback);
    }

    public void cancel() {
        mScanning = false;
        BLEHelper.getInstance().stopScan(mScanCallback);
    }

    private final ScanCallback mScanCallback = new ScanCallback(SCAN_PERIOD) {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // mName.equals handles a device with no name by returning false; setScanCallbacks must
            // have been called first.
            if (mScanning && mName.equals(device.getName()) && mCallbacks.onScanSpecilAddress(device.getAddress())) {
                // Cleared before stopping so results still in flight are ignored and onDeviceFound
                // fires only once.
                mScanning = false;
                BLEHelper.getInstance().stopScan(this);
                mCallbacks.onDeviceFound(device.getName(), device.getAddress());
            }
        }

        @Override
        public void onBleDisable() {
            mScanning = false;
            mCallbacks.onBLENotEnabled();
        }

        @Override
        public void onScanTimeout() {
            mScanning = false;
            mCallbacks.onNoDeviceFound();
        }
    };
}
