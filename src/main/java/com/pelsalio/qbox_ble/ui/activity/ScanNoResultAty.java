/*
 * Shown when a scan finds nothing. It either asks the scanning screen to rescan, by returning an
 * OK result, or skips straight to the main screen.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 连接蓝牙没有结果界面
 */
public class ScanNoResultAty extends CLActivity {
	@ViewInject(R.id.action_bar)
	private CLActionBar actionbar;
	@ViewInject(R.id.btn_rescan)
	private Button btnScan;
	@ViewInject(R.id.btn_igore_connect)
	private Button btnNoScan;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_scan_no_result;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		actionbar.setTitle(R.string.device_new);
	}

	@OnClick({ R.id.btn_rescan, R.id.btn_igore_connect })
	public void onClick(View view) {
		switch (view.getId()) {
		// Returns RESULT_OK with Extra_scan_status true; ScanBLEAtyT reads that flag and starts a
		// new scan.
		case R.id.btn_rescan:// 重新扫描
			Intent intent = new Intent();
			intent.putExtra("Extra_scan_status", true);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// Opens the main screen without setting a result or finishing this activity.
		case R.id.btn_igore_connect:// 跳过连接蓝牙
			UIHelper.toMainAty(this);
			break;
		}
	}
}
