/*
 * Builds the set-time command already filled with the current clock, hex-encoded by HexUtil after
 * type 01 and length 07.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.common.util.HexUtil;
import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

import java.util.Calendar;

/**
 * 盒子日期/时间
 *
 * 请求
 *
 * 包头     类型    长度     参数详情
 * AA 55     01     07     当前时间
 *
 */

public class OSetSystemTime extends AbsOrder {
    public static final String type = "01";
    public static final String length = "07";

    public OSetSystemTime() {
        append(type);
        append(length);

        String time = HexUtil.calendarToLongHex(Calendar.getInstance());
        setTime(time);
    }

    /**
     * Appends rather than replaces, so calling it after construction adds a second time after the
     * current one.
     */
    public void setTime(String time) {
        append(time);
    }

    @Override
    public String getInfo() {
        return "设置盒子时间";
    }

}
