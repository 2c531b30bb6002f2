/*
 * Runs Bluetooth LE scanning and connection in an abstract Android service and reports each scan
 * and link event to the app as local broadcasts. onCreate builds the GATT manager from
 * initializeManager and a BleScanManager, registers the service as callbacks for both, and creates
 * a one-thread scheduled executor. When binding and needOpenAutoScan allows it, a periodic scan
 * for connectBleName() is scheduled; a found device cancels the schedule, switches auto-connect on
 * and goes to connectDevice. Name, address and connected flag live in fields that LocalBinder
 * exposes to bound clients. Unbinding cancels scanning and calls stopSelf.
 */
package com.pelsalio.android.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelsalio.android.ble.callback.BleManagerCallbacks;
import com.pelsalio.android.ble.callback.BleScanCallbacks;
import com.pelsalio.android.thread.LogOnExceptionScheduledExecutor;
import com.pelsalio.common.util.LogUtil;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class BleService extends Service implements BleManagerCallbacks, BleScanCallbacks {

    public static final String BROADCAST_ERROR = "BROADCAST_ERROR";
    public static final String BROADCAST_CONNECTION_STATE = "BROADCAST_CONNECTION_STATE";
    public static final String BROADCAST_SERVICES_DISCOVERED = "BROADCAST_SERVICES_DISCOVERED";

    public static final String EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME";
    public static final String EXTRA_CONNECTION_STATE = "EXTRA_CONNECTION_STATE";
    public static final String EXTRA_SERVICE_PRIMARY = "EXTRA_SERVICE_PRIMARY";
    public static final String EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE";
    public static final String EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE";

    /**
     * 没开启蓝牙
     */
    public static final int STATE_SCAN_NO_ENABLE = 1;

    /**
     * 未扫描到设备
     */
    public static final int STATE_SCAN_NO_FOUND = 2;

    /**
     * 找到对应的蓝牙设备
     */
    public static final int STATE_SCAN_FOUND = 3;

    /**
     * 未连接设备
     */
    public static final int STATE_DISCONNECTED = 4;

    /**
     * 已连接
     */
    public static final int STATE_CONNECTED = 5;

    /**
     * 正在连接
     */
    public static final int STATE_CONNECTING = 6;

    /**
     * 正在断开连接
     */
    public static final int STATE_DISCONNECTING = 7;

    /**
     * Scan timing in seconds for autoScanStart: repeat every 30, with the first run after 30 when
     * isDelay is true and after 3 otherwise.
     */
    private static final long AUTO_PERIOD_SECONDS = 30;
    private static final long AUTO_INITIALDELAY = 30;
    private static final long AUTO_NOT_DELAY = 3;

    /**
     * Created in onCreate and set back to null in onDestroy, so the binder methods, connectDevice
     * and setAutoConnectStatus work only between those two calls.
     */
    private BleManager<BleManagerCallbacks> mBleManager;
    private BleScanManager mScanManager;

    private String mDeviceName;
    private String mDeviceAddress;
    private boolean mConnected;
    /**
     * Handle of the current periodic scan; autoScanStart replaces it and autoScanCancel cancels it
     * with interruption.
     */
    private ScheduledFuture<?> scheduledFuture;

    /**
     * One worker thread, so scan runs execute off the main thread and one at a time.
     */
    private LogOnExceptionScheduledExecutor logOnExceptionScheduledExecutor;

    /**
     * True while a periodic scan is scheduled; onDeviceFound ignores results unless it is set.
     */
    protected boolean mAutoScan;

    /**
     * 蓝牙配对连接
     */
    protected boolean mAutoConnect;

    /**
     * Called once from onCreate, and the result must not be null, because setGattCallbacks is
     * called on it at once.
     */
    protected abstract BleManager initializeManager();

    public BleService() {
        mBleManager = null;
    }

    /**
     * 是否需要开启自动搜索连接服务
     */
    protected abstract boolean needOpenAutoScan();

    /**
     * Name handed to scanBondDevice on every scan run.
     */
    protected abstract String connectBleName();

    protected LocalBinder getBinder() {
        return new LocalBinder();
    }

    /**
     * A new binder is returned on each bind, and auto-scan starts with the short 3-second first
     * delay.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e("@-----------BleService onBind -------------@");
        onBind(false);
        return getBinder();
    }

    @Override
    public final void onRebind(Intent intent) {
        LogUtil.e("@-----------BleService onRebind-------------@");
        onRebind();
    }

    /**
     * Returning true asks Android to call onRebind rather than onBind on a later bind, if the
     * service is still alive by then.
     */
    @Override
    public final boolean onUnbind(Intent intent) {
        LogUtil.e("@---BleService onUnbind-----@");
        onUnbind();
        stopService();
        return true;
    }

    /**
     * Auto-connect is switched off before scanning, so the GATT manager reconnects only after a
     * scan has found the device. Nothing happens when needOpenAutoScan returns false.
     */
    protected void onBind(boolean isDelay) {
        if (needOpenAutoScan()) {
            setAutoConnectStatus(false);
            autoScanStart(isDelay);
        }
    }

    protected void onRebind() {

    }

    /**
     * Called when the Activity has been unbinded from this service.
     *
     * @see android.app.Service#onUnbind(Intent)
     */
    protected void onUnbind() {
        autoScanCancel();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.e("@---------initialize the managers-------------------@");
        // initialize the managers
        mBleManager = initializeManager();
        mBleManager.setGattCallbacks(this);

        mScanManager = new BleScanManager(this);
        mScanManager.setScanCallbacks(this);

        logOnExceptionScheduledExecutor = new LogOnExceptionScheduledExecutor(1);
    }

    /**
     * Wrapper class for service specific binder.
     */
    public class LocalBinder extends Binder {

        /**
         * When no link is up, the manager is closed and onDeviceDisconnected is called here so
         * listeners still get STATE_DISCONNECTED; otherwise the disconnected report is left to the
         * manager's callbacks.
         */
        public final void disconnect() {
            LogUtil.d("@-----ble  manual disconnect-----@");

            if (!mConnected) {
                mBleManager.close();
                onDeviceDisconnected();
            } else {
                mBleManager.disconnect();
            }
        }

        public void connectAddress(String address) {
            LogUtil.e("@---------开始连接指定蓝牙设备 ---------------@");
            connectDevice(address);
        }

        /**
         * Stops the periodic scan and turns auto-connect off, but leaves an existing link in
         * place.
         */
        public void diconnectAuto(){
            LogUtil.e("@---------进入蓝牙搜索页面 （如果设备没连接上 停止自动搜索连接）------------@");
            autoScanCancel();
            setAutoConnectStatus(false);
        }

        public void autoScanConnect() {
            // Reschedules only when neither flag is set, so it does nothing while a scan is
            // scheduled or after a found device switched auto-connect on.
            if(!mAutoConnect && !mAutoScan){
                LogUtil.e("@---------主界面 尝试开启自动搜索连接服务------------@");
                onBind(false);
            }
        }

        public String getDeviceAddress() {
            return mDeviceAddress;
        }

        public String getDeviceName() {
            return mDeviceName;
        }

        public boolean isConnected() {
            return mConnected;
        }
    }

    /**
     * Runs on the executor thread once per period; results come back through the scan callbacks
     * registered in onCreate.
     */
    private Runnable autoScanRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.e("@---------开始搜索蓝牙设备的线程ID------------@：" + Thread.currentThread().getId());
            onStartScanDevice();
            mScanManager.scanBondDevice(connectBleName());
        }
    };

    protected void onStartScanDevice() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the address extra, including a null intent from a restart, throws.
        // START_REDELIVER_INTENT makes Android resend the same intent after killing the service,
        // so the same address is connected again.
        if (intent == null || !intent.hasExtra(EXTRA_DEVICE_ADDRESS)) {
            throw new UnsupportedOperationException("No device address at EXTRA_DEVICE_ADDRESS key");
        }
        mDeviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        LogUtil.e("@---BLE Service started-----@");
        connectDevice(mDeviceAddress);//开启服务连接蓝牙设备
        return START_REDELIVER_INTENT;
    }

    protected void onServiceStarted() {

    }

    /**
     * 开始自动搜索连接蓝牙设备
     */
    private void autoScanStart(boolean isDelay) {
        LogUtil.e("@-------------开始蓝牙自动搜索服务------------------@");
        setAutoScanStatus(true);
        // Cancelling any earlier schedule first means repeated calls never leave two scan
        // schedules running.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        // Example: isDelay false gives scan runs at 3, 33, 63 seconds and so on until cancelled.
        scheduledFuture = logOnExceptionScheduledExecutor.scheduleAtFixedRate(autoScanRunnable, isDelay ? AUTO_INITIALDELAY
                : AUTO_NOT_DELAY, AUTO_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * 关闭蓝牙自动搜索连接设备
     */
    private void autoScanCancel() {
        LogUtil.e("@-------------关闭蓝牙自动搜索服务------------------@");
        setAutoScanStatus(false);
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
    }

    private void setAutoScanStatus(boolean status) {
        mAutoScan = status;
    }

    /**
     * Keeps the field and the GATT manager's auto-connect setting in step.
     */
    private void setAutoConnectStatus(boolean status) {
        mAutoConnect = status;
        mBleManager.setAutoConnect(status);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("@-----BleService onDestroy-----@");
        autoScanCancel();
        // Shutdown and a one-second wait let a running scan task finish before the scan manager is
        // cancelled and set to null below. An interrupt during the wait is restored on the thread.
        logOnExceptionScheduledExecutor.shutdownNow();
        try {
            logOnExceptionScheduledExecutor.awaitTermination(1, TimeUnit.SECONDS);// 等正在执行的扫描任务结束
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mAutoConnect = false;
        mAutoScan = false;
        mScanManager.cancel();
        mScanManager = null;
        mBleManager.close();
        mBleManager = null;
        mDeviceAddress = null;
        mDeviceName = null;
        mConnected = false;
    }

    /**
     * 连接蓝牙设备
     */
    public void connectDevice(String address) {
        // getRemoteDevice throws IllegalArgumentException for a malformed address. An empty or
        // null device name sends the service back to scanning with the 3-second first delay
        // instead of connecting.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null || TextUtils.isEmpty(device.getName())) {
            LogUtil.d("@-----------Ble Service connect device  is null  scaning----------------@");
            autoScanStart(false);
        } else {
            LogUtil.d("@-----------Ble Service connect device not null---------------@:" + device.getAddress());
            // Listeners get STATE_CONNECTING before name and address are stored and connect is
            // called.
            final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
            broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECTING);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

            mDeviceName = device.getName();
            mDeviceAddress = device.getAddress();
            mBleManager.connect(device);//调用mBleManager的connect()连接设备
            onServiceStarted();
        }
    }

    @Override
    public void onBLENotEnabled() {
        LogUtil.d("@-----------Ble Service onBLENotEnabled----------------@");
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_SCAN_NO_ENABLE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onNoDeviceFound() {
        LogUtil.d("@-----------Ble Service onNoDeviceFound----------------@");
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_SCAN_NO_FOUND);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceFound(String blueName, String blueMac) {
        LogUtil.d("@-----------Ble Service onDeviceFound----------------@");
        // Acts only while auto-scan is on; the schedule is cancelled first so no further run
        // starts. If connectDevice then finds no name, it turns auto-scan on again.
        if(mAutoScan){
            autoScanCancel();
            LogUtil.e("@-------------开启蓝牙自动连接服务------------------@");
            setAutoConnectStatus(true);
            final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
            broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_SCAN_FOUND);
            broadcast.putExtra(EXTRA_DEVICE_ADDRESS, blueMac);
            broadcast.putExtra(EXTRA_DEVICE_NAME, blueName);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
            connectDevice(blueMac);
        }
    }

    /**
     * Whether service should stop when device get disconnected.
     */
    protected boolean stopWhenDisconnected() {
        return false;
    }

    @Override
    public void onDeviceDisconnected() {
        mConnected = false;
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

        // stopWhenDisconnected returns false here, so the service stays alive unless a subclass
        // overrides it.
        if(stopWhenDisconnected()) {
            stopService();
        }
    }

    protected void stopService() {
        LogUtil.e("@------Stopping service------@");
        stopSelf();
    }

    @Override
    public void onDeviceConnected() {
        mConnected = true;
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECTED);
        // Address and name are the values connectDevice stored before connecting.
        broadcast.putExtra(EXTRA_DEVICE_ADDRESS, mDeviceAddress);
        broadcast.putExtra(EXTRA_DEVICE_NAME, mDeviceName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceDisconnecting() {
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTING);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceReady(String address) {
        // The address argument is not used; the stored address is sent, and EXTRA_SERVICE_PRIMARY
        // true separates this from onDeviceNotSupported, which sends false.
        final Intent broadcast = new Intent(BROADCAST_SERVICES_DISCOVERED);
        broadcast.putExtra(EXTRA_SERVICE_PRIMARY, true);
        broadcast.putExtra(EXTRA_DEVICE_ADDRESS, mDeviceAddress);
        broadcast.putExtra(EXTRA_DEVICE_NAME, mDeviceName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceNotSupported() {
        final Intent broadcast = new Intent(BROADCAST_SERVICES_DISCOVERED);
        broadcast.putExtra(EXTRA_SERVICE_PRIMARY, false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onError(String blueMac, int errorCode) {
        LogUtil.d("@------ble onError------@:" + blueMac);
        final Intent broadcast = new Intent(BROADCAST_ERROR);
        // The MAC address travels under the error-message key, and receivers read it back as the
        // message.
        broadcast.putExtra(EXTRA_ERROR_MESSAGE, blueMac);
        broadcast.putExtra(EXTRA_ERROR_CODE, errorCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * Returns the device address
     *
     * @return the device address
     */
    protected String getDeviceAddress() {
        return mDeviceAddress;
    }

    /**
     * Returns the device name
     *
     * @return the device name
     */
    protected String getDeviceName() {
        return mDeviceName;
    }

    /**
     * Returns true if device is connected to sensor.
     *
     * @return true if device is connected to sensor, false otherwise.
     */
    protected boolean isConnected() {
        return mConnected;
    }
}
