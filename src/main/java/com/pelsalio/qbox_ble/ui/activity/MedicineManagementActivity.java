/*
 * Screen for medicine management that supplies only its layout resource and an injected action
 * bar; onCreateNew is empty, so nothing is set up in code.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MedicineManagementActivity extends CLActivity {
 	@ViewInject(R.id.action_bar)
    private CLActionBar actionbar;
	
	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_medicine_management;
	}

}
