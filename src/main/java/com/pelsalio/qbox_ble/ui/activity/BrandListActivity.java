/*
 * Lists injection pen types read from the local TbMedicine table. Tapping a row opens the medicine
 * list for that item's pen type, and the top-left button opens the add-medicine screen. Results
 * come back through onActivityResult. Request code 2 saves the returned medicine and reloads the
 * list. Request code 3 passes the result straight on to this screen's caller and finishes. Both
 * codes must match the codes the launched screens are started with.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.adapter.BrandListAdapter;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.DataMedicine;
import com.pelsalio.qbox_ble.db.TbMedicine;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

public class BrandListActivity extends CLActivity {
	@ViewInject(R.id.action_bar)
	private CLActionBar actionbar;
	@ViewInject(R.id.listview)
	private ListView listview;

	/**
	 * Created in initView before getMedicineBrand runs, because refreshData needs it.
	 */
	private BrandListAdapter adapter;

	@OnClick({ R.id.leftTop_btn })
	public void ButtonAddClick(View v) {
		UIHelper.toMedicineAddAty(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_list;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		actionbar.setTitle("注射笔种类");
		initView();
		getMedicineBrand();
	}

	private void initView() {
		adapter = new BrandListAdapter(this);
		listview.setAdapter(adapter);
	}

	/**
	 * 获取笔品牌列表
	 */
	private void getMedicineBrand() {
		// A null or empty result leaves the adapter unchanged, so rows already shown stay on
		// screen.
		List<DataMedicine> medicineBrands = TbMedicine.getInstance().getAllPens();
		if (medicineBrands != null && !medicineBrands.isEmpty())
			adapter.refreshData(medicineBrands);
	}

	@OnItemClick({ R.id.listview })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row object is fetched from the ListView and cast to DataMedicine; its pen type
		// selects what the next screen lists.
		DataMedicine item = (DataMedicine) listview.getItemAtPosition(position);
		if (item != null) {
			UIHelper.toMediListAty(this, item.getPenType());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 2) {
				DataMedicine medicine = (DataMedicine) data.getSerializableExtra("Extra_medi_detail");
				if (medicine != null) {
					// 保存药品并刷新列表
					TbMedicine.getInstance().saveMedicine(medicine);
					getMedicineBrand();
				}
			} else if (requestCode == 3) {
				// Forwards the child's selection unchanged, letting this screen act as a
				// pass-through picker.
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	/**
	 * When CLActivity reports a cancelled request, this screen closes as well.
	 */
	@Override
	public void onRequestCancel() {
		super.onRequestCancel();
		finish();
	}

}
