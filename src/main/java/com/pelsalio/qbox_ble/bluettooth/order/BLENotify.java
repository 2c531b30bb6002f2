/*
 * Common base for notification parsers, giving them the shared type code "88".
 */
package com.pelsalio.qbox_ble.bluettooth.order;

public abstract class BLENotify implements IOrder {
    public static final String type = "88";

}
