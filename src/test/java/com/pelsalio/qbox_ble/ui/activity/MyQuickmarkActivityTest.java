package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;

import com.pelsalio.qbox_ble.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qbox.stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyQuickmarkActivityTest {

    @Test
    public void myQrCodeHoldsMyPhoneNumber() throws Exception {
        Phone.reset();
        ApiServer api = ApiServer.startForApp();
        api.addAccount("13800138000", "secret1");
        Phone phone = new Phone().launch();
        LoggedIn.login(phone, "13800138000", "secret1");
        assertEquals("13800138000", LoggedIn.myQr(phone));
        api.stop();
    }
}
