package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 * <pre>
 * 获得盒子绑定帐号
 *
 * 请求
 *
 * 包头      类型      长度
 * AA 55    19        00
 *
 *
 * 返回
 *
 * 类型       参数
 * 8C       [盒子绑定的帐号]
 * </pre>
 */

public class OGetBoxBinded extends AbsOrder {
    public static final String type = "19";
    public static final String length = "00";
    public static final String response_type = "8C";

    /**
     * Builds AA55 19 00 directly. headSend stays null, so getInfo returns fixed text.
     */
    public OGetBoxBinded() {
        append(type).append(length);
    }

    @Override
    public String getInfo() {
        return "获取盒子绑定帐号";
    }

}
