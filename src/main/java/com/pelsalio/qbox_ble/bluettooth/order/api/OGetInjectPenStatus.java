/*
 * Builds the pen status query "AA551100" and turns the status byte of the reply into text.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 * <pre>
 * 获取注射笔状态
 *
 * 请求
 * 包头      类型      长度
 * AA55     11        00
 *
 * 返回
 * 类型         参数1
 * 70/88         XX
 * </pre>
 */

public class OGetInjectPenStatus extends AbsOrder {
    public static final String type = "11";
    public static final String response_type = "88";
    public static final String length = "00";
    public static final String response_length = "02";
    // 盖子状态
    public static final String data_command = "70";
    /**
     * Status values are two-character hex text, and getMessage compares them directly.
     */
    public static final String status_open = "01";
    public static final String status_close = "00";
    public static final String status_out_ten_minutes = "02";

    public OGetInjectPenStatus() {
        append(type).append(length);
    }

    public static String getMessage(String status) {
        // Uses exact string matching, so any other text, including a one-digit form such as "1",
        // returns the empty string.
        if ("01".equals(status)) {
            return "盒盖已打开";
        } else if ("00".equals(status)) {
            return "盒盖已关闭";
        } else if ("02".equals(status)) {
            return "注射笔已取出10分钟，仍未放回";
        }
        return "";
    }



    @Override
    public String getInfo() {
        return "获取注射笔的状态";
    }

}
