/*
 * Contract shared by commands and notification parsers: each one supplies a readable description
 * through getInfo.
 */
package com.pelsalio.qbox_ble.bluettooth.order;

public interface IOrder {
    public String getInfo();
}
