/*
 * Builds the parameterless unbind command, which encodes as "AA550700".
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 * 解除绑定
 *
 * 请求
 *
 * 包头      类型     长度
 * AA 55     07      00
 *
 */
public class OUnbindBox extends AbsOrder {
    public static final String type = "07";
    public static final String length = "00";

    public OUnbindBox() {
        // The order of the appends is the byte order: type, then length.
        append(type).append(length);
    }

    @Override
    public String getInfo() {
        return "解除绑定";
    }

}
