/*
 * Callbacks that QboxCmdManager fires when device replies arrive, when status notifications come
 * in, or when a command times out. Request-result methods take a timeout flag first; on timeout,
 * cmdTimeOut calls them with true, a false result and null data. The notify methods carry
 * unsolicited device status parsed from status packets.
 */
package com.pelsalio.qbox_ble.ble;

import com.pelsalio.android.ble.callback.CmdCallbacks;

/**
 * onGetBattery and onGetTemp have no timeout flag because cmdTimeOut never calls them. onGetBindId
 * receives a null id on timeout, on an empty reply, or when a generic success or error reply
 * answers the get-bind-id command.
 */
public interface QboxCmdCallbacks extends CmdCallbacks {

    /**
     * 设置配对密码 返回绑定结果
     */
    void onSetPairPwd(boolean timeout, boolean isBonded);

    /**
     * 设置账号绑定ID 返回绑定结果
     */
    void onSetBindId(boolean timeout, boolean isBonded);

    /**
     * 设置系统时间 返回设置时间的结果
     */
    void onSetSystemTime(boolean timeout, boolean isSuccess);

    /**
     * 获取已经绑定的用户ID 成功返回UserId
     */
    void onGetBindId(boolean timeout, byte[] userId);

    /**
     * 获取设备的出厂编号 返回出厂编号
     */
    void onGetBoxSN(boolean timeout, String BoxSN);

    /**
     * 获取设备的电量 返回电池电量
     */
    void onGetBattery(int battery);

    /**
     * 获取设备的当前温度 返回当前温度
     */
    void onGetTemp(String temp);

    /**
     * 设置注射提醒 返回设置注射的提醒结果
     */
    void onSetInjectRmind(boolean timeout, boolean isSuccess);

    /**
     * 设置解除绑定用户Id
     */
    void onSetUnbind(boolean timeout, boolean isSuccess);

    /**
     * 获取注射记录数据
     */
    void onGetInjectRecord(boolean timeout, String injectRecord);

    /**
     * 获取注射提醒数据
     */
    void onGetInjectRemind(boolean timeout, String injectRemindDatas);

    /**
     * 获取温度报警数据
     */
    void onGetOverTempRecord(boolean timeout, String tempCmd);

    /**
     * Box电池电量低
     */
    void onNotifyBatteryLow();

    /**
     * 装卸笔状态
     */
    void onNotifyPenStatus(String status);

    /**
     * 温度状态通知 主动获取到Box的当前温度
     */
    void onNotifyTempStatus(int tempStatus, String result);

    /**
     * 正在注射
     */
    void onNotifyInjectTime(String time, float dose);

    /**
     * 注射结束
     */
    void onNotifyInjectFinish(String time, float dose);

    /**
     * 数据盒存储空间不足
     */
    void onNotifyBoxMemoryLow();

    /**
     * 数据盒发生异常情况
     */
    void onNotifyBoxErr();

}
