/*
 * Turns a battery notification payload into readable text. parse takes the first two hex
 * characters as the status code, and getMessage maps that code. The status constants name only
 * some of the codes the switch handles.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.common.util.HexUtil;
import com.pelsalio.qbox_ble.bluettooth.order.BLENotify;

/*
 * 78 盒子电池状态
 */
public class BoxBatteryNotify extends BLENotify {
    public static final String data_command = "78";
    public static final String length = "02";

    public static final String status_noraml = "00";
    public static final String status_low = "01";
    public static final String status_charging = "07";
    public static final String status_charged = "08";

    public static String getMessage(String status) {
        // Codes 0 to 5 are battery levels and 7 to 8 are charging states. Code 6 and any other
        // value fall to default, which appends the converted number.
        int i = HexUtil.hexStrToInt(status);
        String msg = "";
        switch (i) {
            case 0:
                msg = "电池状态正常";
                break;
            case 1:
                msg = "电量低<10%";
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


    public static String parse(String subData) {
        // Only the first two characters are read, so the payload must hold at least two or
        // substring throws.
        String status = subData.substring(0, 2);
        return BoxBatteryNotify.getMessage(status);
    }

    public static String parseErr(String subData) {
        // Decodes the status the same way as parse, but only code 0 maps to text. Every other code
        // returns the empty string.
        String status = subData.substring(0, 2);
        int intStatus = HexUtil.hexStrToInt(status);
        String msg = "";
        switch (intStatus) {
            case 0:
                msg = "电量低<10%";
                break;
        }
        return msg;
    }

    @Override
    public String getInfo() {
        return "盒子电池状态的通知";
    }

}
