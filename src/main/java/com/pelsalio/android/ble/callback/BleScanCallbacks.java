package com.pelsalio.android.ble.callback;

/**
 * BleScanManager 扫描结果回调
 */
public interface BleScanCallbacks {

    /**
     * 蓝牙没有打开
     */
    void onBLENotEnabled();

    /**
     * 扫描结束, 没有找到设备
     */
    void onNoDeviceFound();

    /**
     * 找到指定名称并且已记录的设备
     */
    void onDeviceFound(String name, String mac);

    /**
     * 该mac是否是要连接的设备
     */
    boolean onScanSpecilAddress(String mac);
}
