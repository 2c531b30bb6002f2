/*
 * Lists the medicines stored locally in TbMedicine for the pen type passed as "Extra_medi_type".
 * Tapping an item returns that DataMedicine to the caller under "Extra_medi_detail" with RESULT_OK
 * and closes the screen.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.MedicineListAdapter;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.DataMedicine;
import com.pelsalio.qbox_ble.db.TbMedicine;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

/**
 * 药品列表
 */
public class MedicineListActivity extends CLActivity {

    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;
    @ViewInject(R.id.btn_add)
    private Button btnAdd;
    @ViewInject(R.id.listview)
    private ListView listview;
    private MedicineListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        actionbar.setTitle("选择胰岛素");
        // This screen only selects from stored medicines, so the shared layout's add button is
        // hidden.
        btnAdd.setVisibility(View.GONE);

        // The adapter has to exist before getMedicines adds data to it.
        initView();
        getMedicines();
    }

    // 获取药品列表
    private void getMedicines() {
        // -1 means the extra is missing, and then the list stays empty.
        int pen_type = getIntent().getIntExtra("Extra_medi_type", -1);
        if (-1 != pen_type) {
            List<DataMedicine> datas = TbMedicine.getInstance().getMedicinesByPen(pen_type);
            if (datas != null && !datas.isEmpty()) {
                adapter.addData(datas);
            }
        }
    }

    private void initView() {
        adapter = new MedicineListAdapter(this);
        listview.setAdapter(adapter);
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's own item lookup gives the DataMedicine object shown at the tapped position.
        DataMedicine medi = (DataMedicine) listview.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("Extra_medi_detail", medi);
        setResult(RESULT_OK, intent);
        finish();
    }
}
