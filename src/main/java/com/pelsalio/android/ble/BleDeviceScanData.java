/*
 * Walks an advertising record as length-type-data structures and keeps the data of the last
 * manufacturer-specific (0xFF) structure found.
 */
package com.pelsalio.android.ble;

import java.util.Arrays;

/**
 * 解析广播包(scanRecord): 一串 [长度][类型][数据] 的AD结构.
 * 厂商自定义数据(类型 0xFF)原样保留, 不去掉公司id: 药盒广播 05 FF 51 42 4F 58 即 "QBOX"
 */
public class BleDeviceScanData {

    private static final int TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private byte[] mManufactorySpecifc;

    public void process(byte[] scanRecord) {
        // Cleared first so a record without 0xFF data yields null rather than the previous
        // record's data.
        mManufactorySpecifc = null;
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            // Zero length marks padding; a structure that would run past the end also stops
            // parsing, e.g. length 5 at index 28 of a 31-byte record needs bytes up to 33.
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            if (type == TYPE_MANUFACTURER_SPECIFIC_DATA) {
                // Copies the length - 1 bytes after the type byte; a later 0xFF structure replaces
                // an earlier one.
                mManufactorySpecifc = Arrays.copyOfRange(scanRecord, index + 2, index + 1 + length);
            }
            // Skips the length byte itself plus the length bytes it counts.
            index += length + 1;
        }
    }

    /**
     * 厂商自定义数据, 没有时为 null
     */
    public byte[] getManufactorySpecifc() {
        return mManufactorySpecifc;
    }
}
