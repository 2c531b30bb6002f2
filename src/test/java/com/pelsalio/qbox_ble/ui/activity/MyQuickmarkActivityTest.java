/*
 * Decodes the QR image on menu 3 with ZXing through LoggedIn.myQr and expects it to hold the
 * logged-in account's phone number.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;

import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyQuickmarkActivityTest extends JobBase {

    @Test
    public void myQrCodeHoldsMyPhoneNumber() throws Exception {
        Phone phone = LoggedIn.open(api, "13800138000", "secret1");
        assertEquals("13800138000", LoggedIn.myQr(phone));
    }
}
