/*
 * Shows DataMedicine entries as rows, each with a right arrow, a name, a summary and a logo loaded
 * from the entry's picture value.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.common.util.IvLoadUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.viewholder.BrandListHolder;
import com.pelsalio.qbox_ble.base.CLAdapter;
import com.pelsalio.qbox_ble.data.bean.DataMedicine;

public class BrandListAdapter extends CLAdapter<DataMedicine> {

	public BrandListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		BrandListHolder holder = null;
		if(convertView == null) {
			convertView = inflaterContertView(R.layout.item_brand_list);
			holder = new BrandListHolder(convertView);
		} else {
			// Relies on the BrandListHolder constructor having stored itself as the view's tag.
			holder = (BrandListHolder) convertView.getTag();
		}
		
		DataMedicine item = getItem(position);
		
		if (item != null) {
			holder.ivRightArrow.setVisibility(View.VISIBLE);
			holder.tvName.setText(item.getPenName());
			holder.tvSummary.setText(item.getPenDesc());
			// Loading the logo is handed to IvLoadUtil with the picture value and the target view.
			IvLoadUtil.getInstance().normalUri(item.getPenPic(), holder.ivLogo);
		}

		return convertView;
	}

}
