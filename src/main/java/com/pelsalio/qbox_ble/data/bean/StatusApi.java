/*
 * Read-only request result; user is present only when the response includes it.
 */
package com.pelsalio.qbox_ble.data.bean;

/**
 * 请求结果, status 1 = 成功; 修改资料时带回用户信息
 */
public class StatusApi {

	private int status;
	private UserInfo user;

	public int getStatus() {
		return status;
	}

	public UserInfo getUser() {
		return user;
	}

}
