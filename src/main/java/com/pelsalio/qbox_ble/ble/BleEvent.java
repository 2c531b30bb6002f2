/*
 * Reports BLE state changes to the UI as events on the default EventBus. Each static method wraps
 * one BleState and, for some states, a result value, and then posts it. Primitive results such as
 * the bind code, bond flag, battery level and pen-load flag are autoboxed into obj, so a
 * subscriber has to pick the cast from the state. Besides its other callers, QboxCmdManager calls
 * onGetPenStatus directly while parsing device packets.
 */
package com.pelsalio.qbox_ble.ble;

import de.greenrobot.event.EventBus;

public class BleEvent {

    public enum BleState {
        onBleDisable, // 蓝牙没有打开
        onDiconnected, // 蓝牙连接断开连接
        onScaning, // 蓝牙正在扫描设备
        onScanNoDevice, // 蓝牙扫描周围没有设备
        onConnecting, // 正在连接蓝牙设备
        onBonded, // 成功连接,处理绑定

        OnGetBindId, // 得到Box的BindId
        onNeedPairPwd, // 需要输入配对密码
        onPairPwdFail, // 输入配对密码失败
        onBondStatus, // 返回绑定状态(绑定成功/绑定失败)

        onGetBoxSN, // 获取到BoxSN
        onGetBattery, // 获取到Box电池电量
        onGetTemp, // 获取到当前Box温度

        onSetInjectRmind, // 成功设置了注射提醒
        onUnbindSuccess, // 解绑成功
        onUnbindFair, // 解绑失败
        onInjectRecordUpdate, // 注射记录更新
        onTempRecordUpdate, // 温度记录更新
        onRemindEmpty, // 注射提醒为空
        onRemindErr, // 注射提醒异常
        onRemindUpdate, // 注射提醒数据更新
        onPenStatus//笔芯装载状态
    }

    private BleState bleState;
    /**
     * Holds an Integer for OnGetBindId and onGetBattery, a Boolean for onBondStatus, onPenStatus
     * and onSetInjectRmind, and a String for onGetBoxSN and onGetTemp. It stays null for every
     * state posted without a value.
     */
    private Object obj;

    public BleEvent(BleState bleState) {
        this.bleState = bleState;
    }

    public BleState getBleState() {
        return bleState;
    }

    public void setBleState(BleState bleState) {
        this.bleState = bleState;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    private static void post(BleState bleState, Object obj) {
        BleEvent bleEvent = new BleEvent(bleState);
        // Autoboxed primitives are never null, so the int and boolean helpers always set obj. A
        // null String passed to onGetBoxSN or onGetTemp leaves obj null.
        if (obj != null) {
            bleEvent.setObj(obj);
        }
        EventBus.getDefault().post(bleEvent);
    }

    private static void post(BleState bleState) {
        post(bleState, null);
    }

    public static void onBleDisable() {
        post(BleState.onBleDisable);
    }

    public static void onDiconnected() {
        post(BleState.onDiconnected);
    }

    public static void onBonded() {
        post(BleState.onBonded);
    }

    public static void onScaning() {
        post(BleState.onScaning);
    }

    public static void onScanNoDevice() {
        post(BleState.onScanNoDevice);
    }

    public static void onConnecting() {
        post(BleState.onConnecting);
    }

    /**
     * Posts the constant OnGetBindId, the only state that starts with a capital letter, so
     * subscribers have to match that exact spelling. The int is boxed to an Integer.
     */
    public static void onGetBindId(int code) {
        post(BleState.OnGetBindId, code);
    }

    public static void onNeedPairPwd() {
        post(BleState.onNeedPairPwd);
    }

    public static void onPairPwdFail() {
        post(BleState.onPairPwdFail);
    }

    /**
     * Subscribers read obj as a Boolean here, true or false according to the bond result passed
     * in.
     */
    public static void onBondStatus(boolean isBond) {
        post(BleState.onBondStatus, isBond);
    }

    public static void onGetBoxSN(String BoxSN) {
        post(BleState.onGetBoxSN, BoxSN);
    }

    public static void onGetBattery(int battery) {
        post(BleState.onGetBattery, battery);
    }

    public static void onGetTemp(String temp) {
        post(BleState.onGetTemp, temp);
    }

    /**
     * Posts the onPenStatus state, not a state named after this method. QboxCmdManager passes true
     * when the device's pen status byte is 0.
     */
    public static void onGetPenStatus(boolean isLoaded) {
        post(BleState.onPenStatus, isLoaded);
    }

    /**
     * The success flag goes in obj; no separate failure state is posted for inject reminders.
     */
    public static void onSetInjectRmind(boolean success) {
        post(BleState.onSetInjectRmind, success);
    }

    public static void onUnbindSuccess() {
        post(BleState.onUnbindSuccess);
    }

    public static void onUnbindFair() {
        post(BleState.onUnbindFair);
    }

    public static void onInjectRecordUpdate() {
        post(BleState.onInjectRecordUpdate);
    }

    public static void onTempRecordUpdate() {
        post(BleState.onTempRecordUpdate);
    }

    public static void onRemindEmpty() {
        post(BleState.onRemindEmpty);
    }

    public static void onRemindUpdate() {
        post(BleState.onRemindUpdate);
    }

    public static void onRemindErr() {
        post(BleState.onRemindErr);
    }
}
