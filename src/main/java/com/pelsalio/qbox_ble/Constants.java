/*
 * Keeps fixed values for the app; the nested BLE group holds one parsed UUID constant.
 */
package com.pelsalio.qbox_ble;

import java.util.UUID;

public class Constants {

    public static class BLE {
        /**
         * 药盒写指令的特征值
         */
        public static final UUID UUID_WRI = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    }
}
