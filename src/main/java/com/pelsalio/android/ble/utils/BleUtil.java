/*
 * Static conversions between bytes, hex text and ASCII for Bluetooth data, with digit formatting
 * and calendar encoding left to HexUtil.
 */
package com.pelsalio.android.ble.utils;

import com.pelsalio.common.util.HexUtil;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * 蓝牙数据的字节/字符串转换, 十六进制的格式化在 HexUtil
 */
public class BleUtil {

    public static int ByteToInt(byte b) {
        // Unsigned value 0 to 255, e.g. (byte) 0xBB gives 187 instead of -69.
        return b & 0xFF;
    }

    /**
     * 一个字节转两位大写十六进制
     */
    public static String ByteToHexString(byte b) {
        return HexUtil.intToHexString(ByteToInt(b), 1);
    }

    /**
     * 字节数组转大写十六进制串, 如 BB5587...
     */
    public static String ByteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(ByteToHexString(b));
        }
        return sb.toString();
    }

    /**
     * 十六进制串转字节数组
     */
    public static byte[] hexStringToBytes(String hex) {
        // Odd-length input drops the last character, e.g. "ABC" gives one byte from "AB".
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) HexUtil.hexStrToInt(hex.substring(i * 2, i * 2 + 2));
        }
        return bytes;
    }

    /**
     * ASCII字节转字符串, null 返回 null
     */
    public static String ByteArrayToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Bytes above 0x7F decode to the replacement character.
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    public static byte[] StringToByteArray(String str) {
        // Characters outside ASCII are encoded as '?'.
        return str.getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] combineTowBytes(byte[] first, byte[] second) {
        // New array of first followed by second, e.g. 3 + 2 bytes gives 5; neither input is
        // changed.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static String calendarToShortHex(Calendar calendar) {
        return HexUtil.calendarToShortHex(calendar);
    }

    public static String calendarToLongHex(Calendar calendar) {
        return HexUtil.calendarToLongHex(calendar);
    }
}
