/*
 * Builds ten placeholder groups locally, labelled today, yesterday, then two to nine days ago, and
 * shows them in an expandable list with every group expanded.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.AlertRecordAdapter;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AlertRecordActivity extends CLActivity {
    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;
    @ViewInject(R.id.listview)
    private ExpandableListView listview;
    private AlertRecordAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert_record;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {

        initListView();
    }

    private void initListView() {
        List<AlertRecordAdapter.Group> data = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            AlertRecordAdapter.Group group = new AlertRecordAdapter.Group();
            // Indexes 0 and 1 get fixed labels; the rest are numeric, so i = 4 gives 4天前.
            if (i == 0) {
                group.msg = "今天";
            } else if (i == 1) {
                group.msg = "昨天";
            } else {
                group.msg = i + "天前";
            }
            data.add(group);
        }
        adapter = new AlertRecordAdapter(this, data);
        listview.setAdapter(adapter);
        // Expansion runs after setAdapter, because expandGroup works on the groups the adapter
        // supplies.
        for (int i = 0; i < data.size(); i++) {
            listview.expandGroup(i);
        }
        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Returning false reports the child click as unhandled.
                return false;
            }
        });
    }
}
