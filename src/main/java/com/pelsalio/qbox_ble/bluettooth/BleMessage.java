/*
 * Sends order bytes to the box by writing a GATT characteristic. getInstance creates one shared
 * instance on first use. init must run after service discovery, because it takes the write
 * characteristic from the third discovered service. The one-argument-order write works on the
 * caller's thread, while the overload with an explicit gatt and writeV2 wrap the same steps in a
 * Runnable for the main thread. Each path sets the value, enables notifications on that
 * characteristic, calls writeCharacteristic, and reports the result or any thrown error to the
 * optional callback.
 */
package com.pelsalio.qbox_ble.bluettooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelsalio.common.util.LogUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.Constants;
import com.pelsalio.qbox_ble.bluettooth.order.AbsOrder;

/**
 * 往蓝牙模块写指令
 */
public class BleMessage {

	/**
	 * Stays null until init runs; a write before that throws inside the try block and ends in
	 * onFailure rather than crashing.
	 */
	private BluetoothGattCharacteristic charWrite; 
	private Context mContext;
	private static BleMessage instance;
	private BluetoothLeService mService;
	
	public static BleMessage getInstance() {
		// The first call builds the instance from the application context; later calls return that
		// same object.
		if (instance == null) {
			instance = new BleMessage(AppContext.context());
		}
		return instance;
	}

	public BleMessage(Context context) {
		// Keeps only the application context, which lives as long as the process, so the shared
		// instance holds no shorter-lived context.
		mContext = context.getApplicationContext();
	}

	@SuppressWarnings("deprecation")
	public void init(BluetoothLeService mBluetoothLeService) {

		mService = mBluetoothLeService;
		BluetoothGattService serveice = null;
		// Index 2 is the third service in discovery order; fewer than three services makes get
		// throw, and a service with no gatt returns a null list.
		serveice = mService.getSupportedGattServices().get(2);
		charWrite = serveice.getCharacteristic(Constants.BLE.UUID_WRI);
	}

