package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.common.util.HexUtil;
import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;
import com.pelsalio.qbox_ble.bluettooth.order.OrderSend;

/**
 * <pre>
 * 绑定盒子
 *
 * 请求
 * 包头      类型    长度      设备ID
 * AA 55    06      0a       XX XX ...
 * </pre>
 */
public class OBindBox extends AbsOrder {

    /**
     * The header must be appended before setUserId, since append only adds to the end.
     */
    public OBindBox() {
        headSend = OrderSend.BindBox;
        append(headSend.getHead());
    }

    /**
     * 识别码不足10位时用 "T" 补齐，再转为十六进制追加
     *
     * @param userId 用户身份识别码
     * @return 当前指令
     */
    public OBindBox setUserId(String userId) {
        // Pads to at least 10 characters; for example "abc1234" becomes "abc1234TTT". Longer ids
        // are appended in full.
        while (userId.length() < 10) {
            userId += "T";
        }
        String bindInfo = HexUtil.stringToHex(userId);
        append(bindInfo);
        return this;
    }

    @Override
    public String getInfo() {
        return OrderSend.getInfo(headSend.getType());
    }
}
