/*
 * Read-only version check response: status, change description and download link, with getters
 * only.
 */
package com.pelsalio.qbox_ble.data.bean;

/**
 * 版本检测, status 0 = 有新版本
 */
public class Update {

	private int status;
	private String detail;
	private String url;

	public int getStatus() {
		return status;
	}

	public String getDetail() {
		return detail;
	}

	public String getUrl() {
		return url;
	}

}