	/**
	 * The method is synchronized, so two callers cannot interleave setValue and
	 * writeCharacteristic on the shared characteristic.
	 */
	public  synchronized void write(final AbsOrder order,final BleOrderCallback callback){
		LogUtil.i(this,order.getInfo()+"："+"order = "+order.toString());		
		// Both early exits, not connected and no gatt, report onDisConnect rather than onFailure.
		if(!isConnect()){
			LogUtil.e(this,"设备未连接");
			if(callback!=null) callback.onDisConnect();
			return;
		}
		BluetoothGatt pan = mService.getGatt();
		if(pan == null){
			if(callback!=null) callback.onDisConnect();
			return;
		}
		
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
					}
				}, 500);
			
		
		try {
			
			charWrite.setValue(order.getBytes());
			// Notifications are enabled before each write so that the box's reply on this
			// characteristic reaches onCharacteristicChanged in BluetoothLeService.
			mService.getGatt().setCharacteristicNotification(charWrite, true);
			// A true result only means the write was queued; the device's outcome arrives later in
			// BluetoothLeService.onCharacteristicWrite.
			boolean send = mService.getGatt().writeCharacteristic(charWrite);
			if(callback!=null) {
				if(send) callback.onSuccess();
				else callback.onFailure("指令发送失败！");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtil.e("写指令 出错："+e);
			if(callback!=null) callback.onFailure("蓝牙指令 出错！");
		}
	}
	

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
	 * them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());	
	public void runOnMainThread(Runnable runnable) {

		// On the main thread the send runs at once; from any other thread it is posted with a 500
		// ms delay, so callbacks always fire on the main thread.
		if (isMainThread()) {

			runnable.run();

		} else {					

			handler.postDelayed(runnable, 500);

		}

	}
	
	final private static boolean isMainThread() {  

		return Looper.myLooper() == Looper.getMainLooper();

	}

	
	/**
	 * Unlike the other write, this one checks neither the connection nor the gatt; the caller
	 * supplies both.
	 */
	public  synchronized void write(final BluetoothGatt mBluetoothGatt, final BluetoothGattCharacteristic charOperater,final AbsOrder order,final BleOrderCallback callback){
		LogUtil.i(this,order.getInfo()+"："+"order = "+order.toString());
		runOnMainThread(new OrderSendrunable(mBluetoothGatt, charOperater, order, callback));
	}
	
	/**
	 * Captures the gatt, characteristic, order and callback so the write can run later on the main
	 * thread.
	 */
	private class  OrderSendrunable implements Runnable{
		private BluetoothGatt  bluetoothGatt;
		private BluetoothGattCharacteristic  charWrite;
		private AbsOrder  order;
		private BleOrderCallback  callback;
		
		public  OrderSendrunable(BluetoothGatt _bluetoothGatt,BluetoothGattCharacteristic _charWrite,AbsOrder _order,BleOrderCallback _callback){
			this.bluetoothGatt = _bluetoothGatt;
			this.charWrite = _charWrite;
			this.order = _order;
			this.callback = _callback;
		}

		@Override
		public void run() {
			try {

				charWrite.setValue(order.getBytes());
				bluetoothGatt.setCharacteristicNotification(charWrite, true);
				boolean send = bluetoothGatt.writeCharacteristic(charWrite);
				if(callback!=null) {
					if(send) callback.onSuccess();
					else callback.onFailure("指令发送失败！");
				}
			} catch (Throwable e) {
				e.printStackTrace();
				LogUtil.e("写指令 出错："+e);
				if(callback!=null) callback.onFailure("蓝牙指令 出错！");
			}
		}
	}

	
	public  synchronized void writeV2(final BluetoothGatt mBluetoothGatt,
			final BluetoothGattCharacteristic charOperater, final byte[] bytes,final BleOrderCallback  callback){
		// Each byte becomes two uppercase hex digits, so {0xBB, 0x55} logs as "BB55".
		StringBuilder sb = new StringBuilder(bytes.length);

		for(byte byteChar : bytes)
			sb.append(String.format("%02X", byteChar));

		LogUtil.i(this," writeV2 bytes is = "+sb.toString());

		runOnMainThread(new OrderSendrunableV2(mBluetoothGatt, charOperater, bytes, callback));
	}

	private class  OrderSendrunableV2 implements Runnable{
		private BluetoothGatt  bluetoothGatt;
		private BluetoothGattCharacteristic  charWrite;
		private byte[] bytes;
		private BleOrderCallback  callback;

		public  OrderSendrunableV2(BluetoothGatt _bluetoothGatt,BluetoothGattCharacteristic _charWrite,byte[] _bytes,BleOrderCallback _callback){
			this.bluetoothGatt = _bluetoothGatt;
			this.charWrite = _charWrite;
			this.bytes = _bytes;
			this.callback = _callback;
		}

		@Override
		public void run() {

			try {

				charWrite.setValue(bytes);
				bluetoothGatt.setCharacteristicNotification(charWrite, true);
				boolean send = bluetoothGatt.writeCharacteristic(charWrite);
				if(callback!=null) {
					if(send) callback.onSuccess();
					else callback.onFailure("指令发送失败！");
				}
			} catch (Throwable e) {
				e.printStackTrace();
				LogUtil.e("写指令 出错："+e);
				if(callback!=null) callback.onFailure("蓝牙指令 出错！");
			}
		}
	}


	/**
	 * Each of these three calls does nothing until init has stored the service.
	 */
	public void close(){
		if(mService != null) mService.close();
	}
	
	public void disconnect(){
		if(mService != null) mService.disconnect();
	}
	
	public boolean isConnect(){
		// False before init; after that it reflects the service's tracked connection state.
		return mService == null ? false : mService.isConnected();
	}

	
	
}
