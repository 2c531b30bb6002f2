/*
 * Shown when adding a smart box fails; it only inflates its layout and sets the action bar title
 * from the help string resource.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加智能盒失败
 */

public class BoxBindFairAty extends CLActivity {

    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_box_bind_fair;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        actionbar.setTitle(R.string.help);
    }


}
