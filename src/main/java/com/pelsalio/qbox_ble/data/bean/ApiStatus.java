/*
 * Response bean holding only a status code, with a getter and no setter.
 */
package com.pelsalio.qbox_ble.data.bean;

/**
 * 上传结果, status 1 = 成功
 */
public class ApiStatus {

	private int status;

	public int getStatus() {
		return status;
	}

}
