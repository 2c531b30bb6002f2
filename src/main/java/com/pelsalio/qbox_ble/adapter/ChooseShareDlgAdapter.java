/*
 * Fills a grid of share choices from ItemData entries, and each cell shows the item's image as its
 * background and its name below. Footer rows and load states come from CWAdapter; only item cells
 * are built here.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.data.bean.ItemData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChooseShareDlgAdapter extends CWAdapter<ItemData> {

	public ChooseShareDlgAdapter(Context context) {
		super(context);
	}

	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder;
		// A recycled view without a tag, such as a CWAdapter footer, which is never tagged, is
		// replaced by a newly inflated cell.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(mContext, R.layout.grid_item_choose_share_dialog, null);
			viewHolder = new ItemViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
		
		ItemData item = getItem(position);
		
		if (item != null) {
			viewHolder.ivShare.setBackgroundResource(item.getImageId());
			viewHolder.tvShareName.setText(item.getName());
		}
		return convertView;
	}

	public class ItemViewHolder {
		
		@ViewInject(R.id.iv_share)
		public ImageView ivShare;
		
		@ViewInject(R.id.tv_share_name)
		public TextView tvShareName;
		
		public ItemViewHolder(View view) {
			// xUtils fills the @ViewInject fields by looking up their ids inside the given view.
			ViewUtils.inject(this, view);
		}
	}

}
