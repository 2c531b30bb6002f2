/*
 * Checks that a bound box is stored under the logged-in user: another user sees no bound device,
 * and the owner loses it once it is deleted.
 */
package com.pelsalio.qbox_ble.db;

import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.data.bean.DataBleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TbBleDeviceTest extends DbTestBase {

    private static final String MAC = "AA:BB:CC:DD:EE:FF";

    @Test
    public void boundBox_isKeptPerUser_untilUnbound() {
        login("u1");
        // A fresh user has no bound device, so the app reports it as not activated.
        assertFalse(AppHelper.getInstance().isActived());

        DataBleDevice device = new DataBleDevice(MAC, "QBOX");
        device.setPassword("123");
        device.setBoxSN(BOX_SN);
        AppHelper.getInstance().saveBleDevice(device);

        List<DataBleDevice> list = AppHelper.getInstance().getBleList();
        assertTrue(AppHelper.getInstance().isActived());
        // A device built from the MAC alone is expected to match the saved one, even though the
        // saved device also has a name and a password.
        assertTrue(list.contains(new DataBleDevice(MAC)));
        assertEquals(BOX_SN, list.get(0).getBoxSN());
        assertEquals("123", TbBleDevice.getInstance().getDevicePwd(MAC, "u1"));

        // Switching user hides u1's device without deleting it; u1 logs back in before unbinding
        // it.
        login("u2");
        assertFalse(AppHelper.getInstance().isActived());

        login("u1");
        AppHelper.getInstance().deleteDevice(MAC);
        assertFalse(AppHelper.getInstance().isActived());
    }
}
