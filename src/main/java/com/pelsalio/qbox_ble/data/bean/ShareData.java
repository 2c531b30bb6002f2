/*
 * Mutable holder for one share action: title, text, link and a UMImage. Each field starts null
 * until its setter runs, and each getter returns exactly what was set, with no defaults filled in.
 */
package com.pelsalio.qbox_ble.data.bean;

import com.umeng.socialize.media.UMImage;

/**
 * 分享的内容
 */
public class ShareData {

	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private UMImage shareImg;

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public UMImage getShareImg() {
		return shareImg;
	}

	public void setShareImg(UMImage shareImg) {
		this.shareImg = shareImg;
	}

}
