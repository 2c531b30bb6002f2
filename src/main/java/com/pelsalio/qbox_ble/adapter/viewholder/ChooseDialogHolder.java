/*
 * Holds the single text view of a chooser row, bound through xUtils view injection by id.
 */
package com.pelsalio.qbox_ble.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLViewHolder;

public class ChooseDialogHolder extends CLViewHolder {

	@ViewInject(R.id.tv)
	public TextView tv;

	public ChooseDialogHolder(View view) {
		super(view);
	}

}
