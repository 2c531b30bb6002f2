/*
 * Builds the header map for every CLJsonRequest: fixed app and type values, the app version code,
 * and Session-ID when the app context holds a non-empty session.
 */
package com.pelsalio.common.network;

import com.android.volley.AuthFailureError;
import com.pelsalio.common.util.AppDevice;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.qbox_ble.AppContext;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaderHelper {

	public static final boolean IS_HEADER = true;
	private static final String TAG = RequestHeaderHelper.class.getSimpleName();

	public static Map<String, String> getHeaders() throws AuthFailureError {
		// A new map is made on each call, so callers may change it without affecting later
		// requests.
		HashMap<String, String> headers = new HashMap<String, String>();

		// app；
		headers.put("app", "android");
		// v;
		headers.put("v", String.valueOf(AppDevice.getVersionCode()));
		// 项目标识；
		headers.put("type", "qbox");

		// 动态获取的值；
		String sessionId = AppContext.context().getSessionId();
		// An empty or null session adds no Session-ID header at all, rather than an empty one.
		if (!StringUtils.isEmpty(sessionId)) {
			// sessionId
			headers.put("Session-ID", sessionId);
		}
		// 只记录头部名称，避免会话标识写入日志
		LogUtil.i(TAG, "request headers : " + headers.keySet().toString());
		return headers;
	}
}
