/*
 * Builds the injection-record query. The constructor writes type 17 and length 0a, and the three
 * setters append the start time, end time and insulin type as raw hex.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 * <pre>
 * 获取注射记录
 *
 * 请求
 * 包头      类型      长度       参数详情
 * AA 55    17        0a        起始时间 + 结束时间 + 胰岛素种类
 *
 * 返回
 * 类型      长度
 * 87       0b
 * </pre>
 */
public class OGetInsulinInjectionTime extends AbsOrder {
    public static final String type = "17";
    public static final String length = "0a";
    public static final String response_type = "87";
    public static final String response_length = "0b";
    public static final String end_true = "01";
    public static final String end_false = "00";

    public OGetInsulinInjectionTime() {
        append(type).append(length);
    }

    /**
     * No slots are kept, so each setter must be called once, in start, end, type order. The
     * declared length is not checked against what they append.
     */
    public void setStartTime(String startTime) {
        append(startTime);
    }

    public void setEndTime(String endTime) {
        append(endTime);
    }

    public void setInsulinType(String insulinType) {
        append(insulinType);
    }

    @Override
    public String getInfo() {
        return "获取注射记录";
    }

}
