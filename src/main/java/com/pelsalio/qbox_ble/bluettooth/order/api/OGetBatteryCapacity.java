/*
 * Builds the battery query, whose head from OrderSend gives "AA551200", and decodes the status
 * byte of the reply into text.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.common.util.HexUtil;
import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;
import com.pelsalio.qbox_ble.bluettooth.order.OrderSend;

/**
 * <pre>
 * 盒子电池容量
 *
 *         请求
 *         包头       类型      长度
 *         AA 55     12        00
 *
 *         返回
 *         类型       参数
 *         88        XX
 *
 * </pre>
 */
public class OGetBatteryCapacity extends AbsOrder {
    /**
     * Codes for the reply; nothing in this class reads them.
     */
    public static final String data_command = "71";
    public static final String response_type = "88";
    public static final String response_length = "02";


    public OGetBatteryCapacity() {
        // headSend must be set before the append so that getHead has a value. getInfo also reads
        // it later.
        headSend = OrderSend.GetBatteryCapacity;
        append(headSend.getHead());
    }


    /**
     * <pre>
     * 00 电池正常状态
     * 01 剩余电量<10%
     * 02 剩余电量10%~25%
     * 03 剩余电量25%~50%
     * 04 剩余电量50%~75%
     * 05 剩余电量>75%
     * 07 正在充电
     * 08 正在充电(已充满)
     * </pre>
     *
     * @param hex 状态码
     * @return 状态描述
     */
    public static String getMessage(String hex) {
        // Uses the same table as BoxBatteryNotify.getMessage, differing only in the wording for
        // code 0. Code 6 and any unlisted value fall to default, which appends the converted
        // number.
        int i = HexUtil.hexStrToInt(hex);
        String msg = "";
        switch (i) {
            case 0:
                msg = "电池正常状态";
                break;
            case 1:
                msg = "剩余电量<10%";
                break;
            case 2:
                msg = "剩余电量10%~25%";
                break;
            case 3:
                msg = "剩余电量25%~50%";
                break;
            case 4:
                msg = "剩余电量50%~75%";
                break;
            case 5:
                msg = "剩余电量>75%";
                break;
            case 7:
                msg = "正在充电";
                break;
            case 8:
                msg = "正在充电(已充满)";
                break;
            default:
                msg = "电量状态未知：状态码=" + i;
                break;
        }
        return msg;
    }


    @Override
    public String getInfo() {
        // The description comes from OrderSend by type "12", so it changes whenever the enum text
        // changes.
        return OrderSend.getInfo(headSend.getType());
    }

}
