/*
 * Converts numbers, times and strings to and from the hex strings of the pill box protocol. The
 * parsing methods and stringToHex pass straight through to CmdHandler and BleUtil, so their
 * results match those classes. Only the integer and calendar encoders are computed here, as
 * fixed-width uppercase big-endian hex with leading zeros.
 */
package com.pelsalio.common.util;

import com.pelsalio.android.ble.utils.BleUtil;
import com.pelsalio.qbox_ble.ble.cmd.CmdHandler;

import java.util.Calendar;

/**
 * 药盒协议的十六进制工具; 时间/剂量/温度的解析与 CmdHandler 共用一份实现
 */
public class HexUtil {

    /**
     * 补0到两位, 如 8 -> "08"
     */
    public static String formatNum(int num) {
        return CmdHandler.formatNum(num);
    }

    public static int hexStrToInt(String hex) {
        return CmdHandler.hexToInt(hex);
    }

    /**
     * "081E" -> "08:30"
     */
    public static String parseTime(String hex) {
        return CmdHandler.parseTime(hex);
    }

    /**
     * 小端两字节, 单位0.1: "7800" -> 12.0
     */
    public static float parseDose(String hex) {
        return CmdHandler.parseDose(hex);
    }

    /**
     * 整数字节+小数字节: "1E05" -> "30.5℃"
     */
    public static String parseTemperature(String hex) {
        // The hex string is turned into bytes before CmdHandler reads it.
        return CmdHandler.getTemp(BleUtil.hexStringToBytes(hex));
    }

    /**
     * ASCII字符串转十六进制: "123" -> "313233"
     */
    public static String stringToHex(String str) {
        return BleUtil.ByteArrayToHexString(BleUtil.StringToByteArray(str));
    }

    /**
     * 整数转 byteCount 个字节的大写十六进制(大端, 前面补0)
     */
    public static String intToHexString(int value, int byteCount) {
        // Width is two digits per byte: value 30 with byteCount 2 uses "%04X" and gives "001E". A
        // value that is too wide is not cut: 300 with byteCount 1 gives "12C".
        return String.format("%0" + (byteCount * 2) + "X", value);
    }

    /**
     * 年(2字节) 月 日: 2025-03-07 -> "07E90307"
     */
    public static String calendarToShortHex(Calendar calendar) {
        // Calendar.MONTH counts from 0, hence the +1.
        return intToHexString(calendar.get(Calendar.YEAR), 2)
                + intToHexString(calendar.get(Calendar.MONTH) + 1, 1)
                + intToHexString(calendar.get(Calendar.DAY_OF_MONTH), 1);
    }

    /**
     * 年(2字节) 月 日 时 分 秒, 共7字节
     */
    public static String calendarToLongHex(Calendar calendar) {
        // Appends three one-byte fields to the date: 08:30:05 adds "081E05".
        return calendarToShortHex(calendar)
                + intToHexString(calendar.get(Calendar.HOUR_OF_DAY), 1)
                + intToHexString(calendar.get(Calendar.MINUTE), 1)
                + intToHexString(calendar.get(Calendar.SECOND), 1);
    }
}
