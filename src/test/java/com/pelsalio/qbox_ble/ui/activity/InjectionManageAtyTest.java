/*
 * Tests medication management against a stub box that is attached fresh before each test.
 * loginAndBond logs in and bonds the phone to that box. One test picks an insulin pen and medicine
 * from the list downloaded at login. One adds a reminder in an empty slot and checks the box
 * bytes, the local table, the upload and the home card. One saves while the box is gone and must
 * be offered the box scan. openFromHome gives the reminder tests a box that already holds a
 * reminder.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalio.qbox_ble.BoxOwner;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.ble.QboxManager;
import com.pelsalio.qbox_ble.db.TbInjectRemind;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import qbox.stubs.QboxBox;

/** 用药管理: J18 选择胰岛素, J20 设置每日注射提醒 */
@RunWith(RobolectricTestRunner.class)
public class InjectionManageAtyTest extends JobBase {

    /**
     * The stub box; its remind field holds the reminder bytes the box has, and tests both set and
     * read it.
     */
    private QboxBox box;
    private Phone phone;

    @Before
    public void setUp() {
        box = new QboxBox().attach();
    }

    @Test
    public void chooseInsulin() {
        phone = BoxOwner.loginAndBond(api, box);
        // 药盒和 app 都没有提醒: 首页打开用药管理
        assertTrue(phone.waitFor(() -> phone.top() instanceof InjectionManageAty, 5000));
        ListView list = phone.top(InjectionManageAty.class).findViewById(R.id.listview_comm);
        // Adapter position 0 is the header with the medicine; clicking it opens the pen brand
        // list.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        header.performClick();
        phone.settle();
        ListView pens = phone.top(BrandListActivity.class).findViewById(R.id.listview);
        assertEquals(6, pens.getCount());// 登录时下载的药品(E26)中的 6 种笔
        // Picks the first pen, then the medicine at position 1 of that pen's list.
        pens.performItemClick(null, 0, 0);
        phone.settle();
        ListView medicines = phone.top(MedicineListActivity.class).findViewById(R.id.listview);
        medicines.performItemClick(null, 1, 1);
        phone.settle();
        phone.top(InjectionManageAty.class);
        // The header read here is the same view object, updated after returning from the lists.
        assertEquals("诺和锐30笔芯(门冬胰岛素30注射液)", ((TextView) header.findViewById(R.id.tv_medi_name)).getText());
        assertEquals("2℃~30℃", ((TextView) header.findViewById(R.id.tv_medi_temp)).getText().toString());
    }

    @Test
    public void addReminderToEmptySlot() {
        // The box's own reminder is 3 hours ahead and the new one 1 hour ahead, so the new one is
        // the next injection on the home card.
        Calendar boxTime = Calendar.getInstance();
        boxTime.add(Calendar.HOUR_OF_DAY, 3);
        Calendar added = Calendar.getInstance();
        added.add(Calendar.HOUR_OF_DAY, 1);
        box.remind = BoxOwner.remind(boxTime);
        InjectionManageAty screen = openFromHome();
        ListView list = screen.findViewById(R.id.listview_comm);
        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_time).performClick();// 第二个提醒位(空)
        // BoxOwner.dialog finds the shown dialog by the name given.
        Dialog dialog = BoxOwner.dialog(screen, "AddAlertDialog");
        ((Gallery) dialog.findViewById(R.id.wheelview_hour)).setSelection(added.get(Calendar.HOUR_OF_DAY));
        ((Gallery) dialog.findViewById(R.id.wheelview_minute)).setSelection(added.get(Calendar.MINUTE));
        dialog.findViewById(R.id.btn_ok).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_dose).performClick();
        dialog = BoxOwner.dialog(screen, "NumPickerDialog");
        ((Gallery) dialog.findViewById(R.id.wheelview)).setSelection(7);// 8 单位
        dialog.findViewById(R.id.btn_ok).performClick();
        View save = screen.findViewById(R.id.tv_right_view);
        // Save is enabled once the empty slot has both a time and a dose.
        assertTrue(save.isEnabled());
        phone.waitFor(() -> false, 1100); // create_time counts whole seconds: the user saves after the bond's sync
        save.performClick();

        // 提醒位有变化: 打开提醒列表
        assertTrue(phone.waitFor(() -> phone.top() instanceof InjectionRemindAty, 5000));
        assertEquals("设置注射提醒成功", ShadowToast.getTextOfLatestToast());
        // The expected bytes come from the same helper with both times, then one byte is set
        // before the whole array is compared with what the box received.
        byte[] sent = BoxOwner.remind(boxTime, added);
        sent[14] = 80;
        assertArrayEquals(sent, box.remind);
        // Today's alarms are the box's reminder and the new one.
        assertEquals(2, TbInjectRemind.getInstance().getTodayRemind().getAlarms().size());
        // Waits for exactly one remind upload whose content holds both reminders.
        assertTrue(phone.waitFor(() -> {
            List<JsonObject> up = api.boxUploads("remind");
            return up.size() == 1 && up.get(0).getAsJsonArray("content").size() == 2;
        }, 5000));
        // 首页: 下次注射是新加的提醒
        View next = phone.screens().get(0).findViewById(R.id.inject_status);
        // The 8.0 dose ties the home card's next injection to the reminder just added.
        assertEquals("剂量：8.0单位", ((TextView) next.findViewById(R.id.tv_content_bottom)).getText().toString());
    }

    @Test
    public void saveWithoutBoxOffersToConnect() {
        // A reminder at the current time means the box is not empty when the app reads it.
        box.remind = BoxOwner.remind(Calendar.getInstance());
        InjectionManageAty screen = openFromHome();
        box.disappear();
        // The save is tried only once the manager reports that the bond is gone.
        assertTrue(phone.waitFor(() -> !QboxManager.getInstance().isBonded(), 5000));
        screen.findViewById(R.id.tv_right_view).performClick();
        // The positive button of the dialog offered on save leads to the box scan screen.
        BoxOwner.dialog(screen, "").findViewById(R.id.btn_positive).performClick();
        phone.settle();
        phone.top(ScanBLEAtyT.class);
    }

    /** 登录, 绑定药盒(药盒已有提醒), 点首页的药品卡片 */
    private InjectionManageAty openFromHome() {
        phone = BoxOwner.loginAndBond(api, box);
        // Waits until today's reminder from the box is in the local table before tapping the home
        // card.
        assertTrue(phone.waitFor(() -> TbInjectRemind.getInstance().getTodayRemind() != null, 5000));
        phone.top(MainActivity.class).findViewById(R.id.box_status).performClick();
        phone.settle();
        return phone.top(InjectionManageAty.class);
    }
}
