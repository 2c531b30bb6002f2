/*
 * Runs the whole app against a box whose reminder has two times, two and five hours from now. It
 * logs in, binds the box, and checks that the main screen shows the earlier time and that
 * AlarmManager arms it. Firing that alarm should show a toast and arm the following alarm. Logging
 * out through the settings screen should leave no alarm scheduled.
 */
package com.pelsalio.qbox_ble.data.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.qbox_ble.BoxOwner;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.db.TbInjectRemind;
import com.pelsalio.qbox_ble.ui.activity.LoginActivity;
import com.pelsalio.qbox_ble.ui.activity.MainActivity;
import com.pelsalio.qbox_ble.ui.activity.SystemSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import qbox.stubs.QboxBox;

/** J22 手机闹钟: 下一个提醒 */
@RunWith(RobolectricTestRunner.class)
public class AlarmLogicTest extends JobBase {

    @Test
    public void nextReminderRingsUntilLogout() {
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 2);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 5);
        QboxBox box = new QboxBox().attach();
        // The later time is passed first, yet the checks below expect the earlier one, so the next
        // reminder is picked by time rather than by its position in the reminder.
        box.remind = BoxOwner.remind(later, soon);
        Phone phone = BoxOwner.loginAndBond(api, box);
        // Binding syncs the reminder in the background; waiting until today's reminder is stored
        // keeps the screen and alarm checks from running before the sync.
        assertTrue(phone.waitFor(() -> TbInjectRemind.getInstance().getTodayRemind() != null, 5000));

        MainActivity main = phone.top(MainActivity.class);
        // The status line is expected to end with the reminder time as zero-padded HH:mm, e.g.
        // 9:05 becomes "09:05".
        String time = String.format("%02d:%02d", soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        TextView next = main.findViewById(R.id.inject_status).findViewById(R.id.tv_content_top);
        assertTrue(next.getText().toString().endsWith(time));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is expected on the whole minute, so seconds and milliseconds are cleared
        // before comparing, e.g. 14:37:22.415 becomes 14:37:00.000.
        soon.set(Calendar.SECOND, 0);
        soon.set(Calendar.MILLISECOND, 0);
        assertEquals(soon.getTimeInMillis(), alarm.triggerAtTime);

        // 闹钟到时: 提示, 再设下一个
        alarms.fireAlarm(alarm);
        // Firing consumes the scheduled alarm; the next one is armed only once the app has handled
        // the fired intent, which settle() lets run.
        assertNull(alarms.peekNextScheduledAlarm());
        phone.settle();
        assertEquals("该注射胰岛素了 " + time + " 10.0单位", ShadowToast.getTextOfLatestToast());
        assertNotNull(alarms.peekNextScheduledAlarm());

        // 退出登录取消闹钟
        main.toggleMenu();
        ListView menu = main.findViewById(R.id.menu_listview);
        // Position 6 of the side menu is expected to open the settings screen, which the next
        // lines require to be on top.
        menu.performItemClick(menu.getChildAt(6), 6, 6);
        phone.settle();
        SystemSettingActivity settings = phone.top(SystemSettingActivity.class);
        settings.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation; only pressing the positive button logs out and returns to
        // the login screen.
        BoxOwner.dialog(settings, "").findViewById(R.id.btn_positive).performClick();
        phone.settle();
        phone.top(LoginActivity.class);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
