/*
 * A help screen with one collapsible section. Each tap on the ll_look_help row toggles the detail
 * layout between VISIBLE and GONE and switches the arrow between the right and down icons. The
 * isClick field records the current state between taps.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 用户帮助activity
 */
public class HelpUserAty extends CLActivity {

	@ViewInject(R.id.action_bar)
	private CLActionBar actionBar;
	@ViewInject(R.id.ll_detail)
	private LinearLayout llDetail;
	@ViewInject(R.id.iv_array)
	private ImageView ivArray;
	/**
	 * True while the detail is expanded. It starts false, so the first tap expands the section.
	 */
	private boolean isClick = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_help_user;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		actionBar.setTitle("用户帮助");
	}

	@OnClick({ R.id.ll_look_help })
	public void onClick(View view) {
		if (isClick) {
			llDetail.setVisibility(View.GONE);
			ivArray.setImageResource(R.drawable.ic_right);
			isClick = false;
		} else {
			llDetail.setVisibility(View.VISIBLE);
			ivArray.setImageResource(R.drawable.ic_down);
			isClick = true;
		}
	}
}
