/*
 * Wraps the share SDK in one static call. Each call builds a new ShareAction for the activity,
 * sets the title, text and target URL, and attaches the app's launcher icon as the image. It then
 * opens the panel, and the result goes to the listener.
 */
package com.pelsalio.qbox_ble.umeng;

import android.app.Activity;

import com.pelsalio.qbox_ble.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享
 */
public class UMShareManager {

	/**
	 * 打开分享面板(微信好友/朋友圈/QQ好友/QQ空间/微博)分享一个链接，结果回调 listener
	 */
	public static void share(Activity activity, String title, String content, String url, UMShareListener listener) {
		new ShareAction(activity)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
						SHARE_MEDIA.SINA)
				.withTitle(title)
				.withText(content)
				.withTargetUrl(url)
				.withMedia(new UMImage(activity, R.drawable.ic_launcher))
				.setCallback(listener)
				.open();
	}

}
