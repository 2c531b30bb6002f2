/*
 * A Robolectric test that deletes one of two injection reminds synced from a bound box and saves
 * the change. The box holds two remind times three hours apart. The test logs in and bonds through
 * BoxOwner, waits for today's remind to reach TbInjectRemind, opens the remind list from the main
 * screen, long-presses the first row, confirms the dialog and saves. After the save, the box, the
 * local table and the server upload must each hold only the later time.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelsalio.qbox_ble.BoxOwner;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.db.TbInjectRemind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import qbox.stubs.QboxBox;

/** J21 查看并删除单个提醒 */
@RunWith(RobolectricTestRunner.class)
public class InjectionRemindAtyTest extends JobBase {

    @Test
    public void removeOneReminder() {
        Calendar first = Calendar.getInstance();
        Calendar second = Calendar.getInstance();
        second.add(Calendar.HOUR_OF_DAY, 3);
        QboxBox box = new QboxBox().attach();
        box.remind = BoxOwner.remind(first, second);
        Phone phone = BoxOwner.loginAndBond(api, box);
        // The injection card can list reminds only after the bond's sync has stored today's remind
        // locally, so the test polls for it for up to 5000 ms.
        assertTrue(phone.waitFor(() -> TbInjectRemind.getInstance().getTodayRemind() != null, 5000));
        phone.top(MainActivity.class).findViewById(R.id.inject_status).performClick();// 首页的注射卡片
        phone.settle();
        InjectionRemindAty screen = phone.top(InjectionRemindAty.class);
        ListView list = screen.findViewById(R.id.listview_comm);
        assertEquals(2, list.getCount());
        // Row 0 is the earlier time. The long press only asks for confirmation; the dialog's
        // positive button removes the row, which takes the count from 2 to 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        BoxOwner.dialog(screen, "").findViewById(R.id.btn_positive).performClick();
        assertEquals(1, list.getCount());
        phone.waitFor(() -> false, 1100); // create_time counts whole seconds: the user saves after the bond's sync
        screen.findViewById(R.id.tv_right_view).performClick();

        assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 5000));
        // The box must now hold just the later time, in the same form BoxOwner.remind builds.
        assertArrayEquals(BoxOwner.remind(second), box.remind);
        assertEquals(1, TbInjectRemind.getInstance().getTodayRemind().getAlarms().size());
        assertTrue(phone.waitFor(() -> {
            List<JsonObject> up = api.boxUploads("remind");
            // Exactly one "remind" upload must reach the stub server, and its content array must
            // carry a single entry.
            return up.size() == 1 && up.get(0).getAsJsonArray("content").size() == 1;
        }, 5000));
    }
}
