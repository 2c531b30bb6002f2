/*
 * View holder for an injection child row: name, time and dose texts plus a bottom view typed as a
 * plain View, all bound by their @ViewInject ids.
 */
package com.pelsalio.qbox_ble.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLViewHolder;

public class InjectChildHolder extends CLViewHolder {

	@ViewInject(R.id.tv_name)
	public TextView tvName;
	@ViewInject(R.id.tv_time)
	public TextView tvTime;
	@ViewInject(R.id.tv_dose)
	public TextView tvDose;
	@ViewInject(R.id.tv_bottom)
	public View tvBottom;

	public InjectChildHolder(View view) {
		super(view);
	}

}
