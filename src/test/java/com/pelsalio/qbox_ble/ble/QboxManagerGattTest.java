/*
 * Exercises the app's BLE stack against Robolectric's Bluetooth shadows, with QboxBox attached as
 * the device on the other side. Scanning is checked first with a raw LeScanCallback and then
 * through BleScanManager; the second test connects a QboxManager, binds using the password the
 * camera screen reads from the box's QR, reads records, writes and reads back a remind, then
 * disconnects and reconnects. Every callback passes through recorder, a dynamic proxy that writes
 * "name args" into calls, so each phase asserts its whole callback sequence in order. AsyncTasks
 * run inline and idle() drains the main looper after each step.
 */
package com.pelsalio.qbox_ble.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.pelsalio.android.ble.BleDeviceScanData;
import com.pelsalio.android.ble.BleScanManager;
import com.pelsalio.android.ble.callback.BleScanCallbacks;
import com.pelsalio.android.ble.utils.BleUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;
import com.pelsalio.qbox_ble.data.bean.DataTempOver;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import qbox.stubs.QboxBox;

/**
 * BleScanManager finding the box, then BleManager/QboxManager over Robolectric's GATT shadows (ble.md 3) with the
 * box stand-in QboxBox answering: bind of a new box with the password from its QR, records, remind, reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class QboxManagerGattTest {

    /** 3 alarms: 08:30 12.0 U, 12:00 10.0 U, 18:00 8.0 U; 28 bytes as a frame, so two writes and two notifications */
    private static final String REMIND = "000101020803" + "081E78000100" + "0C0064000100" + "120050000100";

    /**
     * Shared by every recorder proxy in a test and cleared between phases, so one list shows the
     * order across interfaces.
     */
    private final List<String> calls = new ArrayList<>();
    private final QboxBox box = new QboxBox();
    private BluetoothAdapter adapter;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        box.attach();
        adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(box.address);
        // AsyncTasks execute on the calling thread; tearDown resets the override so it does not
        // carry into other tests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void scanFindsTheBondedBoxOrReportsNone() {
        List<String> makers = new ArrayList<>();   // what ScanBLEAtyT keeps: manufacturer data "QBOX"
        BluetoothAdapter.LeScanCallback listFilter = (d, rssi, record) -> {
            BleDeviceScanData data = new BleDeviceScanData();
            // process parses the raw advertisement record so its manufacturer-specific bytes can
            // be read as text.
            data.process(record);
            makers.add(BleUtil.ByteArrayToString(data.getManufactorySpecifc()));
        };
        adapter.startLeScan(listFilter);
        box.advertise();
        // Stopping the scan right after advertising still leaves one result, so the advertisement
        // is delivered while advertise() runs.
        adapter.stopLeScan(listFilter);
        assertEquals(Arrays.asList("QBOX"), makers);

        BleScanManager scanManager = new BleScanManager(RuntimeEnvironment.getApplication());
        scanManager.setScanCallbacks(recorder(BleScanCallbacks.class));
        scanManager.scanBondDevice("QBOX");
        box.advertise();
        // recorder answers onScanSpecilAddress with true; with that answer the manager reports the
        // device, and the next line checks it has removed its scan callback.
        assertEquals(Arrays.asList("onScanSpecilAddress " + box.address, "onDeviceFound QBOX " + box.address), calls);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        calls.clear();
        scanManager.scanBondDevice("QBOX");
        // Nothing advertises; after 11 s of looper time the scan gives up with onNoDeviceFound and
        // unregisters.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Arrays.asList("onNoDeviceFound"), calls);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        calls.clear();
        // With Bluetooth off, scanBondDevice reports onBLENotEnabled at once.
        shadowOf(adapter).setEnabled(false);
        scanManager.scanBondDevice("QBOX");
        assertEquals(Arrays.asList("onBLENotEnabled"), calls);
    }

    @Test
    public void bindNewBoxReadRecordsAndReconnect() {
        // The user id the manager writes into the box as bind id, checked as "123456TTTT" after
        // pairing.
        AppContext.set("user_id", "123456");
        Calendar injected = dayAt(-2, 8, 30);
        Calendar hot = dayAt(-1, 14, 5);
        box.inject(injected, 12.0f, 1);
        // 400 days back lies outside the 90-day range asked for below, so only one inject record
        // is expected.
        box.inject(dayAt(-400, 9, 0), 8.0f, 1);                  // older than the range asked for
        box.overTemp(hot, 2, "30.5");

        QboxManager manager = new QboxManager(RuntimeEnvironment.getApplication());
        manager.setGattCallbacks(recorder(QboxManagerCallbacks.class));
        manager.connect(device);
        idle();
        assertTrue(manager.isConnected());
        // new box: the password is read from the box's QR by the camera screen, as ScanResultAtyT does
        box.showQrToCamera();
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // With the QR shown, the camera activity finishes with a result whose CODE_RESULT extra
        // holds the password; onPairPwd 527 below is that value.
        manager.pairPwd(shadowOf(camera).getResultIntent().getStringExtra("CODE_RESULT"));
        idle();
        assertTrue(manager.isBonded());
        assertEquals("123456TTTT", box.bindId);
        assertNotNull(box.clock);

        Calendar from = dayAt(-90, 0, 0);
        String range = BleUtil.calendarToShortHex(from);
        String today = BleUtil.calendarToShortHex(Calendar.getInstance());
        manager.getOverTempRecord(range, today);
        // Each request is followed by idle() so its replies are handled before the next command is
        // sent.
        idle();
        manager.getInjectRecord(range, today);
        idle();
        // REMIND is 48 hex digits, i.e. 24 bytes, which is the 0x18 passed as its length.
        manager.setInjectRemind(REMIND, (byte) 0x18);
        idle();
        manager.getInjectRemind();
        idle();
        // The expected frames embed calendarToShortHex of the same calendars, so they match
        // whatever date the test runs on.
        String tempRecord = "BB558B0A00" + BleUtil.calendarToShortHex(hot) + "0E05" + "02" + "1E05";
        String injectRecord = "BB55870B00" + BleUtil.calendarToShortHex(injected) + "081E" + "7800" + "0001";
        assertEquals(Arrays.asList("onDeviceConnected", "onDeviceReady " + box.address, "onGetBindId 2 null",
                "onNeedPairPwd", "onPairPwd 527", "onGetBoxSN QB12345678", "onBondStatus true", "onSetSystemTime true",
                "onGetOverTempRecord " + tempRecord, "onGetOverTempRecord BB558B0101",
                "onGetInjectRecord " + injectRecord, "onGetInjectRecord BB55870101",
                "onSetInjectRmind true", "onGetInjectRemind " + REMIND), calls);
        // the records as the app's parsers read them
        assertEquals(hot.getTimeInMillis() / 1000, DataTempOver.newInstance(tempRecord).getTimeInSec());
        // The box was given 30.5; getOverTemp yields 30.
        assertEquals(30, DataTempOver.newInstance(tempRecord).getOverTemp());
        DataInjectRecord record = DataInjectRecord.newInstance(injectRecord);
        assertEquals(injected.getTimeInMillis() / 1000, record.getTimeInSec());
        assertEquals("12.0", record.getDose());
        assertEquals(1, record.getMedicineType());

        calls.clear();
        manager.disconnect();
        idle();
        // A manager-initiated disconnect clears both bonded and connected.
        assertFalse(manager.isBonded());
        assertFalse(manager.isConnected());

        // the box now knows this user: no password, straight to bind; then status and a notification
        manager.connect(device);
        idle();
        assertTrue(manager.isBonded());
        manager.getBattery();
        idle();
        manager.getTemp();
        idle();
        // 0x75 is the injection-due notification, arriving as onNotifyInjectTime.
        box.push(0x75, 0x08, 0x1E, 0x78, 0x00);
        idle();
        // When the box vanishes, only onDeviceDisconnected is reported, without the
        // onDeviceDisconnecting seen after disconnect().
        box.disappear();
        idle();
        assertFalse(manager.isConnected());
        assertEquals(Arrays.asList("onDeviceDisconnecting", "onDeviceDisconnected", "onDeviceConnected",
                "onDeviceReady " + box.address, "onGetBoxSN QB12345678", "onBondStatus true", "onSetSystemTime true",
                "onGetBattery 5", "onGetTemp 5.3℃", "onNotifyInjectTime 08:30 12.0", "onDeviceDisconnected"), calls);
    }

    /** Runs the main looper (the app's 100 ms writes run inline through the AsyncTask override). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar dayAt(int days, int hour, int minute) {
        // Starts from now, moves by days, sets hour and minute and zeroes seconds and
        // milliseconds, so getTimeInMillis() / 1000 equals the whole-minute record times the
        // parsers return.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Records each callback as "name args"; all recorded interfaces return void except onScanSpecilAddress. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // One proxy implements the given interface; every call is appended to calls whatever
        // method it is.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            StringBuilder sb = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                sb.append(' ').append(arg);
            }
            calls.add(sb.toString());
            // Returning null where a primitive boolean is expected would throw
            // NullPointerException on unboxing, hence TRUE; void methods accept null.
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }
}
