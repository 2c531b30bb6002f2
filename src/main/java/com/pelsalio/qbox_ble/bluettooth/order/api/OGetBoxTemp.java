/*
 * Builds the parameterless temperature query "AA551400". The reply constants describe the expected
 * answer of type 84 with length 02.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 * <pre>
 * 获得盒子温度
 *
 *         请求
 *         包头      类型      长度
 *         AA 55     14        00
 *
 *         返回
 *         类型     参数
 *         84      XX
 * </pre>
 */
public class OGetBoxTemp extends AbsOrder {
    public static final String type = "14";
    public static final String length = "00";
    public static final String response_type = "84";
    public static final String response_length = "02";

    public OGetBoxTemp() {
        // The order of the appends is the byte order sent: type, then length.
        append(type).append(length);
    }

    @Override
    public String getInfo() {
        return "获取盒子温度";
    }
}
