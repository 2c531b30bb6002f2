/*
 * Builds a side menu from the menu_item string array and opens the screen matching the tapped row.
 * initData must run before initView, because the adapter is filled from the menus array that
 * initData loads.
 */
package com.pelsalio.qbox_ble.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.adapter.MainMenuAdapter;
import com.pelsalio.qbox_ble.base.CLFragment;
import com.pelsalio.qbox_ble.ui.activity.HelpUserAty;
import com.pelsalio.qbox_ble.ui.activity.InjectionManageAty;
import com.pelsalio.qbox_ble.ui.activity.MyConcernActivity;
import com.pelsalio.qbox_ble.ui.activity.MyQuickmarkActivity;
import com.pelsalio.qbox_ble.ui.activity.SystemSettingActivity;
import com.pelsalio.qbox_ble.ui.activity.UserInfoActivity;
import com.pelsalio.qbox_ble.widget.CircleImageView;
import com.pelsalio.qbox_ble.widget.ListViewForScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

public class MenuFragment extends CLFragment {

    @ViewInject(R.id.iv_head)
    private CircleImageView ivHead;
    @ViewInject(R.id.menu_listview)
    private ListViewForScrollView listview;

    /**
     * Holds the row labels; it stays null until initData runs.
     */
    private String[] menus;

    @Override
    protected void onCreateViewNew(Bundle savedInstanceState) {
        initData();
        initView();
    }

    private void initView() {

        MainMenuAdapter adapter = new MainMenuAdapter(getActivity());
        adapter.addData(menus);

        listview.setAdapter(adapter);
    }

    private void initData(){
        menus = getResources().getStringArray(R.array.menu_item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu;
    }

    @OnItemClick(R.id.menu_listview)
    public void onItemClick(AdapterView<?> listview, View view, int position, long id){
        switch (position) {
            case 0:
                UIUtil.toActivity(getActivity(), UserInfoActivity.class);
                break;
            case 1:
                UIUtil.toActivity(getActivity(), InjectionManageAty.class);
                break;
            case 2:
                UIUtil.toActivity(getActivity(), MyConcernActivity.class);
                break;
            case 3:
                UIUtil.toActivity(getActivity(), MyQuickmarkActivity.class);
                break;
            case 4:
                UIUtil.toActivity(getActivity(), HelpUserAty.class);
                break;
            case 5:
                // 连接设置
                UIHelper.toScanBleAty(getActivity());
                break;
            case 6:
                UIUtil.toActivity(getActivity(), SystemSettingActivity.class);
                break;

        }
    }

}
