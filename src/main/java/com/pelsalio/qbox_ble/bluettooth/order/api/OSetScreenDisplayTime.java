/*
 * Builds the screen-saver time setting: type 02 and length 02. setTime then appends the time as
 * given, with no conversion or length check.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 * 盒子屏保时间
 * 
 * 请求
 * 
 * 包头     类型    长度      参数详情
 * AA 55     02     02      屏保时间
 * 
 */

public class OSetScreenDisplayTime extends AbsOrder {
    public static final String type = "02";
    public static final String length = "02";

    public OSetScreenDisplayTime() {
        append(type).append(length);
    }

    public void setTime(String time) {
        append(time);
    }

    @Override
    public String getInfo() {
        return "设置盒子屏保时间";
    }

}
