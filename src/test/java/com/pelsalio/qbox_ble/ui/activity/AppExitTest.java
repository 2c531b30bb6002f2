/*
 * A single test of the double-back exit on the main screen. It advances Robolectric's main looper
 * clock to let 3 seconds pass. ShadowProcess shows whether the app killed its own process.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppExitTest extends JobBase {

    /** J40: back twice on MainActivity within 3 s ends the app; a back after 3 s only warns again */
    @Test
    public void backTwiceExits() {
        Phone phone = LoggedIn.open(api, "13300000040", "secret40");
        MainActivity main = phone.top(MainActivity.class);

        phone.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The paused main looper is moved on by exactly 3 s, so the next back is on the limit, and
        // the test requires it to count as too late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        phone.back();// more than 3 s later: warns again
        // After that second press neither finishing nor killing the process may have happened.
        assertFalse(main.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));

        // This third press comes with no time passing after the second, inside the 3 s window, so
        // the screen finishes and the process is killed.
        phone.back();
        assertTrue(main.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }
}
