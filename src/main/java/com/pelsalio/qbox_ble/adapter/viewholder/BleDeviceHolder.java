/*
 * View holder for a BLE device row: a main text plus connect and connected texts, each bound by
 * the id in its @ViewInject annotation.
 */
package com.pelsalio.qbox_ble.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLViewHolder;

public class BleDeviceHolder extends CLViewHolder {

	@ViewInject(R.id.tv)
	public TextView tv;
	@ViewInject(R.id.tv_connect)
	public TextView tvConnect;
	@ViewInject(R.id.tv_connected)
	public TextView tvConnected;

	public BleDeviceHolder(View view) {
		super(view);
	}

}
