/*
 * Holds the command code and declared length for a box error notification and describes it; it
 * parses no payload.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.BLENotify;

/*
 * 77 盒子错误通知
 */
public class BoxErrorNotify extends BLENotify {

    public static final String data_command = "77";
    public static final String length = "01";

    @Override
    public String getInfo() {
        return "盒子错误的通知";
    }
}
