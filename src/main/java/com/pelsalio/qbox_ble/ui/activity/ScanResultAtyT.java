/*
 * Lists devices from a BLE scan, received as a JSON list, and lets the user connect to one, then
 * follows the binding steps that come back as events in onEventMainThread. A connect click shows a
 * loading dialog and sends a connect action. When the box asks for a pairing password, a QR
 * capture screen opens with request code 1, and the scanned text is saved and sent as the password
 * if the link is still up. Later events report bind-ID status, password failure, bond failure or
 * the box serial, and a non-empty serial ends the flow on the main screen. Each loading dialog
 * stays up until one of these events hides it.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.adapter.BleDeviceAdapter;
import com.pelsalio.qbox_ble.base.ClBleActivity;
import com.pelsalio.qbox_ble.ble.BleActionEvent;
import com.pelsalio.qbox_ble.ble.BleEvent;
import com.pelsalio.qbox_ble.ble.QboxManager;
import com.pelsalio.qbox_ble.data.bean.DataBleDevice;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.ListViewForScrollView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zxing.activity.CaptureActivity;

import java.util.List;

/**
 * 扫描蓝牙结果
 * 
 */
public class ScanResultAtyT extends ClBleActivity {
	@ViewInject(R.id.action_bar)
	private CLActionBar actionbar;
	@ViewInject(R.id.listview_unbonded)
	private ListViewForScrollView listviewUnbonded;
	@ViewInject(R.id.btn_rescan)
	private Button btnScan;
	@ViewInject(R.id.btn_igore_connect)
	private Button btnNoScan;

	private BleDeviceAdapter adapterUnbonded;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_scan_result;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		// With no extras, init is skipped, so adapterUnbonded stays null and the list gets no
		// adapter.
		Bundle ext = getIntent().getExtras();
		if (ext != null) {
			String devicesStr = ext.getString("Extra_scan_data");
			init(devicesStr);
		}
		actionbar.setTitle(R.string.device_new);
	}

	private void init(String str) {
		// The anonymous TypeToken keeps the generic List type, so each JSON element becomes a
		// DataBleDevice.
		List<DataBleDevice> scanResult = GsonUtils.fromJson(str, new TypeToken<List<DataBleDevice>>() {
		});
		adapterUnbonded = new BleDeviceAdapter(this, scanResult);
		adapterUnbonded.setOnConnectClick(onConnectClick);
		listviewUnbonded.setAdapter(adapterUnbonded);
		adapterUnbonded.setConnectList(AppHelper.getInstance().getBleList());
	}

	private BleDeviceAdapter.OnConnectClick onConnectClick = new BleDeviceAdapter.OnConnectClick() {
		@Override
		public void onConnectClick(DataBleDevice item) {
			// When Bluetooth is off, the user only gets a toast: no dialog is shown and no connect
			// is sent.
			if (isBLEEnabled()) {
				showLoadDialog("正在连接，请稍候…");
				// The dialog shown above is hidden only by a later event, such as a disconnect or
				// a bind result.
				BleActionEvent.connect(item.getAddress());
			} else {
				toast(R.string.no_ble);
			}
		}
	};

	@OnClick({ R.id.btn_rescan, R.id.btn_igore_connect })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rescan:
			Intent mIntent = new Intent();
			// Hands control back to the launching screen as a RESULT_OK result that carries
			// Extra_scan_status true.
			mIntent.putExtra("Extra_scan_status", true);
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		case R.id.btn_igore_connect:
			UIHelper.toMainAty(this);
			break;
		default:
			break;
		}
	}

	private void toCapture() {
		Bundle bun = new Bundle();
		bun.putString("Capture_hint", "请按下盒子上的智能键,然后将屏幕上的二维码放置在扫描框内");
		// Request code 1 is the code that onActivityResult checks for the scanned password.
		UIUtil.toActivity(this, CaptureActivity.class, bun, 1);
	}

	private void onBindSuccess(String sn) {
		UIHelper.toMainAty(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures, or results without data, are ignored and leave the connection as it
		// is.
		if (resultCode == RESULT_OK && data != null) {
			// 处理扫描结果
			if (requestCode == 1) {
				String result = data.getStringExtra("CODE_RESULT");
				if (StringUtils.isEmpty(result)) {
					toast("扫描到的二维码信息为空");
					// An empty QR result drops the box connection, so pairing has to start again
					// from connect.
					QboxManager.getInstance().disconnect();
				} else {
					if (QboxManager.getInstance().isConnected()) {
						// The password is stored under BOX_PWD and sent only while the box is
						// still connected.
						AppContext.set("BOX_PWD", result);
						showLoadDialog("正在匹配密码，请稍后…");
						BleActionEvent.pairPwd(result);
					} else {
						toast("连接已断开");
					}
				}
			}
		}
	}

	public void onEventMainThread(final BleEvent event) {
		final BleEvent.BleState state = event.getBleState();
		if (state == BleEvent.BleState.onDiconnected) {
			hideLoadDialog();
			toast("连接断开");
		} else if (state == BleEvent.BleState.OnGetBindId) {
			// The event object is an Integer status. 1 means the ID fetch failed and 3 means
			// another account owns the box. Any other value leaves the dialog showing.
			int status = (Integer) event.getObj();
			if (status == 1) {
				hideLoadDialog();
				toast("获取药盒ID失败");
			} else if (status == 3) {// 已绑定
				hideLoadDialog();
				toast("药盒已被其他账号绑定");
				UIHelper.toBindFiarAty(this);
			}
		} else if (state == BleEvent.BleState.onNeedPairPwd) {
			hideLoadDialog();
			toCapture();
		} else if (state == BleEvent.BleState.onPairPwdFail) {
			hideLoadDialog();
			toast("匹配密码失败");
		} else if (state == BleEvent.BleState.onBondStatus) {
			// Only failure is handled here. On success the dialog stays up until onGetBoxSN
			// arrives.
			boolean isSuccess = (Boolean) event.getObj();
			if (!isSuccess) {
				hideLoadDialog();
				toast("绑定药盒失败");
			}
		} else if (state == BleEvent.BleState.onGetBoxSN) {
			String sn = (String) event.getObj();
			if (TextUtils.isEmpty(sn)) {
				hideLoadDialog();
				toast("绑定药盒失败");
			} else {
				hideLoadDialog();
				// onBindSuccess ignores the serial and only opens the main screen.
				onBindSuccess(sn);
			}
		}
	}

}
