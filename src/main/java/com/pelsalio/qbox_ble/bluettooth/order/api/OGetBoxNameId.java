package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;
import com.pelsalio.qbox_ble.bluettooth.order.OrderSend;

/**
 * <pre>
 * 获得盒子名字和ID
 *
 *         请求
 *         包头      类型      长度
 *         AA 55     13        00
 *
 *         返回 盒子名字+ID
 *         类型      参数
 *         83        XX XX
 *
 * </pre>
 */
public class OGetBoxNameId extends AbsOrder {
    public static final String response_type = "83";

    /**
     * Builds the frame AA55 13 00. getInfo looks up the text for type "13" in OrderSend.
     */
    public OGetBoxNameId() {
        headSend = OrderSend.GetBoxNameId;
        append(headSend.getHead());
    }

    @Override
    public String getInfo() {
        return OrderSend.getInfo(headSend.getType());
    }
}
