/*
 * Turns a Volley error into a user-facing toast or a QUIT_ACCOUNT event. deliverError tests error
 * classes in a fixed order; NoConnectionError is tested before NetworkError, its Volley parent
 * class, so it gets its own message. For a ServerError with status 500, the body is parsed into a
 * HeaderCodeError whose code and message decide the outcome, while other server statuses get a
 * generic message. A separate 404 check runs after the type chain for any error.
 */
package com.pelsalio.common.network;

import com.android.volley.NetworkResponse;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelsalio.common.exception.HeaderCodeError;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.data.bean.Event;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class NetErrorHelper {

	private static final String TAG = NetErrorHelper.class.getSimpleName();

	private static void onHeaderCodeError(NetworkResponse networkResponse)
			throws JSONException, UnsupportedEncodingException {
		String jsonString = new String(networkResponse.data,
				HttpHeaderParser.parseCharset(networkResponse.headers));
		LogUtil.e(TAG, jsonString);
		HeaderCodeError headerError = GsonUtils.fromJson(jsonString,
				HeaderCodeError.class);
		if (headerError == null) {// 空的或不是JSON的错误内容
			// Throwing JSONException sends this case to the header-parse message in deliverError.
			throw new JSONException(jsonString);
		}
		// Code 1100 shows no toast; the QUIT_ACCOUNT event alone reports it.
		if (headerError.error_code  == 1100) {
			Event.post(Event.Type.QUIT_ACCOUNT);
		}else{
			onHttpStatusCodeError(headerError.error_message);
		}
	}

	private static void onHttpStatusCodeError(String msg) {
		ToastUtil.showToast(msg);
		LogUtil.e("http error:" + msg);
	}

	public static boolean isNetworkProblem(VolleyError error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError);
	}

	public static boolean isServerProblem(VolleyError error) {
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}

	public static void deliverError(VolleyError error) {
		if (error instanceof TimeoutError) {
			onHttpStatusCodeError("网络访问超时");
		} else if (error instanceof AuthFailureError) {
			onHttpStatusCodeError("认证错误");
		} else if (error instanceof NoConnectionError) {
			onHttpStatusCodeError("无网络连接");
		} else if (error instanceof NetworkError) {
			onHttpStatusCodeError("网络错误");
		} else if (error instanceof ParseError) {
			onHttpStatusCodeError("解析数据出错");
		} else if (error instanceof ServerError) {
			// 服务器错误 500
			if (error.networkResponse != null) {
				LogUtil.e("服务器异常 ：状态码：" + error.networkResponse.statusCode);
			}
			if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
				try {
					onHeaderCodeError(error.networkResponse);
				} catch (JSONException e) {
					onHttpStatusCodeError("服务器返回头部信息解析出错");
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					onHttpStatusCodeError("服务器编码异常");
				}
			} else {
				// Reached for a ServerError with no response or with a status other than 500.
				onHttpStatusCodeError("服务器错误");
			}
		}
		// Runs after the chain, so a 404 ServerError shows both the generic server toast and this
		// one; a null error skips every branch.
		if ((error != null && error.networkResponse != null) && (error.networkResponse.statusCode == 404)){
            ToastUtil.showToast("网络链接不存在");
        }
	}

}
