// Stand-in for the Umeng social ShareAction: one share (platforms offered, title, text, link, image) opened
// on the SDK's platform board. Sharing is a service we do not rebuild: open() answers at once, as if the
// user had picked the first platform offered and shared there (onResult on the UI thread).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private final Activity mActivity;
	private SHARE_MEDIA[] mPlatforms;
	private String mTitle;
	private String mText;
	private String mTargetUrl;
	private UMImage mMedia;
	private UMShareListener mListener;

	public ShareAction(Activity activity) {
		mActivity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		mPlatforms = platforms;
		return this;
	}

	public ShareAction withTitle(String title) {
		mTitle = title;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		mTargetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		mMedia = media;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	/**
	 * Title, text, link and image go nowhere here; Umeng sends them to the chosen platform.
	 */
	public void open() {
		final SHARE_MEDIA platform = mPlatforms[0];
		final UMShareListener listener = mListener;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onResult(platform);
			}
		});
	}
}
