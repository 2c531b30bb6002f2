/*
 * Static parser for replies buffered as hex text: match cuts out one framed reply, and
 * whoseResponse labels it through CmdHandler.
 */
package com.pelsalio.qbox_ble.bluettooth;

import com.pelsalio.common.util.HexUtil;
import com.pelsalio.qbox_ble.ble.cmd.CmdHandler;
import com.pelsalio.qbox_ble.bluettooth.order.Order;

/**
 * 从收到的十六进制串里找出完整的 BB55 回复: BB 55 类型 长度 数据[长度]
 */
public class BleMatcher {

    /**
     * 缓冲区开头的第一条完整回复, 不完整时返回 null.
     * BB55 之前的残缺数据会被删掉; 返回的回复由调用者从缓冲区删除.
     */
    public static String match(StringBuilder hex) {
        int start = hex.indexOf(Order.response_header);
        if (start < 0) {
            return null;
        }
        hex.delete(0, start);
        // Eight hex digits cover the header, type and length, the least needed to read the length
        // byte.
        if (hex.length() < 8) {
            return null;
        }
        // Frame length in hex digits is the data length plus 4 header bytes, two digits each; a
        // length of 03 gives (3+4)*2 = 14 digits.
        int size = (HexUtil.hexStrToInt(hex.substring(6, 8)) + 4) * 2;
        if (hex.length() < size) {
            return null;
        }
        return hex.substring(0, size);
    }

    public static WhoseResponse whoseResponse(String data) {
        return new WhoseResponse(data);
    }

    /**
     * 一条回复属于哪个指令
     */
    public static class WhoseResponse {
        private final String info;

        WhoseResponse(String data) {
            byte type = (byte) HexUtil.hexStrToInt(data.substring(4, 6));
            // A reply too short to hold a first data byte uses sub 0.
            byte sub = data.length() >= 10 ? (byte) HexUtil.hexStrToInt(data.substring(8, 10)) : 0;
            info = CmdHandler.receivedTypeStr(type, sub);
        }

        public String getInfo() {
            return info;
        }
    }
}
