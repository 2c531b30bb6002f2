/*
 * Turns a temperature notification payload into text: two hex characters of status, followed by a
 * temperature that HexUtil decodes.
 */
package com.pelsalio.qbox_ble.bluettooth.order.api;

import com.pelsalio.common.util.HexUtil;
import com.pelsalio.qbox_ble.bluettooth.order.BLENotify;

/*
 * 72 温度状态上报
 */
public class BoxTempNotify extends BLENotify {
    public static final String data_command = "72";
    public static final String length = "04";

    public static final String status_noraml = "00";
    public static final String status_low = "01";
    public static final String status_high = "02";

    public static String getMessage(String status) {
        // Uses exact string comparison, so an unknown status yields the empty string rather than
        // an error.
        if ("00".equals(status)) {
            return "温度正常";
        } else if ("01".equals(status)) {
            return "温度过低";
        } else if ("02".equals(status)) {
            return "温度过高";
        } else {
            return "";
        }

    }

    public static String parse(String subData) {
        String status = subData.substring(0, 2);
        String temperature = HexUtil.parseTemperature(subData.substring(2));
        // With an unknown status the result starts with a space. For example, status "05" gives "
        // " followed by the temperature.
        return BoxTempNotify.getMessage(status) + " " + temperature;
    }

    @Override
    public String getInfo() {
        return "盒子温度的通知";
    }

}
