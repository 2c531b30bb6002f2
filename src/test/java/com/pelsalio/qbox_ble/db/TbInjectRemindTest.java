/*
 * Checks how reminders read from the box are stored per user and date. It also checks how
 * AlarmLogic turns the current user's reminder for today into one AlarmManager alarm. fromBox
 * builds each reminder as the box's hex payload and QboxUtil decodes it before saving, so every
 * case exercises the decoder as well as TbInjectRemind.
 */
package com.pelsalio.qbox_ble.db;

import android.app.AlarmManager;
import android.content.Context;

import com.pelsalio.common.util.DateUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.QboxUtil;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.pelsalio.qbox_ble.data.logic.AlarmLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TbInjectRemindTest extends DbTestBase {

    private static Alarm alarm(Calendar c, float dose, boolean active) {
        // Only the hour and minute of c are kept; the day part is left to AlarmLogic when it works
        // out the next alarm time.
        Alarm a = new Alarm(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        a.dose = dose;
        a.setActive(active);
        return a;
    }

    /** the reminder read from the box (0x86 payload), as QboxService.onGetInjectRemind decodes it */
    private static DataInjectRemindN fromBox(Alarm... alarms) {
        // The alarm count is written as "0" plus the decimal length, so it stays a two-digit hex
        // byte only while there are fewer than 10 alarms.
        StringBuilder hex = new StringBuilder("0001" + "02" + "02" + "08" + "0" + alarms.length);
        for (Alarm a : alarms) {
            // Each alarm adds its time, its dose and a status field whose value depends on whether
            // the alarm is active.
            hex.append(a.getHexTime()).append(a.getHexDose()).append(a.isActive() ? "0100" : "0000");
        }
        return QboxUtil.boxRemindToRemindN(hex.toString());
    }

    private static void receive(Alarm... alarms) {
        TbInjectRemind.getInstance().saveInjectRemind(fromBox(alarms));
    }

    private static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) AppContext.context().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void todayRemind_isTheLatestOfTheUserUpToToday_andArmsItsNextAlarm() {
        login("u1");
        downloadMedicine();
        // This reminder is dated yesterday and saved directly. It should be shadowed by today's
        // reminder, because getTodayRemind takes the latest one dated up to today.
        DataInjectRemindN old = fromBox(alarm(time(0, -3), 4f, true));
        old.setDate(DateUtil.getDateKeyStr(time(-1, 0).getTimeInMillis()));
        old.setTimeInSec(time(-1, 0).getTimeInMillis() / 1000);
        TbInjectRemind.getInstance().saveInjectRemind(old);
        Calendar passed = time(0, -1), inTwoHours = time(0, 2);
        // Three alarms: one passed an hour ago, one inactive in an hour, and one active in two
        // hours; only the last one can be next.
        receive(alarm(passed, 10f, true), alarm(time(0, 1), 6f, false), alarm(inTwoHours, 12.5f, true));
        login("u2");
        // u2's active alarm in one hour comes before u1's and must not be picked once u1 logs back
        // in.
        receive(alarm(time(0, 1), 8f, true));
        login("u1");

        DataInjectRemindN today = TbInjectRemind.getInstance().getTodayRemind();
        assertEquals(DateUtil.getTodayStr(), today.getDate());
        // All three alarms are kept, including the inactive and the passed ones; skipping them is
        // left to AlarmLogic.
        assertEquals(3, today.getAlarms().size());
        assertEquals("Insulin R", today.getMedicineName());

        Alarm next = AlarmLogic.setNextAlert(AppContext.context());
        assertEquals(inTwoHours.getTimeInMillis(), next.timeInMills);
        assertEquals(12.5f, next.dose, 0f);
        // The alarm armed in AlarmManager is expected at exactly the time setNextAlert returns.
        assertEquals(next.timeInMills, alarmManager().getNextScheduledAlarm().triggerAtTime);

        AlarmLogic.disableAlert(AppContext.context());
        assertNull(alarmManager().getNextScheduledAlarm());
    }

    @Test
    public void allAlarmsOfTodayPassed_nextIsTomorrowsFirst() {
        login("u1");
        downloadMedicine();
        Calendar twoHoursAgo = time(0, -2);
        // Both alarms have passed and are given out of time order. The earliest one, two hours
        // ago, should be moved to the same minute tomorrow and keep its dose of 8.
        receive(alarm(time(0, -1), 10f, true), alarm(twoHoursAgo, 8f, true));

        Alarm next = AlarmLogic.setNextAlert(AppContext.context());
        twoHoursAgo.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(twoHoursAgo.getTimeInMillis(), next.timeInMills);
        assertEquals(8f, next.dose, 0f);
    }

    @Test
    public void reminderOfMedicineNotInTheList_isStillRead() {
        login("u1");
        receive(alarm(time(0, 1), 6f, true));// medicine type 1, pen 2, before the medicine list is downloaded
        // With no medicine list, the pen type still comes from the box payload, and the reminder
        // counts both in the full list and among the unuploaded ones.
        assertEquals(2, TbInjectRemind.getInstance().getTodayRemind().getPenType());
        assertEquals(1, TbInjectRemind.getInstance().getAllReminds().size());
        assertEquals(1, TbInjectRemind.getInstance().getUnUploadReminds(0).size());
    }
}
