/*
 * Formats an injection-due payload as text, with the decoded time and a dose in units.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.common.util.HexUtil;
import com.pelsalio.qbox_ble.bluettooth.order.BLENotify;

/*
 * 75 到注射时间的通知
 */
public class InjectIndicationNotify extends BLENotify {
    public static final String data_command = "75";
    public static final String length = "05";

    public static String parse(String subData) {
        // Needs at least eight characters. Characters 0 to 3 are the time and 4 to 7 the dose;
        // anything beyond is ignored.
        String time = HexUtil.parseTime(subData.substring(0, 4));
        String dose = HexUtil.parseDose(subData.substring(4, 8)) + "U";
        return "该注射胰岛素了 " + time + " " + dose;
    }

    @Override
    public String getInfo() {
        return "到注射时间的通知";
    }
}
