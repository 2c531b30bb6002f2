package com.pelsalio.qbox_ble.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.os.Handler;
import android.os.Looper;

import com.pelsalio.android.ble.BleDeviceScanData;
import com.pelsalio.android.ble.BleScanManager;
import com.pelsalio.android.ble.callback.BleScanCallbacks;
import com.pelsalio.android.ble.utils.BleUtil;
import com.pelsalio.qbox_ble.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * BleScanManager finding the box, then BleManager/QboxManager over Robolectric's GATT shadows (ble.md 3):
 * connect, services, notifications, and the bind sequence answered frame by frame.
 */
@RunWith(RobolectricTestRunner.class)
public class QboxManagerGattTest {

    private static final String MAC = "00:11:22:33:44:55";
    private static final UUID SER = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    private static final UUID WRI = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    private static final UUID NTF = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** flags, name "QBOX", manufacturer data "QBOX" */
    private static final byte[] SCAN_RECORD = BleUtil.hexStringToBytes("020106" + "050951424F58" + "05FF51424F58");

    private final List<String> calls = new ArrayList<>();
    private BluetoothAdapter adapter;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("QBOX");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void scanFindsTheBondedBoxOrReportsNone() {
        BleDeviceScanData data = new BleDeviceScanData();
        data.process(Arrays.copyOf(SCAN_RECORD, 62));
        assertEquals("QBOX", BleUtil.ByteArrayToString(data.getManufactorySpecifc()));

        BleScanManager scanManager = new BleScanManager(RuntimeEnvironment.getApplication());
        scanManager.setScanCallbacks(recorder(BleScanCallbacks.class));
        scanManager.scanBondDevice("QBOX");
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(device, -50, SCAN_RECORD);
        }
        assertEquals(Arrays.asList("onScanSpecilAddress " + MAC, "onDeviceFound QBOX " + MAC), calls);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        calls.clear();
        scanManager.scanBondDevice("QBOX");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Arrays.asList("onNoDeviceFound"), calls);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        calls.clear();
        shadowOf(adapter).setEnabled(false);
        scanManager.scanBondDevice("QBOX");
        assertEquals(Arrays.asList("onBLENotEnabled"), calls);
    }

    @Test
    public void connectReadyAndBindSequence() {
        AppContext.set("user_id", "123456");
        final BluetoothGatt[] gattHolder = new BluetoothGatt[1];
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NTF,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt sg = shadowOf(gatt);
            BluetoothGattService service = new BluetoothGattService(SER, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRI,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            sg.addDiscoverableService(service);
            sg.allowCharacteristicNotification(notify);
            gattHolder[0] = gatt;
            new Handler(Looper.getMainLooper()).post(() -> sg.notifyConnection(MAC));
        });

        QboxManager manager = new QboxManager(RuntimeEnvironment.getApplication());
        manager.setGattCallbacks(recorder(QboxManagerCallbacks.class));
        manager.connect(device);
        assertEquals("AA551900", written(gattHolder[0]));
        assertTrue(manager.isConnected());

        answer(gattHolder[0], notify, "BB558C0A" + "31323334353654545454");   // bound to this user
        assertEquals("AA55060A31323334353654545454", written(gattHolder[0]));
        answer(gattHolder[0], notify, "BB558200");
        assertEquals("AA551300", written(gattHolder[0]));
        answer(gattHolder[0], notify, "BB55830A5142313233343536");            // "QB12345678" in two chunks
        answer(gattHolder[0], notify, "3738");
        assertTrue(written(gattHolder[0]).startsWith("AA550107"));            // set time next
        assertTrue(manager.isBonded());

        manager.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isBonded());
        assertFalse(manager.isConnected());
        assertEquals(Arrays.asList("onDeviceConnected", "onDeviceReady " + MAC, "onGetBoxSN QB12345678",
                "onBondStatus true", "onDeviceDisconnecting", "onDeviceDisconnected"), calls);
    }

    /** Lets the 100 ms AsyncTask write through and returns the last bytes the app wrote. */
    private static String written(BluetoothGatt gatt) {
        shadowOf(Looper.getMainLooper()).idle();
        return BleUtil.ByteArrayToHexString(shadowOf(gatt).getLatestWrittenBytes());
    }

    @SuppressWarnings("deprecation")
    private static void answer(BluetoothGatt gatt, BluetoothGattCharacteristic notify, String hex) {
        notify.setValue(BleUtil.hexStringToBytes(hex));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }

    /** Records each callback as "name args"; all recorded interfaces return void except onScanSpecilAddress. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            StringBuilder sb = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                sb.append(' ').append(arg);
            }
            calls.add(sb.toString());
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }
}
