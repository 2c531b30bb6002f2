/*
 * Describes the box's low-memory notification with fixed text; getMessage reads no payload.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.BLENotify;

/*
 * 76 内存不足
 */
public class MemorySizeNotify extends BLENotify {
    public static final String data_command = "76";
    public static final String length = "01";

    public static String getMessage() {
        return "盒子容量不足";
    }

    @Override
    public String getInfo() {
        return "盒子内存不足通知";
    }

}
