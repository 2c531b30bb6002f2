/*
 * Builds the over-temperature record query: type 18 and length 08, then the start and end times
 * appended by the setters.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 * <pre>
 * 获取超温记录
 *
 * 请求
 * 包头      类型      长度             参数
 * AA 55     18       08              起始时间 + 结束时间
 *
 * 返回
 * 类型        长度
 * 8B         0a
 *
 * </pre>
 */
public class OGetOverTemp extends AbsOrder {
    public static final String type = "18";
    public static final String length = "08";

    public static final String response_type = "8B";
    public static final String response_length = "0a";

    public static final String end_true = "01";
    public static final String end_false = "00";

    public OGetOverTemp() {
        append(type).append(length);
    }

    /**
     * Call setStartTime before setEndTime, because appends land in call order. Nothing checks that
     * they fill the declared length 08.
     */
    public void setStartTime(String startTime) {
        append(startTime);
    }

    public void setEndTime(String endTime) {
        append(endTime);
    }



    @Override
    public String getInfo() {
        return "获取超温记录";
    }
}
