/*
 * Passes hex-string-to-bytes conversion straight through to BleUtil.
 */
package com.pelsalio.qbox_ble.bluettooth;

import com.pelsalio.android.ble.utils.BleUtil;

public class BLEDataUtil {

    public static byte[] hexStringToBytes(String hex) {
        return BleUtil.hexStringToBytes(hex);
    }
}
