package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.db.TbMedicine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qbox.stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void freshInstall() {
        // Each test starts from a fresh install state.
        Phone.reset();
    }

    @Test
    public void freshInstallStartsAtLogin() {
        Phone phone = new Phone().launch();
        phone.top(LoginActivity.class);
    }

    /** J6: the sync after login fetches the medicine list; a restarted app resumes the session once its sync ends */
    @Test
    public void loggedInUserResumesAtMain() {
        ApiServer api = ApiServer.startForApp();
        String userId = api.addAccount("13700000003", "secret3");
        Phone phone = new Phone().launch();
        LoginActivityTest.login(phone, "13700000003", "secret3");
        // Nine medicines means the login's sync has finished writing the medicine list.
        assertTrue(phone.waitFor(() -> TbMedicine.getInstance().getAllMedicines().size() == 9, 5000));

        phone.close();// the process ends; the icon is tapped again
        Phone.reset();
        phone.app.onCreate();
        Phone again;
        synchronized (api) {// the server holds its answer to the start's medicine download
            again = new Phone().launch();
            // While the lock is held the sync cannot end, so the launcher must still be on top.
            again.top(LauncherActivity.class);
        }
        // Once the lock is released the sync ends, and the main screen becomes the bottom screen.
        assertTrue(again.waitFor(() -> again.screens().get(0) instanceof MainActivity, 5000));
        assertEquals(userId, AppContext.context().getLoginUserId());
        api.stop();
    }
}
