/*
 * Builds the Bluetooth password match: type 04 and length 03, then the password text converted to
 * hex.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.common.util.HexUtil;
import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 *
 * <pre>
 * 匹配蓝牙密码
 *
 * 请求
 * 包头         类型     长度    参数
 * AA 55       04      03     密码的十六进制
 * </pre>
 */
public class PairingBLEPassword extends AbsOrder {
    public static final String type = "04";
    public static final String length = "03";

    public PairingBLEPassword() {
        append(type).append(length);
    }

    public void setPassword(String psw) {
        // HexUtil converts the password as text, and the result is not checked against the
        // declared length 03.
        append(HexUtil.stringToHex(psw));
    }

    @Override
    public String getInfo() {
        return "匹配BLE蓝牙密码";
    }

}
