/*
 * Builds the insulin reminder query "AA551600" from OrderSend. The four response lengths list the
 * reply sizes that the header comment allows.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;
import com.pelsalio.qbox_ble.bluettooth.order.OrderSend;

/**
 * <pre>
 * 获取胰岛素注射提醒
 *
 *         请求
 *         包头      类型     长度
 *         AA 55     16       00
 *
 *         响应
 *         类型     长度
 *         86       0a / 0e / 12 / 16
 * </pre>
 */
public class OGetInsulinRemind extends AbsOrder {
    public static final String response_type = "86";
    /**
     * The lengths step by four: 0x0a=10, 0x0e=14, 0x12=18 and 0x16=22.
     */
    public static final String response_length_01 = "0a";
    public static final String response_length_02 = "0e";
    public static final String response_length_03 = "12";
    public static final String response_length_04 = "16";

    public OGetInsulinRemind() {
        headSend = OrderSend.GetInsulinRemind;
        append(headSend.getHead());
    }

    /**
     * 追加一段十六进制数据
     *
     * @param hexData 十六进制数据
     */
    public void setValue(String hexData) {
        // Appends after the head without changing the declared length 00 taken from the enum.
        // Calling it twice appends both values.
        append(hexData);
    }

    @Override
    public String getInfo() {
        return OrderSend.getInfo(headSend.getType());
    }
}
