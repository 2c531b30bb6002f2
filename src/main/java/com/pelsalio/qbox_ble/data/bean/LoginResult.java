/*
 * Carries the user from a login response in one public field.
 */
package com.pelsalio.qbox_ble.data.bean;

/**
 * 登录结果
 */
public class LoginResult {

	public UserInfo user;

}
