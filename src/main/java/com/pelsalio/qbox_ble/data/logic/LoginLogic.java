/*
 * Maps third-party login platforms to numeric codes and sends the OAuth login request.
 */
package com.pelsalio.qbox_ble.data.logic;

import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;

/**
 * 登录相关逻辑
 */
public class LoginLogic {

	/**
	 * 第三方登录平台, code 为接口中的 type
	 */
	public enum LoginType {
		QQ(1), SINA(2), WECHAT(3);

		private final int code;

		LoginType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/**
	 * 第三方授权登录: qbox/login-outh/{uid}/{type}
	 *
	 * @param uid 第三方平台的用户ID(openid)
	 */
	public static void loginOauth(String uid, LoginType type, CallBack callBack, boolean isDialog) {
		GetParams params = new GetParams();
		// Order matters: uid and then the type code fill the two path segments, so WECHAT sends
		// the uid followed by 3.
		params.add(uid);
		params.add(String.valueOf(type.getCode()));
		NetApi.newInstance().loginOauth(params, callBack, isDialog);
	}

}
