/*
 * Renders the logged-in user's phone number as a square QR code image when the screen is created.
 * onActivityResult handles a result for request code Code_result, taking a phone number from the
 * returned intent and opening UserConcernInfoActivity with it.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelsalio.common.util.QuickMark;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

//我的二维码
public class MyQuickmarkActivity extends CLActivity {
	private final static int Code_result = 2;
	
	@ViewInject(R.id.action_bar)
	private CLActionBar actionbar;
	@ViewInject(R.id.iv_quick_mark)
	private ImageView ivQuickMark;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_quick_mark;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		actionbar.setTitle("我的二维码"); 
		createQuickMark();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request code is handled, and a null intent is ignored.
		if(resultCode == Activity.RESULT_OK && requestCode == Code_result){
			if (data == null) return;
			String phone = data.getStringExtra("CODE_RESULT");
			Bundle bundle = new Bundle();
			bundle.putString("phone", phone);
			UIUtil.toActivity(this, UserConcernInfoActivity.class, bundle);
		}
	}
	
	private void createQuickMark(){
		try {
			// The side is three quarters of the screen width, so 1080 px gives an 810 px square;
			// any failure while encoding is printed and leaves the image empty.
			int bitmapSize = (int)(UIUtil.getScreenWidth()*3.0f/4);
			Bitmap bitmap = QuickMark.create(AppContext.context().getUserInfo().getPhone(), bitmapSize, bitmapSize);
			if(bitmap != null) ivQuickMark.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
