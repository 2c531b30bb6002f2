/*
 * Binds DataBleDevice entries to list rows that have a label and a connect control. A row's label
 * is the box serial from the matching entry in a separately set connect list, or a fixed default
 * name when there is none. The item's connection flag decides whether the row shows a connect
 * button or a connected indicator. Tapping connect passes that row's device to the listener set
 * with setOnConnectClick.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.viewholder.BleDeviceHolder;
import com.pelsalio.qbox_ble.base.CLAdapter;
import com.pelsalio.qbox_ble.data.bean.DataBleDevice;

import java.util.List;

public class BleDeviceAdapter extends CLAdapter<DataBleDevice> {

	private OnConnectClick onConnectClick;
	/**
	 * Rows are matched against this list with indexOf, that is DataBleDevice.equals, and the
	 * serial shown is read from the list's entry, not from the row item.
	 */
	private List<DataBleDevice> mConnectList;
	
	public interface OnConnectClick {
		void onConnectClick(DataBleDevice item);
	}
	
	public BleDeviceAdapter(Context context) {
		super(context);
	}

	public BleDeviceAdapter(Context context, List<DataBleDevice> data) {
		super(context);
		addData(data);
	}

	public void setConnectList(List<DataBleDevice> data) {
		mConnectList = data;
	}
	
	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		BleDeviceHolder holder = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ble_device_list, parent, false);
			holder = new BleDeviceHolder(convertView);
		} else {
			// Relies on the BleDeviceHolder constructor having stored itself as the view's tag.
			holder = (BleDeviceHolder) convertView.getTag();
		}
		
		final DataBleDevice item = getItem(position);
		
		if (item != null) {
			if (mConnectList == null || mConnectList.isEmpty()) {
				holder.tv.setText("QB-P");
			} else {
				int index = mConnectList.indexOf(item);
				if (index != -1) {
					DataBleDevice connectDev = mConnectList.get(index);
					holder.tv.setText(connectDev.getBoxSN());
				} else {
					holder.tv.setText("QB-P");
				}
			}
			
			if (item.isConnected()) {
				holder.tvConnect.setVisibility(View.GONE);
				holder.tvConnected.setVisibility(View.VISIBLE);
			} else {
				holder.tvConnect.setVisibility(View.VISIBLE);
				holder.tvConnected.setVisibility(View.GONE);
			}
			
			// A new listener is set on each bind, so a recycled row reports its current item and
			// not the one it showed before.
			holder.tvConnect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set after rows are drawn;
					// with none set, taps do nothing.
					if (onConnectClick != null) {
						onConnectClick.onConnectClick(item);
					}
				}
			});
		}
		
		return convertView;
	}
	
	public void setOnConnectClick(OnConnectClick onConnectClick) {
		this.onConnectClick = onConnectClick;
	}

}
