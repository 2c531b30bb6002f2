/*
 * Drives one GATT connection and reports each stage to the BleManagerCallbacks set by
 * setGattCallbacks. connect opens the link with the subclass's callback object; after connecting,
 * the inner callback discovers services, asks the subclass whether they are supported, lets it
 * enable notifications, and treats a successful descriptor write as ready. Value changes are
 * routed to the indicated or notified hook according to the cached client configuration value. The
 * connected flag and gatt handle are shared by the public methods and the callback, and a
 * disconnected state change closes the handle.
 */
package com.pelsalio.android.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelsalio.android.ble.callback.BleManagerCallbacks;
import com.pelsalio.common.util.LogUtil;

import java.util.Arrays;
import java.util.UUID;

/**
 * GATT连接管理: connect -> 搜索服务 -> isRequiredServiceSupported -> initGatt(打开通知)
 * -> 写完通知描述符后 onDeviceReady; 收到的通知交给 onCharacteristicNotified/Indicated.
 * 子类实现 getGattCallback() 返回自己的 BleManagerGattCallback.
 */
public abstract class BleManager<E extends BleManagerCallbacks> {

    /**
     * Client Characteristic Configuration descriptor defined by the Bluetooth standard; writing it
     * is what makes the device send notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    /**
     * 主线程Handler, 子类在这里执行写操作
     */
    protected final Handler mHandler;
    protected E mCallbacks;
    /**
     * Replaced on each connect and set to null by close.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set only after a successful connected state change and cleared on disconnect or close;
     * connect returns early while it is true.
     */
    private boolean mConnected;
    /**
     * 自动连接(不输入配对密码)模式
     */
    private boolean mAutoConnect;

    /**
     * Handler bound to the main looper whatever thread builds the manager.
     */
    public BleManager(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 子类的GATT回调, connect时才读取(子类字段在super构造时还没有赋值)
     */
    protected abstract BleManagerGattCallback getGattCallback();

    public void setGattCallbacks(E callbacks) {
        mCallbacks = callbacks;
    }

    public void setAutoConnect(boolean autoConnect) {
        mAutoConnect = autoConnect;
    }

    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * 连接设备; 自动连接模式下由系统在设备出现时连上(connectGatt 的 autoConnect)
     */
    public void connect(BluetoothDevice device) {
        if (mConnected) {
            return;
        }
        // Closes the handle from an earlier attempt before opening a new one, so only one client
        // is held.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        LogUtil.e("@-------开始连接设备:" + device.getAddress() + "---------@");
        // getGattCallback is read on every connect, so it must return the subclass's callback
        // instance.
        mBluetoothGatt = device.connectGatt(mContext, mAutoConnect, getGattCallback());
    }

    public void disconnect() {
        // Nothing happens if no handle exists; the disconnected result arrives later through
        // onConnectionStateChange.
        if (mBluetoothGatt != null) {
            // Reported before the request, and needs mCallbacks to be set.
            mCallbacks.onDeviceDisconnecting();
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * Releases the handle at once without waiting for a callback, so the next connect starts
     * fresh.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mConnected = false;
    }

    /**
     * 服务与通知准备好了, 可以开始发送指令
     */
    protected void onDeviceReady(String address) {
    }

    /**
     * 打开通知: setCharacteristicNotification 并写描述符 0x2902, 写完回调 onDescriptorWrite
     */
    @SuppressWarnings("deprecation")
    protected boolean enableNotifications(BluetoothGattCharacteristic characteristic) {
        // The field is read once so the null check and the calls use the same handle.
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || characteristic == null) {
            return false;
        }
        // This only enables delivery on the phone side; the descriptor write below is needed for
        // the device to send.
        gatt.setCharacteristicNotification(characteristic, true);
        final BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
        // Returns false if the characteristic lacks the descriptor, although local delivery was
        // already enabled above.
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // Returns whether the write was started; its result arrives in onDescriptorWrite, which
        // signals ready.
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * 写特征值(值由调用者先 setValue)
     */
    @SuppressWarnings("deprecation")
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || characteristic == null) {
            return false;
        }
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Inner class so the callbacks can update mConnected and call close and onDeviceReady on the
     * outer manager.
     */
    public abstract class BleManagerGattCallback extends BluetoothGattCallback {

        /**
         * 找到需要的服务与特征值时返回 true
         */
        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        /**
         * 初始化(打开通知)
         */
        protected abstract void initGatt(BluetoothGatt gatt);

        /**
         * 连接断开, 清理子类状态
         */
        protected abstract void onDeviceDisconnected();

        protected abstract void onCharacteristicNotified(BluetoothGatt gatt,
                                                         BluetoothGattCharacteristic characteristic);

        protected abstract void onCharacteristicIndicated(BluetoothGatt gatt,
                                                          BluetoothGattCharacteristic characteristic);

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtil.e("@-------连接状态:" + newState + " status:" + status + "---------@");
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Connected with a failed status is reported as an error, and services are not
                // discovered.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    mCallbacks.onError(gatt.getDevice().getAddress(), status);
                    return;
                }
                mConnected = true;
                mCallbacks.onDeviceConnected();
                // The result arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // 主动断开、连接失败或信号丢失都在这里
                mConnected = false;
                // Order: subclass state is cleared, the handle is closed, then the outside is
                // told.
                onDeviceDisconnected();
                close();
                mCallbacks.onDeviceDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(gatt.getDevice().getAddress(), status);
                return;
            }
            // An unsupported device is disconnected, which returns through the disconnected branch
            // above.
            if (isRequiredServiceSupported(gatt)) {
                initGatt(gatt);
            } else {
                mCallbacks.onDeviceNotSupported();
                disconnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(gatt.getDevice().getAddress(), status);
                return;
            }
            // Each successful descriptor write reports ready, so a subclass that enables several
            // descriptors gets one ready per write.
            final String address = gatt.getDevice().getAddress();
            mCallbacks.onDeviceReady(address);
            // Outside listeners are told first, then the subclass hook runs.
            BleManager.this.onDeviceReady(address);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only an exact match with the indication value goes to the indicated hook; a missing
            // descriptor or any other value, including the notification value written above, is
            // treated as a notification.
            final BluetoothGattDescriptor cccd = characteristic
                    .getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
            if (cccd != null && Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
                onCharacteristicIndicated(gatt, characteristic);
            } else {
                onCharacteristicNotified(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            // Only failed writes are reported; successful ones are silent.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(gatt.getDevice().getAddress(), status);
            }
        }
    }
}
