/*
 * Read-only ad bean holding an image address and a link URL, with getters only.
 */
package com.pelsalio.qbox_ble.data.bean;

import java.io.Serializable;

/**
 * 社区顶部广告
 */
public class AdInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String image;// 图片地址
	private String url;// 链接

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

}
