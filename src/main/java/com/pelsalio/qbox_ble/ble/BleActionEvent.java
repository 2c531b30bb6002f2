/*
 * Carries a UI request to the BLE layer as an event on the default EventBus. Each static helper
 * builds one instance with an action, an optional payload and, for inject reminders, a byte count,
 * and then posts it. QboxAty receives these events in onEventMainThread and turns each action into
 * a call on its service binder.
 */
package com.pelsalio.qbox_ble.ble;

import de.greenrobot.event.EventBus;

public class BleActionEvent {

    public enum BleAction {
        StopAutoConnect, Connect,

        PairPwd, SetInjectRemind, GetInjectRemind, SetUnbind
    }

    private BleAction bleAction;
    private Object obj;
    /**
     * Set only by the three-argument post, so it stays 0 for every action except SetInjectRemind,
     * where QboxAty reads it as the reminder count.
     */
    private byte length;

    public BleActionEvent(BleAction bleAction) {
        this.bleAction = bleAction;
    }

    public BleAction getBleAction() {
        return bleAction;
    }

    public void setBleAction(BleAction bleAction) {
        this.bleAction = bleAction;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public byte getLength() {
        return length;
    }

    public void setLength(byte length) {
        this.length = length;
    }

    private static void post(BleAction bleAction, Object obj, byte length) {
        BleActionEvent bleActionEvent = new BleActionEvent(bleAction);
        bleActionEvent.setLength(length);
        // A null payload leaves obj null, so receivers check it before casting, as QboxAty does.
        if (obj != null) {
            bleActionEvent.setObj(obj);
        }
        EventBus.getDefault().post(bleActionEvent);
    }

    private static void post(BleAction bleAction, Object obj) {
        BleActionEvent bleActionEvent = new BleActionEvent(bleAction);
        if (obj != null) {
            bleActionEvent.setObj(obj);
        }
        EventBus.getDefault().post(bleActionEvent);
    }

    private static void post(BleAction bleAction) {
        post(bleAction, null);
    }

    public static void stopAutoConnect() {
        post(BleAction.StopAutoConnect);
    }

    public static void connect(String address) {
        post(BleAction.Connect, address);
    }

    public static void pairPwd(String pwd) {
        post(BleAction.PairPwd, pwd);
    }

    public static void setUnbind() {
        post(BleAction.SetUnbind);
    }

    /**
     * The count goes in the length field instead of obj, so one event carries both the reminder
     * string and its size.
     */
    public static void setInjectRmind(String data, byte size) {
        post(BleAction.SetInjectRemind, data, size);
    }

    public static void GetInjectRemind() {
        post(BleAction.GetInjectRemind);
    }
}
