/*
 * Lists DataMedicine entries with a name, a temperature-range line and a picture loaded through
 * IvLoadUtil. Rows are reused through the tag-held BrandListHolder, whose right arrow is left as
 * the layout sets it.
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

/**
 * 某种注射笔下的药品列表，与 BrandListAdapter 共用条目布局
 */
public class MedicineListAdapter extends CLAdapter<DataMedicine> {

	public MedicineListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		BrandListHolder holder = null;
		if (convertView == null) {
			convertView = inflaterContertView(R.layout.item_brand_list);
			holder = new BrandListHolder(convertView);
		} else {
			holder = (BrandListHolder) convertView.getTag();
		}

		DataMedicine item = getItem(position);

		if (item != null) {
			holder.tvName.setText(item.getMedicineName());
			// temp_range is formatted with the minimum and then the maximum as its two arguments.
			holder.tvSummary.setText(mContext.getString(R.string.temp_range, item.getTempMin(), item.getTempMax()));
			IvLoadUtil.getInstance().normalUri(item.getMedicinePic(), holder.ivLogo);
		}

		return convertView;
	}

}
