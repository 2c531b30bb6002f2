/*
 * Builds a command as a hex string that always starts with AA55. Callers append the type, length
 * and parameters in wire order, and toBytes converts the text for sending. For example, appending
 * "07" and then "00" gives "AA550700".
 */
package com.pelsalio.qbox_ble.bluettooth.order;

import com.pelsalio.qbox_ble.bluettooth.BLEDataUtil;

public class Order {

    public static final String request_header = "AA55";

    public static final String response_header = "BB55";

    public static final String write_error = "81";// 写蓝牙错误

    public static final String write_success = "82";// 写蓝牙正确

    private StringBuffer requestHex = new StringBuffer(request_header);

    private Order() {
    }

    /**
     * @return 新的实例对象
     */
    public static Order newInstance() {
        return new Order();
    }

    public Order append(String hex) {
        requestHex.append(hex);
        // Returning this lets calls chain, as in append(type).append(length).
        return this;
    }

    public byte[] toBytes() {
        return BLEDataUtil.hexStringToBytes(requestHex.toString());
    }

    @Override
    public String toString() {
        return requestHex.toString();
    }
}
