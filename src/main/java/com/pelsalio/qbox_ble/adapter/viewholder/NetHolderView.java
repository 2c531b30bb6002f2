/*
 * One banner page. createView makes a center-cropped ImageView and keeps it, then UpdateUI loads
 * the ad image into it and points its click at the ad link. UpdateUI has to come after createView,
 * because it uses the stored view.
 */
package com.pelsalio.qbox_ble.adapter.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelsalio.common.util.IvLoadUtil;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.data.bean.AdInfo;
import com.pelsalio.qbox_ble.ui.activity.PostDetailAty;
import com.pelsalio.qbox_ble.widget.banner.Holder;

/**
 * 广告轮播的一页：网络图片，点击打开广告链接
 */
public class NetHolderView implements Holder<AdInfo> {

	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	public void UpdateUI(final Context context, int position, final AdInfo data) {
		IvLoadUtil.getInstance().normalUri(data.getImage(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The link goes to PostDetailAty under its BUNDLE_KEY_URL key, so the detail page
				// shows the ad's URL.
				bundle.putString(PostDetailAty.BUNDLE_KEY_URL, data.getUrl());
				UIUtil.toActivity(context, PostDetailAty.class, bundle);
			}
		});
	}

}
