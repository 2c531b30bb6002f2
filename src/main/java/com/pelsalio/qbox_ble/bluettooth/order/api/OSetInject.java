/*
 * Starts a reminder-setting command with only the type 03. The length and parameters are left to
 * be appended through getOrder().
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 * <pre>
 * 设置胰岛素提醒
 *
 * 请求
 * 包头     类型     长度
 * AA 55    03      0a / 0e / 12 / 16
 * </pre>
 */
public class OSetInject extends AbsOrder {
    public static final String type = "03";
    /**
     * The values step by four, giving 10, 14, 18 and 22.
     */
    public static final String[] lengthList = new String[]{"0a", "0e", "12", "16"};
    // 一天注射次数
    public static final String[] frequencyList = new String[]{"01", "02", "03", "04"};

    public OSetInject() {
        append(type);
    }

    @Override
    public String getInfo() {
        return "设置胰岛素提醒";
    }
}
