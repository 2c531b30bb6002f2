/*
 * Android bound service that owns the single GATT connection to the box. connect opens a new
 * connection or reuses the existing gatt for the same address. The GATT callback tracks the state:
 * on connect it starts service discovery, and once discovery succeeds it hands this service to
 * BleMessage and enables notifications on the third service's characteristics. Incoming
 * notification bytes are turned into hex, buffered, split by BleMatcher into frames and posted as
 * events. On disconnect the gatt is closed, and unless disconnect() was called, a background
 * thread retries every 5 seconds. initialize must succeed before connect.
 */
package com.pelsalio.qbox_ble.bluettooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.pelsalio.common.util.LogUtil;
import com.pelsalio.qbox_ble.data.bean.Event;

import java.util.List;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
public class BluetoothLeService extends Service {
	
	// Connection States
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	/**
	 * Limits how many reconnect threads a run of disconnects may start; connectNum goes back to 0
	 * on each successful connection.
	 */
	private static int Connect_Max_Num = 30;
	/**
	 * Written on the GATT callback thread and read by the reconnect thread and by
	 * BleMessage.isConnect.
	 */
	private int mConnectionState = STATE_DISCONNECTED;
	/**
	 * Only one reconnect thread runs at a time, because autoConnect stops the previous one before
	 * starting another.
	 */
	private Thread reconnect;
	/**
	 * Remembered so connect can reuse the gatt for the same address and the reconnect thread knows
	 * which device to retry.
	 */
	private String mBluetoothDeviceAddress;
	private BluetoothManager mBluetoothManager;
	private BluetoothGatt mBluetoothGatt;


