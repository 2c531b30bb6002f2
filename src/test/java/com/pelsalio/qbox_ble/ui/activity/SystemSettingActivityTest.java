/*
 * Logs out through the settings screen and checks what logout undoes. It schedules one
 * ACTION_ALARM_ALERT broadcast for the app's own package, opens menu entry 6, taps logout and
 * confirms in the TwoButtonDialog. Afterwards only the login screen may remain, no alarm may be
 * scheduled, the logged-in flag must be off and the session id empty.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.data.logic.AlarmLogic;
import com.pelsalio.qbox_ble.ui.dialog.TwoButtonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest extends JobBase {

    /** J7: log out from the settings (menu 6): alarms off, session cleared, back at the login screen */
    @Test
    public void logOut() {
        Phone phone = LoggedIn.open(api, "13500000007", "secret7");
        AlarmManager alarms = phone.app.getSystemService(AlarmManager.class);
        // 3600_000 ms puts the alarm an hour ahead, so it is still pending when logout runs and
        // its absence later shows logout cancelled it.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600_000, PendingIntent.getBroadcast(phone.app, 0,
                new Intent(AlarmLogic.ACTION_ALARM_ALERT).setPackage(phone.app.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());

        SystemSettingActivity settings = LoggedIn.menu(phone, 6, SystemSettingActivity.class);
        settings.findViewById(R.id.logout).performClick();
        phone.settle();
        // The confirm dialog is taken as the first fragment of the settings screen; any fragment
        // added before it would make this cast fail.
        TwoButtonDialog confirm = (TwoButtonDialog) settings.getSupportFragmentManager().getFragments().get(0);
        confirm.getDialog().findViewById(R.id.btn_positive).performClick();
        phone.settle();

        phone.top(LoginActivity.class);
        assertEquals(1, phone.screens().size());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(AppHelper.getInstance().isLoggedInBefore());
        assertEquals("", AppContext.context().getSessionId());
    }
}
