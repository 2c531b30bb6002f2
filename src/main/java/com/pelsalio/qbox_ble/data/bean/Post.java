/*
 * Title and link of one community post, Serializable and with getters only.
 */
package com.pelsalio.qbox_ble.data.bean;

import java.io.Serializable;

/**
 * 社区帖子
 */
public class Post implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

}
