/*
 * Outgoing side of BleCmdManager: receives each command's bytes to be written to the device.
 */
package com.pelsalio.android.ble.callback;

/**
 * BleCmdManager 把完整指令交给外部发送
 */
public interface CmdCallbacks {

    void cmdSend(byte[] data);
}
