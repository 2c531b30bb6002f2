/*
 * Scans for BLE devices whose manufacturer-specific advertising data reads "QBOX", ignoring case,
 * and collects each distinct address. When the scan callback reports a timeout, the collected
 * devices are serialised to JSON and passed to a result screen; if none were found, a no-result
 * screen opens instead. A result that comes back RESULT_OK with Extra_scan_status true starts a
 * fresh scan, and any other result closes this screen. Auto-connect is stopped before scanning
 * begins.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelsalio.android.ble.BleDeviceScanData;
import com.pelsalio.android.ble.utils.BleUtil;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.base.ClBleActivity;
import com.pelsalio.qbox_ble.ble.BleActionEvent;
import com.pelsalio.qbox_ble.bluettooth.BLEHelper;
import com.pelsalio.qbox_ble.bluettooth.ScanCallback;
import com.pelsalio.qbox_ble.data.bean.DataBleDevice;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙扫描页面
 */
public class ScanBLEAtyT extends ClBleActivity {
	@ViewInject(R.id.welcome_iv_anim)
	private ImageView ivAnim;
	/**
	 * Cleared at the start of each scan. Duplicates are filtered with contains, which relies on
	 * DataBleDevice.equals.
	 */
	private List<DataBleDevice> devices = new ArrayList<DataBleDevice>();
	private BLEHelper bleHelper;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_scan_ble;
	}

	@Override
	protected int getStatusBarColor() {
		return getResColor(R.color.white);
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		// Auto-connect is stopped before this activity starts its own scan.
		BleActionEvent.stopAutoConnect();
		// 加载gif动画
		Glide.with(this).load(R.raw.search_ble).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivAnim);
		bleHelper = BLEHelper.getInstance();
		startScanBLE();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scan through the same callback instance that started it.
		stopSacnBLE();
	}

	// 启动扫描
	private void startScanBLE() {
		devices.clear();
		bleHelper.startLeScanQbox(mCallback);
	}

	// 停止扫描
	private void stopSacnBLE() {
		bleHelper.stopScan(mCallback);
	}

	private ScanCallback mCallback = new ScanCallback(5000) {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			BleDeviceScanData bleData = new BleDeviceScanData();
			bleData.process(scanRecord);
			// The manufacturer data is turned into a string. The log falls back to the device name
			// when that string is null, and only a "QBOX" match, ignoring case, is collected.
			byte[] manuSpecData = bleData.getManufactorySpecifc();
			String manuSpecString = BleUtil.ByteArrayToString(manuSpecData);
			LogUtil.e("扫描到列表蓝牙设备名称: " + (manuSpecString == null ? device.getName() : manuSpecString));
			LogUtil.e("扫描到列表蓝牙设备mac: " + device.getAddress());
			if (null != manuSpecString && manuSpecString.equalsIgnoreCase("QBOX")) {
				onAddBles(device);
			}
		}

		@Override
		public void onScanTimeout() {
			// Collected devices lead to the result screen; an empty list leads to the no-result
			// screen.
			if (devices.size() > 0) {
				onScanBleDiscovdered();
			} else {
				onScanNoBle();
			}

		}

		@Override
		public void onBleDisable() {
			toast("蓝牙未打开,请重新连接！");
		}

	};

	// 获取搜索到的蓝牙
	private void onAddBles(BluetoothDevice device) {
		// Devices reported without an address are skipped; the address also builds the
		// DataBleDevice.
		if (!TextUtils.isEmpty(device.getAddress())) {
			DataBleDevice bleDevice = new DataBleDevice(device.getAddress());
			bleDevice.setAddress(device.getAddress());
			bleDevice.setName(device.getName());
			if (!devices.contains(bleDevice)) {
				devices.add(bleDevice);
			}
		}
	}

	// 扫描到蓝牙回调函数
	private void onScanBleDiscovdered() {
		// The whole list is handed over as one JSON string.
		String str = new Gson().toJson(devices);
		UIHelper.toScanedResultAty(this, str);
	}

	private void onScanNoBle() {
		UIHelper.toScanedResultNoAty(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as backing out of the result screen, closes this activity.
		// ScanNoResultAty's rescan button returns RESULT_OK with the flag true, which restarts
		// scanning with a cleared list.
		if (resultCode != RESULT_OK) {
			finish();
		} else {
			boolean isScan = data.getBooleanExtra("Extra_scan_status", false);
			if (isScan) {
				startScanBLE();
			} else {
				finish();
			}
		}
	}
}
