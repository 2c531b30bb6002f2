package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 * <pre>
 * 盒子时间
 *
 * 请求
 * 包头      类型      长度
 * AA 55    10        00
 *
 * 返回
 * 类型      参数详情
 * 89         XX XX XX XX
 * </pre>
 */
public class OGetBoxTime extends AbsOrder {
    public static final String type = "10";
    public static final String length = "00";
    public static final String response_type = "89";
    public static final String response_length = "07";


    /**
     * Builds AA55 10 00 directly. headSend stays null, and the reply is expected with length 07.
     */
    public OGetBoxTime() {
        append(type).append(length);
    }

    @Override
    public String getInfo() {
        return "获取盒子时间";
    }

}
