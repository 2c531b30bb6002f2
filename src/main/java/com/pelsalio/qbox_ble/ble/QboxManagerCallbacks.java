/*
 * Declares what the box manager reports to its listener: outcomes of the binding steps, answers to
 * queries, alerts the box sends unasked, and a notice before a pairing password is sent.
 */
package com.pelsalio.qbox_ble.ble;

import com.pelsalio.android.ble.callback.BleManagerCallbacks;

public interface QboxManagerCallbacks extends BleManagerCallbacks {
    /**
     * onGetBindId
     * code=1：获取绑定id超时
     * code=2：需要配对密码（该药盒没有绑定id）
     * code=3：unBind,userid不同
     */
    void onGetBindId(int code, String boxUserId);

    /**
     * 匹配密码失败
     */
    void onPairPwdFail();

    /**
     * Called in manual mode for an unbound box or a rejected password; the link stays open so a
     * password can be supplied.
     */
    public void onNeedPairPwd();

    /**
     * 获取药盒唯一编码
     *
     * @param sn
     */
    void onGetBoxSN(String sn);

    void onSetSystemTime(boolean isSuccess);

    /**
     * True once the serial is read; false when writing the bind id fails, followed by a
     * disconnect.
     */
    void onBondStatus(boolean isBonded);
    /**
     * 其他指令执行回调------------------------------->
     */
    void onGetBattery(int per);
    void onGetTemp(String tempStr);
    /**
     * Receive null when the query timed out.
     */
    void onGetInjectRecord(String injectRecord);
    void onGetInjectRemind(String remind);
    void onGetOverTempRecord(String overTempRecord);
    void onSetInjectRmind(boolean isSuccess);
    void onSetUnbind(boolean isSuccess);

    /**
     * 主动发送指令------------------------------->
     */
    void onNotifyBatteryLow();

    void onNotifyPenStatus(String status);
    void onNotifyTempStatus(int statu, String tempStr);

    void onNotifyInjectFinish(String time, float injectNum);

    void onNotifyInjectTime(String time, float injectNum);

    void onNotifyBoxMemoryLow();

    void onNotifyBoxErr();

    /*发送指令*/

    /**
     * 发送匹配密码时调用
     *
     * @param boxPwd
     */
    void onPairPwd(String boxPwd);

}
