/*
 * Runs whole user journeys against the app: JobBase supplies the api replacement, QboxBox stands
 * in for the box over Bluetooth, and Phone launches the app and reports the top screen. Every test
 * starts logged in from setUp, then uses scan, connect and bind to reach a bonded MainActivity
 * before checking bind data, reconnect, synced uploads, the status card, notification toasts or
 * unbinding. Time moves only by hand: idle advances the main looper's clock, and await polls a
 * condition while advancing that clock 20 ms per check, so delayed commands and timers can fire.
 */
package com.pelsalio.qbox_ble.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.BoxOwner;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.data.bean.DataBleDevice;
import com.pelsalio.qbox_ble.db.TbInjectRecord;
import com.pelsalio.qbox_ble.db.TbInjectRemind;
import com.pelsalio.qbox_ble.db.TbTempOver;
import com.pelsalio.qbox_ble.ui.activity.BoxBindFairAty;
import com.pelsalio.qbox_ble.ui.activity.MainActivity;
import com.pelsalio.qbox_ble.ui.activity.ScanNoResultAty;
import com.pelsalio.qbox_ble.ui.activity.ScanResultAtyT;
import com.pelsalio.qbox_ble.ui.activity.SystemSettingActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import qbox.stubs.QboxBox;

/** 药盒: J12 绑定, J13 自动重连, J14 同步, J15 状态页, J16 通知, J17 解绑 */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest extends JobBase {

    /**
     * The box's state (bindId, clock, remind, address) is set and read directly by the tests,
     * before and after the app talks to it.
     */
    private QboxBox box;
    private Phone phone;
    private String userId;

    @Before
    public void setUp() {
        // The returned id is what the app must write into the box as its bind id, checked in
        // bindNewBox.
        userId = api.addAccount("13800138000", "secret1");
        box = new QboxBox().attach();
        // 盒子里的提醒: 药品类型1, 2-8℃, 08:30 12.0单位
        box.remind = new byte[]{0, 1, 1, 2, 8, 1, 8, 0x1E, 0x78, 0, 1, 0};
        phone = new Phone().launch();
        // Every test relies on this leaving the app at the scan step, since scan() only advertises
        // and waits.
        BoxOwner.loginToScan(phone, "13800138000", "secret1");
    }

    @After
    public void tearDown() {
        // Ends the app so the next test's launch starts fresh.
        phone.close();
    }

    /** 扫描页 5 秒, 这时盒子在广播(或不在) */
    private void scan(boolean advertise) {
        if (advertise) {
            box.advertise();
        }
        // Advertising happens before the clock moves, so the box is visible for the whole 5 s scan
        // window.
        idle(5000);
    }

    private void idle(long ms) {
        // idleFor runs every main-looper task due within ms and advances its clock; settle then
        // lets the phone catch up with the screen changes this caused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        phone.settle();
    }

    /** 结果页点"连接", 盒子屏幕的二维码对着摄像头 */
    private void connect() {
        ListView list = phone.top(ScanResultAtyT.class).findViewById(R.id.listview_unbonded);
        // The QR is shown before the click, since connecting goes through the camera screen that
        // reads the box's password from it.
        box.showQrToCamera();
        // Row 0 is rendered fresh from the adapter to reach its connect button; only the first
        // unbonded box is ever used.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_connect).performClick();
    }

    private void bind() {
        scan(true);
        connect();
        // 同步的最后一步: 笔芯状态
        assertTrue(await(() -> phone.top() instanceof MainActivity && text(R.id.tv_temp).equals("药盒状态：保温")));
    }

    /** 等盒子与网络, 主线程的时钟跟着走(延时的指令) */
    private boolean await(BooleanSupplier condition) {
        // Up to 8000 ms of polling; each check first advances the main looper 20 ms, so delayed
        // commands due in that window run before the condition is read.
        return phone.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, 8000);
    }

    /** 当前页上的文字, ids: 视图, 其中的视图... */
    private String text(int... ids) {
        // Ids are looked up one inside another, so text(R.id.box_status, R.id.tv_content_top)
        // tells the top line of one card from the same id in another card.
        View v = phone.top().findViewById(ids[0]);
        for (int i = 1; i < ids.length; i++) {
            v = v.findViewById(ids[i]);
        }
        return ((TextView) v).getText().toString();
    }

    /** J12 */
    @Test
    public void bindNewBox() {
        bind();
        // The app writes the account's user id followed by a fixed suffix into the box.
        assertEquals(userId + "TTTTT", box.bindId);
        DataBleDevice dev = AppHelper.getInstance().getBleList().get(0);
        assertEquals(box.address, dev.getAddress());
        assertEquals("QB12345678", dev.getBoxSN());
        assertEquals("527", dev.getPassword());
        // The box's clock is set by the time sync and the "active" upload carries the box serial
        // as hw_id.
        assertTrue(await(() -> box.clock != null && !api.boxUploads("active").isEmpty()));
        assertEquals("QB12345678", api.boxUploads("active").get(0).get("hw_id").getAsString());
    }

    /** J12: 重新扫描时盒子不在了, 再扫描, 盒子已被别的账号绑定 */
    @Test
    public void rescanFindsNoBoxThenForeignBox() {
        scan(true);
        // Rescan from the results page; with the box silent, scan(false) then ends on
        // ScanNoResultAty.
        phone.top(ScanResultAtyT.class).findViewById(R.id.btn_rescan).performClick();
        phone.settle();
        scan(false);
        phone.top(ScanNoResultAty.class).findViewById(R.id.btn_rescan).performClick();
        phone.settle();
        // The foreign bind id is set only before the third scan, so the earlier rescans are not
        // affected by it.
        box.bindId = "99999TTTTT";
        scan(true);
        connect();
        // A box bound to another account must end on the bind-failure screen, disconnected, with
        // its bind id untouched and no device saved in the app.
        assertTrue(await(() -> phone.top() instanceof BoxBindFairAty));
        assertTrue(ShadowToast.showedToast("药盒已被其他账号绑定"));
        assertFalse(box.isConnected());
        assertEquals("99999TTTTT", box.bindId);
        assertTrue(AppHelper.getInstance().getBleList().isEmpty());
    }

    /** J13: 重新打开 app, 已知的盒子自动连上, 没有扫码 */
    @Test
    public void reconnectKnownBox() {
        bind();
        box.disappear();
        // Clearing the camera frame means any QR step would fail, so success here shows the known
        // box reconnects without one.
        CaptureActivity.setFrame(null);
        phone.close();// 进程重启
        Phone.reset();
        // close, reset and a fresh onCreate plus launch together stand in for a process restart.
        phone.app.onCreate();
        phone = new Phone().launch();
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 5000));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The test waits for the app to register an LE scan callback before advertising, since an
        // advertisement with no scan running would not be seen.
        assertTrue(phone.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty(), 8000));
        box.advertise();
        assertTrue(await(() -> QboxManager.getInstance().isBonded()));
        assertTrue(box.isConnected());
        // A single screen proves no scan or camera page was opened during the reconnect.
        assertEquals(1, phone.screens().size());
        assertEquals("QB12345678", text(R.id.tv_box_sn));
    }

    /** J14 */
    @Test
    public void syncAfterBond() {
        Calendar t = Calendar.getInstance();
        t.add(Calendar.HOUR_OF_DAY, -2);
        box.inject(t, 6.5f, 1);
        box.overTemp(t, 2, "30.5");
        bind();
        assertTrue(await(() -> !api.boxUploads("status").isEmpty() && !api.boxUploads("inject").isEmpty()
                && !api.boxUploads("temp").isEmpty() && !api.boxUploads("remind").isEmpty()));
        // Record times are kept in whole minutes as seconds: 125,000 ms gives 125000 / 60000 = 2
        // minutes, then 2 * 60 = 120 s.
        long time = t.getTimeInMillis() / 60000 * 60;
        assertEquals(time, TbInjectRecord.getInstance().getLastInjectTime());
        assertEquals(time, TbTempOver.getInstance().getLastOverTempTime());
        assertEquals(8, TbInjectRemind.getInstance().getTodayRemind().getTempMax());
        assertEquals("08:30", api.boxUploads("remind").get(0).getAsJsonArray("content").get(0)
                .getAsJsonObject().get("time").getAsString());
        assertEquals("6.5", api.boxUploads("inject").get(0).get("number").getAsString());
        assertEquals(time, api.boxUploads("temp").get(0).get("datetime").getAsLong());
        assertEquals("5", api.boxUploads("status").get(0).get("battery").getAsString());
        assertEquals("5.3℃", api.boxUploads("status").get(0).get("temperature").getAsString());
    }

    /** J15 */
    @Test
    public void boxStatusTab() {
        bind();
        // The battery level shows as the level of the end-side compound drawable (index 2), so the
        // test waits until it reaches 5.
        assertTrue(await(() -> ((TextView) phone.top().findViewById(R.id.tv_battery))
                .getCompoundDrawablesRelative()[2].getLevel() == 5));
        assertEquals("QB12345678", text(R.id.tv_box_sn));
        assertTrue(phone.top().findViewById(R.id.iv_status).isSelected());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.lin_temp_battery).getVisibility());
        assertTrue(text(R.id.box_status, R.id.tv_content_top).startsWith("药品：诺和锐"));
        assertEquals("温度范围：2℃~8℃", text(R.id.box_status, R.id.tv_content_bottom));
        assertTrue(text(R.id.inject_status, R.id.tv_content_top).endsWith("08:30"));
        assertEquals("剂量：12.0单位", text(R.id.inject_status, R.id.tv_content_bottom));
        // Once the box is gone, the status icon is deselected and the serial cleared.
        box.disappear();
        phone.settle();
        assertFalse(phone.top().findViewById(R.id.iv_status).isSelected());
        assertEquals("", text(R.id.tv_box_sn));
    }

    /** J15: the box's reminder is unreadable, then an injection is synced: the card shows both lines again */
    @Test
    public void boxStatusAfterRemindError() {
        // A remind array shorter than the one set in setUp, which the card is expected to show as
        // a data error.
        box.remind = new byte[]{0, 1, 1, 2, 8, 0};
        bind();
        assertEquals("药盒数据出错", text(R.id.box_status, R.id.tv_content_top));
        // 0x74 is the injection-finished notification (see QboxCmdManagerTest); receiving it must
        // replace the error text.
        box.push(0x74, 8, 0x1E, 0x78, 0);
        assertTrue(await(() -> !text(R.id.box_status, R.id.tv_content_top).equals("药盒数据出错")));
        assertTrue(phone.top().findViewById(R.id.box_status).findViewById(R.id.tv_content_bottom).isShown());
    }

    /** J16 */
    @Test
    public void boxNotifications() {
        bind();
        // The notification codes follow QboxCmdManagerTest: 0x75 injection due, 0x72 too hot, 0x79
        // lid open, 0x78 battery low; each must raise its toast or status text.
        box.push(0x75, 8, 0x1E, 0x78, 0);
        assertTrue(await(() -> ShadowToast.showedToast("该注射胰岛素了 08:30 12.0单位")));
        box.push(0x72, 2, 30, 5);
        assertTrue(await(() -> ShadowToast.showedToast("温度过高 30.5℃")));
        box.push(0x79, 1);
        assertTrue(await(() -> text(R.id.tv_temp).equals("药盒状态：待机")));
        assertTrue(ShadowToast.showedToast("盒盖已打开"));
        box.push(0x78, 1);
        assertTrue(await(() -> ShadowToast.showedToast("电量过低")));
    }

    /** J17 */
    @Test
    public void unbindFromSettings() {
        bind();
        MainActivity main = phone.top(MainActivity.class);
        ((ListView) main.findViewById(R.id.menu_listview)).performItemClick(null, 6, 6);
        phone.settle();
        SystemSettingActivity settings = phone.top(SystemSettingActivity.class);
        ((ViewGroup) settings.findViewById(R.id.tableview2)).getChildAt(0).performClick();
        phone.settle();
        // The confirmation dialog is looked up by the tag the settings screen gives it.
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("");
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(await(() -> phone.top() instanceof MainActivity && !box.isConnected()));
        // Unbinding clears the box's bind id as well as the app's device list.
        assertEquals("", box.bindId);
        assertTrue(AppHelper.getInstance().getBleList().isEmpty());
    }
}
