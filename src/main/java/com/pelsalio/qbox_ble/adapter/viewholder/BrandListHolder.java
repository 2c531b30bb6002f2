/*
 * View holder for a brand or medicine list row: logo, right arrow, name and summary, each bound by
 * the id in its @ViewInject annotation.
 */
package com.pelsalio.qbox_ble.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLViewHolder;

public class BrandListHolder extends CLViewHolder {

	@ViewInject(R.id.iv_logo)
	public ImageView ivLogo;
	@ViewInject(R.id.iv_right_arrow)
	public ImageView ivRightArrow;
	@ViewInject(R.id.tv_name)
	public TextView tvName;
	@ViewInject(R.id.tv_summary)
	public TextView tvSummary;

	public BrandListHolder(View view) {
		super(view);
	}

}
