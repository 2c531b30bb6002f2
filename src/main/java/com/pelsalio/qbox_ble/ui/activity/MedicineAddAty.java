/*
 * Form for adding a medicine to the server. It shows three rows; only the name row responds to
 * taps, opening SetNickNameActivity with request code 0 to edit the name. The add button sends the
 * name through NetApi.addMedicine. If the reply parses as a DataMedicine, it is returned to the
 * caller as "Extra_medi_detail" with RESULT_OK.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.DataMedicine;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.tableview.UITableView;
import com.pelsalio.qbox_ble.widget.tableview.UserInfoItem;
import com.pelsalio.qbox_ble.widget.tableview.ViewItem;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MedicineAddAty extends CLActivity {

    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;
    @ViewInject(R.id.ui_medicine)
    private UITableView uiMedicine;

    /**
     * The rows are stored because their summaries double as form values; itemName's summary is the
     * name that gets sent.
     */
    private UserInfoItem itemTypePen, itemTemp, itemName;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_medicine_add;
    }

    @Override
    protected void onCreateNew(final Bundle savedInstanceState) {
        actionbar.setTitle("增加新药品");
        uiMedicine.setClickListener(clickUI);

        itemTypePen = new UserInfoItem(this);
        itemTypePen.setTitle("注射笔种类");
        itemTypePen.setSummary("其他");
        ViewItem viewTypePen = new ViewItem(itemTypePen);
        // The pen type and temperature rows are fixed text and can't be clicked.
        viewTypePen.setClickable(false);
        uiMedicine.addViewItem(viewTypePen);

        itemTemp = new UserInfoItem(this);
        itemTemp.setTitle("保存温度");
        // Formats the temp_range string with 2 and 25 as its arguments.
        itemTemp.setSummary(getString(R.string.temp_range, 2, 25));
        ViewItem viewTemp = new ViewItem(itemTemp);
        viewTemp.setClickable(false);
        uiMedicine.addViewItem(viewTemp);

        itemName = new UserInfoItem(this);
        itemName.setTitle("药品名称");
        itemName.setSummary("请输入");
        ViewItem viewName = new ViewItem(itemName);
        // The third row added, so the click listener sees it as index 2.
        uiMedicine.addViewItem(viewName);

        uiMedicine.commit();
    }

    @OnClick(R.id.btn_add)
    public void ButtonAddClick(View view) {
        String name = itemName.getSummary();
        // The placeholder "请输入" counts as no name, just like an empty summary.
        if (!TextUtils.isEmpty(name) && !name.equals("请输入")) {
            CallBack callBack = new CallBack() {
                @Override
                public void onSuccess(String result) {
                    // A reply that doesn't parse as DataMedicine gives null and shows the failure
                    // toast.
                    DataMedicine medi = GsonUtils.fromJson(result, DataMedicine.class);
                    if (medi != null) {
                        // 添加成功并返回
                        Intent intent = new Intent();
                        intent.putExtra("Extra_medi_detail", medi);
                        // Returns the server's parsed medicine rather than the typed name, so the
                        // caller gets whatever fields the server filled in.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        toast("药品添加失败");
                    }
                }

                @Override
                protected void onError(VolleyError error, boolean hasNet) {
                    hideLoadDialog();
                    toast("药品添加失败");
                }
            };
            NetApi.newInstance().addMedicine(name, callBack);
        } else {
            toast("请输入药品名称");
        }

    }

    private UITableView.ClickListener clickUI = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView wd) {
            switch (index) {
                // Only index 2, the name row, is handled; the other rows are not clickable anyway.
                case 2:
                    Bundle bundle = new Bundle();
                    bundle.putString("__title__", "药品名称");
                    String name = itemName.getSummary();
                    // The placeholder is never passed as text to edit; the editor opens empty
                    // instead.
                    if ((TextUtils.isEmpty(name)) || (name.equals("请输入"))) {
                        bundle.putString("__edit_value__", "");
                    } else {
                        bundle.putString("__edit_value__", itemName.getSummary());
                    }
                    UIUtil.toActivity(MedicineAddAty.this, SetNickNameActivity.class, bundle, 0);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the call in the click listener. If "nickname" is missing, the
        // summary becomes null and the add button then asks for a name.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String nickName = data.getStringExtra("nickname");
            itemName.setSummary(nickName);
        }
    }
}
