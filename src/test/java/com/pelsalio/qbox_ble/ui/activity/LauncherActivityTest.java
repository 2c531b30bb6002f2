package com.pelsalio.qbox_ble.ui.activity;

import com.pelsalio.qbox_ble.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void freshInstall() {
        Phone.reset();
    }

    @Test
    public void freshInstallStartsAtLogin() {
        Phone phone = new Phone().launch();
        phone.top(LoginActivity.class);
    }
}
