/*
 * Formats an injection-finished payload as text, with the time and dose decoded by HexUtil.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.common.util.HexUtil;
import com.pelsalio.qbox_ble.bluettooth.order.BLENotify;

/*
 * 74 注射完成
 */
public class InjectFinishedNotify extends BLENotify {
    public static final String data_command = "74";
    public static final String length = "05";

    public static String getMessage(String data) {
        // The first four hex characters are the time and everything after them is the dose, so a
        // payload shorter than four characters throws.
        String time = data.substring(0, 4);
        String dose = data.substring(4);
        String result = "注射完毕 " + HexUtil.parseTime(time) + " "
                + HexUtil.parseDose(dose) + "U";
        return result;
    }

    @Override
    public String getInfo() {
        return "注射完毕的通知";
    }
}
