/*
 * Shows a list of plain strings for a choice dialog, one string per row.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.viewholder.ChooseDialogHolder;
import com.pelsalio.qbox_ble.base.CLAdapter;

public class ChooseDialogAdapter extends CLAdapter<String> {

	public ChooseDialogAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		ChooseDialogHolder holder = null;
		if(convertView == null) {
			convertView = inflaterContertView(R.layout.item_choose_dialog);
			holder = new ChooseDialogHolder(convertView);
		} else {
			// Relies on the ChooseDialogHolder constructor having stored itself as the view's tag.
			holder = (ChooseDialogHolder) convertView.getTag();
		}
		
		holder.tv.setText(getItem(position));
		return convertView;
	}

}
