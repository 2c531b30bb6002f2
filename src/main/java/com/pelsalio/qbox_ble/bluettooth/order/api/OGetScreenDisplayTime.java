/*
 * Builds the parameterless screen-saver time query "AA551500". The reply constants describe an
 * answer of type 85 with length 02.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 * 获取盒子屏保时间
 *
 * 请求
 *
 *         包头      类型      长度
 *         AA 55    15        00
 *
 *         返回
 *         类型       参数详情
 *         85        XX XX
 */
public class OGetScreenDisplayTime extends AbsOrder {
    public static final String type = "15";
    public static final String length = "00";
    public static final String response_type = "85";
    public static final String response_length = "02";

    public OGetScreenDisplayTime() {
        // The chained appends write the type and then the length, matching the request layout.
        append(type).append(length);
    }

    @Override
    public String getInfo() {
        return "获取盒子屏保时间";
    }

}
