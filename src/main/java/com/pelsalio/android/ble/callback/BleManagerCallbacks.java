package com.pelsalio.android.ble.callback;

/**
 * BleManager 向外部(BleService)报告连接状态
 */
public interface BleManagerCallbacks {

    /**
     * 已连接上设备, 开始搜索服务
     */
    void onDeviceConnected();

    /**
     * 正在断开连接
     */
    void onDeviceDisconnecting();

    /**
     * 连接已断开
     */
    void onDeviceDisconnected();

    /**
     * 服务与通知初始化完毕, 可以收发指令
     *
     * @param address 设备mac
     */
    void onDeviceReady(String address);

    /**
     * 设备没有需要的服务
     */
    void onDeviceNotSupported();

    /**
     * GATT操作出错
     *
     * @param address   设备mac
     * @param errorCode GATT status
     */
    void onError(String address, int errorCode);
}
