/*
 * Shows the app name and version, plus a two-row table whose rows open bundled HTML pages in
 * BaseWebAty. onCreateNew sets the title and then fills the views. The row index passed to the
 * click listener follows the order in which the rows were added.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.common.util.AppDevice;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.tableview.BasicItem;
import com.pelsalio.qbox_ble.widget.tableview.UITableView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AboutUsActivity extends CLActivity {
    @ViewInject(R.id.action_bar)
    private CLActionBar actionBar;
    @ViewInject(R.id.about_app_name)
    private TextView tvAppName;
    @ViewInject(R.id.about_app_version)
    private TextView tvAppVer;
    @ViewInject(R.id.tableView0)
    private UITableView tableView0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        actionBar.setTitle("关于智能控温管家");
        initData();
    }

    private void initData() {
        tvAppName.setText(R.string.app_name);
        // The version name gets a v prefix, so a version name of 1.2 shows as v1.2.
        tvAppVer.setText("v" + AppDevice.getVersionName());

        BasicItem item0 = new BasicItem("智能控温管家简介");
        tableView0.addBasicItem(item0);
        BasicItem item1 = new BasicItem("用户协议");
        tableView0.addBasicItem(item1);
        // Both rows are added before commit, so index 0 is the introduction row and index 1 is the
        // agreement row in the listener below.
        tableView0.commit();
        tableView0.setClickListener(new UITableView.ClickListener() {
            @Override
            public void onClick(int index, ImageView tag) {
                switch (index) {
                    case 0:
                        Bundle bundle0 = new Bundle();
                        // The asset address goes under BUNDLE_KEY_URL, the extra that BaseWebAty
                        // reads and checks with isURL before loading.
                        bundle0.putString(BaseWebAty.BUNDLE_KEY_URL, "file:///android_asset/introduction.html");
                        UIUtil.toActivity(AboutUsActivity.this, BaseWebAty.class, bundle0);
                        break;
                    case 1:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString(BaseWebAty.BUNDLE_KEY_URL, "file:///android_asset/agreement.html");
                        UIUtil.toActivity(AboutUsActivity.this, BaseWebAty.class, bundle1);
                }
            }
        });
    }
}
