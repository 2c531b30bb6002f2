/*
 * Serves as the base for activities that bind to the BleService subclass given by getServiceClass
 * and turn its local broadcasts back into BleManagerCallbacks calls on the activity itself.
 * onCreateNew binds with BIND_AUTO_CREATE and registers a receiver for the three BleService
 * actions; onDestroy unregisters it and unbinds. The binder, cast to E, is kept in mService and
 * handed to onServiceBinded. The device name is cached from the binder and from connection
 * broadcasts.
 */
package com.pelsalio.android.ble;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.pelsalio.android.ble.callback.BleManagerCallbacks;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.qbox_ble.base.ClBleActivity;

public abstract class BleServiceAty<E extends BleService.LocalBinder> extends ClBleActivity implements
        BleManagerCallbacks {

    /**
     * Set from the binder on connect and from STATE_CONNECTED broadcasts; cleared on disconnect
     * and unbind.
     */
    private String mDeviceName;

    /**
     * Null until onServiceConnected runs and again after unbinding or loss of the service, so
     * callers of getService must allow for null.
     */
    private E mService;

    protected abstract Class<? extends BleService> getServiceClass();

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // bind the service
        // 开启扫描蓝牙设备和连接设备的服务
        final Intent service = new Intent(this, getServiceClass());
        // A false result is not acted on beyond skipping the log, and the receiver below is
        // registered either way.
        if (bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE)) {// 绑定服务
            LogUtil.d("@-----Binding to the service-----------@");
        }
        // 注册广播接收者
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommonBroadcastReceiver, makeIntentFilter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommonBroadcastReceiver);
        // unbind the service
        try {
            LogUtil.d("@------Unbinding from the service---------@");
            // When this activity is the last client, unbinding makes BleService cancel its scan
            // and stop. Android does not call onServiceDisconnected for unbindService, so
            // onServiceUnbinded is called here. If the activity was never bound, the exception
            // skips these steps.
            unbindService(mServiceConnection);
            mService = null;
            LogUtil.d("@--------Activity unbinded from the service-----@");
            onServiceUnbinded();
            mDeviceName = null;
        } catch (final IllegalArgumentException e) {
            // activity was not bound to the service
        }
    }

    /**
     * Set up the IntentFilter to receive broadcasts that are sent by the
     * Bluetooth service
     *
     * @return intent filter that handles various actions send out by the ble
     * service
     */
    private static IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.BROADCAST_CONNECTION_STATE);
        intentFilter.addAction(BleService.BROADCAST_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.BROADCAST_ERROR);
        return intentFilter;
    }

    /**
     * Manages the state of bluetooth connection and data flow
     */
    private final BroadcastReceiver mCommonBroadcastReceiver = new BroadcastReceiver() {// 定义广播接收者，还是通过广播来传播消息的

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if (BleService.BROADCAST_SERVICES_DISCOVERED.equals(action)) {
                // A missing extra reads as false and is reported as not supported.
                final boolean primaryService = intent.getBooleanExtra(BleService.EXTRA_SERVICE_PRIMARY, false);
                if (primaryService) {
                    onDeviceReady(intent.getStringExtra(BleService.EXTRA_DEVICE_ADDRESS));
                } else
                    onDeviceNotSupported();
            } else if (BleService.BROADCAST_CONNECTION_STATE.equals(action)) {
                // A missing state reads as disconnected; scan and connecting states fall to the
                // default branch and are ignored.
                final int status = intent.getIntExtra(BleService.EXTRA_CONNECTION_STATE, BleService.STATE_DISCONNECTED);
                switch (status) {
                    case BleService.STATE_DISCONNECTED:
                        onDeviceDisconnected();
                        mDeviceName = null;
                        break;
                    case BleService.STATE_CONNECTED:
                        mDeviceName = intent.getStringExtra(BleService.EXTRA_DEVICE_NAME);
                        onDeviceConnected();
                        break;
                    default:
                        break;
                }
            } else if (BleService.BROADCAST_ERROR.equals(action)) {
                final String message = intent.getStringExtra(BleService.EXTRA_ERROR_MESSAGE);
                // A missing code reads as 0, and the message holds the MAC address that BleService
                // put there.
                final int errorCode = intent.getIntExtra(BleService.EXTRA_ERROR_CODE, 0);
                onError(message, errorCode);
            }
        }
    };

    /**
     * Callbacks for activity BleService Service Connection
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            // Unchecked cast: E must match the binder class the service's getBinder returns, or a
            // ClassCastException follows.
            final E serviceBinder = (E) service;
            mService = serviceBinder;
            LogUtil.e("@------Activity binded to the service----------@");

            onServiceBinded(serviceBinder);

            // and notify user if device is connected
            mDeviceName = serviceBinder.getDeviceName();
            // A link already up before binding sends no broadcast to this activity, so
            // onDeviceConnected is called here directly.
            if (serviceBinder.isConnected())// 如果设备连接正常
                onDeviceConnected();
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            LogUtil.e("@--------Activity disconnected from the service--------@");
            mService = null;
            mDeviceName = null;
            onServiceUnbinded();
        }
    };

    protected E getService() {
        return mService;
    }

    protected abstract void onServiceBinded(E binder);

    protected abstract void onServiceUnbinded();
}
