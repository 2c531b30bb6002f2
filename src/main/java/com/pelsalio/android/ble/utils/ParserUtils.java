/*
 * Formats bytes for logs as "(0x) " followed by dash-separated two-digit hex, and returns empty
 * text for null or empty input.
 */
package com.pelsalio.android.ble.utils;

/**
 * 指令打印格式: (0x) AA-55-19-00
 */
public class ParserUtils {

    public static String parse(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder("(0x) ");
        for (int i = 0; i < data.length; i++) {
            // Dash only between bytes, e.g. {0xAA, 0x55} gives "(0x) AA-55".
            if (i > 0) {
                sb.append('-');
            }
            sb.append(BleUtil.ByteToHexString(data[i]));
        }
        return sb.toString();
    }
}
