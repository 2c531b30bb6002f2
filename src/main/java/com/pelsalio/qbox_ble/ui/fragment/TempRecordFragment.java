/*
 * Shows an expandable list of ten day groups labelled today, yesterday and then "N days ago". Each
 * group holds four sample Alert entries at 09:30, and every group is expanded. On creation, and
 * each time the fragment is shown again, it calls the range loader with the default start date
 * from Util and today as the end date.
 */
package com.pelsalio.qbox_ble.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelsalio.common.util.Util;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.AlertRecordAdapter;
import com.pelsalio.qbox_ble.base.CLFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TempRecordFragment extends CLFragment {

    @ViewInject(R.id.listview)
    private ExpandableListView listview;

    private AlertRecordAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temperature_record;
    }

    @Override
    protected void onCreateViewNew(Bundle savedInstanceState) {
        initListView();
        getDataFromBle();
    }

    private void getDataFromBle() {
        Calendar cStart = Util.defaultStart();
        Calendar cEnd = Util.today();
        getDataFromBle(cStart, cEnd);
    }

    private void getDataFromBle(Calendar cStart, Calendar cEnd) {
    }

    /**
     * Reruns the default-range load each time the fragment becomes visible, not only on first
     * creation.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getDataFromBle();
        }
    }

    private void initListView() {
        List<AlertRecordAdapter.Group> data = new ArrayList<AlertRecordAdapter.Group>();
        // Index 0 is labelled today, index 1 yesterday, and any higher index i gets i followed by
        // a days-ago suffix, so i = 5 shows 5 with that suffix.
        for (int i = 0; i < 10; i++) {
            AlertRecordAdapter.Group group = new AlertRecordAdapter.Group();
            if (i == 0) {
                group.msg = "今天";
            } else if (i == 1) {
                group.msg = "昨天";
            } else {
                group.msg = i + "天前";
            }
            for (int j = 0; j < 4; j++) {
                group.children.add(new Alert());
            }

            data.add(group);
        }

        adapter = new AlertRecordAdapter(getActivity(), data);
        listview.setAdapter(adapter);

        // Expands every group so all children show without tapping.
        for (int i = 0; i < data.size(); i++) {
            listview.expandGroup(i);
        }

        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves the click unconsumed, so default handling still runs.
                return false;
            }
        });
    }

    /**
     * A non-static inner class, so each instance is tied to the fragment instance that created it.
     */
    public class Alert {
        public int hour = 9;
        public int minute = 30;
        public String msg = "盒子温度过高";

        public String getTime() {
            // With the defaults this returns "09:30".
            return format(hour) + ":" + format(minute);
        }

        private String format(int num) {
            // Pads values below 10 with a leading zero, so 9 becomes "09" and 30 stays "30".
            // Negatives are padded too, so -5 becomes "0-5".
            return num > 9 ? num + "" : "0" + num;
        }
    }
}