	/**
	 * Records each adapter state change in bluetoothSate and logs it; initBlueBroad registers it
	 * and unBlueBroad removes it.
	 */
	private  class BluetoothStateListener extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 when the extra is absent; any unlisted state leaves msg null in the log.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			String msg = null;
			bluetoothSate = state;
			switch (state) {
				case BluetoothAdapter.STATE_OFF:
					msg = "off";
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					msg = "turning off";
					break;
				case BluetoothAdapter.STATE_ON:
					msg = "on";
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					msg = "turning on";
					break;
			}
			LogUtil.e("---->蓝牙状态变化:"+msg);
		}
	}
	
	protected void stopReconnect() {
		if (reconnect != null) {
			// The interrupt makes the thread's sleep throw InterruptedException, which breaks its
			// loop; if it arrives during connect, the next sleep throws at once.
			reconnect.interrupt();
			reconnect = null;
		}
	}
	
	public void autoConnect(){
		
		stopReconnect();
		reconnect = new Thread(){
            @Override
            public void run() {
                // Loops until connected or interrupted; because the disconnect handler has already
                // called close(), each retry takes connect's new-connection path.
                while(!isConnected()){
                    LogUtil.i(this, "正在尝试重新连接...");
                    connect(mBluetoothDeviceAddress);
                    try{
                    	Thread.sleep(autoConnectGapTime);
                    }catch(InterruptedException e){
                        break;
                    }
                }
            }
        };
        reconnect.start();
	}
	
	// Various callback methods defined by the BLE API.
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// On connection the retry counter resets, auto-reconnect is re-enabled, and any
				// retry thread stops before discovery begins.
				mConnectionState = STATE_CONNECTED;
				autoConnect = true;
				connectNum = 0;
				stopReconnect();
				// Only starts discovery; the result arrives in onServicesDiscovered.
				boolean flag = mBluetoothGatt.discoverServices();
				LogUtil.i(this,"连接成功，搜索服务"
						+ ((flag) ? "成功" : "失败"));
				Event.post(Event.Type.BLE_CONNECT_STATUS,true);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnectionState = STATE_DISCONNECTED;
				LogUtil.e(this,"蓝牙连接已断开");
				// Closing first clears mBluetoothGatt, so a later connect builds a fresh gatt
				// instead of reusing the dropped one.
				close();
				// After 30 disconnects with no successful connection between them, connectNum is
				// 30 and no new reconnect thread is started here.
				if(autoConnect && connectNum < Connect_Max_Num){
					autoConnect();					
					connectNum++;
				}
				
				Event.post(Event.Type.BLE_CONNECT_STATUS,false);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			LogUtil.e("onServicesDiscovered------->");
			if (status == BluetoothGatt.GATT_SUCCESS) {
				LogUtil.e("onServicesDiscovered------->" + " GATT_SUCCESS");
				// 设置接收数据的通知
				BleMessage.getInstance().init(BluetoothLeService.this);
				enableNotify();
				Event.post(Event.Type.BLE_SERVICE_FIND);			
			} else {
				LogUtil.e(this,"搜索BLE服务异常, status = " + status);
				Event.post(Event.Type.BLE_CONNECT_STATUS,false);
			}
		}
		
		private void enableNotify(){			
			List<BluetoothGattService> serviceList = getSupportedGattServices();
			// With no gatt or fewer than three services, no notifications are enabled.
			if(serviceList == null || serviceList.size() < 3) return;
			List<BluetoothGattCharacteristic> chars = serviceList.get(2).getCharacteristics();
			
			for(BluetoothGattCharacteristic charact : chars){
				mBluetoothGatt.setCharacteristicNotification(charact, true);
			}
			
		}
		
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Every notification from the box enters the reassembly buffer through
			// broadcastUpdate.
			broadcastUpdate(characteristic);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				LogUtil.i(BluetoothLeService.this,"write success");
			} else {
				LogUtil.e(this,"write failed, status = " + status);
			}
		}
	};
	
	/**
	 * Holds hex text across notifications, so a frame split over several packets is matched once
	 * its last part arrives.
	 */
	private StringBuilder bleResponse = new StringBuilder();
	/**
	 * Synchronized so that appends and deletes on the shared buffer cannot interleave.
	 */
	private synchronized void broadcastUpdate(final BluetoothGattCharacteristic characteristic) {
		byte[] bytes = characteristic.getValue();
		StringBuilder sb = new StringBuilder(bytes == null ? 0 : bytes.length);
		
		if(bytes != null && bytes.length > 0){
			for(byte byteChar : bytes)sb.append(String.format("%02X", byteChar));			
		}else return;
		bleResponse.append(sb);
		String matched = BleMatcher.match(bleResponse);
		LogUtil.i(this,"接收到蓝牙原始数据 = " + sb.toString());
		// Drains every complete frame: each match is posted, then that many leading characters are
		// deleted, and whatever remains waits for the next notification.
		while(matched != null){
			LogUtil.i(this,"接收到蓝牙原始数据  matched = " + matched);
			broadcast(matched.toString());
			bleResponse.delete(0, matched.length());
			matched = BleMatcher.match(bleResponse);
		};
	}
	
	private void broadcast(String data){
		// The first four hex characters are the first two bytes; only frames starting with BB55
		// are posted as BLE_RECEIVE events, and the rest are only logged.
		String preFix = data.substring(0, 4);
		if("BB55".equals(preFix)){
			BleMatcher.WhoseResponse who = BleMatcher.whoseResponse(data);
			LogUtil.i(this,"接收到蓝牙指令:"+who.getInfo() + ";data== "+data);
			Event.post(Event.Type.BLE_RECEIVE, data);
		}else{
			LogUtil.e(this,"接收到蓝牙指令  ----->" + " 头部解析错误");
		}
	}

	/**
	 * disconnect() clears this so its own disconnect starts no reconnection; a successful
	 * connection sets it again.
	 */
	private boolean autoConnect = true;
	/**
	 * Pause in milliseconds between reconnect attempts.
	 */
	private int autoConnectGapTime = 5000;
	/**
	 * Lets a client bound in the same process get this service instance directly.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothStateListener listener;
	private int  bluetoothSate;
	private int  connectNum;
	
	@Override
	public void onCreate() {
	}
	
	/**
	 * Listens for adapter on/off broadcasts; the matching unBlueBroad must run before the service
	 * is gone.
	 */
	private void initBlueBroad(){
		listener = new BluetoothStateListener();
		IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(listener,intentFilter);
	}
	
	private void unBlueBroad(){
		if(listener != null){
			unregisterReceiver(listener);
		}
	}

	@Override
	public void onDestroy() {	
		// The retry thread stops before the gatt is released, so it cannot reopen a connection
		// during teardown.
		stopReconnect();
		close();

	}

	/**
	 * Fails if either the BluetoothManager or its adapter is unavailable; connect refuses to run
	 * until mBluetoothAdapter is set.
	 */
	public boolean initialize() {
		// Get a reference to BluetoothAdapter through BluetoothManager.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		}

		return true;
	}	
	
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null) {
			LogUtil.e(this,"BluetoothAdapter not initialized.");
            return false;
        }

        if (address == null) {
        	LogUtil.e(this,"unspecified address.");
            return false;
        }
        // For the same address with a live gatt, it reconnects through that gatt instead of
        // creating a new one.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
        	LogUtil.i(this,"Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                mConnectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }
        
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
        	LogUtil.e(this,"未找到设备，请检查地址是否正确");
            return false;
        }
        
        // With autoConnect false the system makes a direct connection attempt, and results arrive
        // in mGattCallback.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        LogUtil.i(this,"正在连接BLE设备");
        mBluetoothDeviceAddress = address;
        // Stays connecting until onConnectionStateChange reports the outcome; isConnected is false
        // meanwhile.
        mConnectionState = STATE_CONNECTING;
        return true;
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			LogUtil.e(this,"BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
			boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			LogUtil.e(this,"BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		return mBluetoothGatt == null ? null : mBluetoothGatt
				.getServices();
	}
	
	public BluetoothGattService getSupportedGattService(UUID uuid) {
		return mBluetoothGatt == null ? null : mBluetoothGatt
				.getService(uuid);
	}
	
	public BluetoothGatt getGatt() {
		return mBluetoothGatt != null ? mBluetoothGatt : null;
	}

	public boolean isConnected() {
		return mConnectionState == STATE_CONNECTED;
	}

	/**
	 * After close, getGatt returns null, so BleMessage.write reports onDisConnect until a new
	 * connection exists.
	 */
	public void close() {
		if (mBluetoothGatt == null) {
			LogUtil.e(this,"mBluetoothGatt is null");
			return;
		}
		mBluetoothGatt.close();
		mBluetoothGatt = null;
	}
	
	public void disconnect(){
		// Cleared before disconnecting so the coming STATE_DISCONNECTED callback starts no
		// reconnect thread.
		autoConnect = false;
		if (mBluetoothGatt == null) {
			LogUtil.e(this,"mBluetoothGatt is null");
			return;
		}
		mBluetoothGatt.disconnect();	
		// The service stops itself after disconnecting; mConnectionState changes only when the
		// callback reports the disconnect.
		stopSelf();
		stopReconnect();
	}
	
	public int getBluetoothState() {
		// -1 before initialize; otherwise one of the BluetoothAdapter state constants.
		return mBluetoothAdapter == null ? -1 : mBluetoothAdapter.getState();
	}
	
	private final IBinder mBinder = new LocalBinder();

}
