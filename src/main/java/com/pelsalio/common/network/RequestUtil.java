/*
 * Sends GET, JSON POST and multipart upload requests on one lazily created Volley queue bound to
 * the application context. Each request wraps the caller's CallBack: success passes the response
 * string to onSuccess, failure passes the error and a flag that is true when the cause is not a
 * network problem. newInstance creates a fresh object each time, but all share the static queue.
 */
package com.pelsalio.common.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelsalio.common.network.multipart.MultiPartStringRequest;
import com.pelsalio.qbox_ble.AppContext;

import java.io.File;
import java.util.Map;

/**
 * 网络请求：共用一个 volley 请求队列，结果交给 CallBack
 */
public class RequestUtil {

	private static RequestQueue mQueue;

	public static RequestUtil newInstance() {
		return new RequestUtil();
	}

	/**
	 * Synchronized so concurrent first calls create only one queue.
	 */
	private static synchronized RequestQueue getQueue() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(AppContext.context());
		}
		return mQueue;
	}

	/**
	 * GET：参数依次作为路径段拼在 url 后
	 */
	public void get(String url, GetParams params, CallBack callBack, boolean isDialog, String tag) {
		// Whatever getValues returns is appended directly with no separator added here; null
		// params sends the url unchanged.
		String fullUrl = params == null ? url : url + params.getValues();
		getQueue().add(new CLJsonRequest(Request.Method.GET, fullUrl, null,
				listener(callBack), errorListener(callBack), isDialog, tag));
	}

	/**
	 * POST：参数为 JSON 请求体
	 */
	public void post(String url, PostParams params, CallBack callBack, boolean isDialog, String tag) {
		getQueue().add(new CLJsonRequest(Request.Method.POST, url, params,
				listener(callBack), errorListener(callBack), isDialog, tag));
	}

	/**
	 * multipart/form-data 上传：字符串部分 + 文件部分
	 */
	public void upload(String url, Map<String, String> stringMap, Map<String, File> fileMap,
			CallBack callBack, Context context, boolean isDialog, String tag) {
		MultiPartStringRequest request = new MultiPartStringRequest(url,
				listener(callBack), errorListener(callBack), isDialog, tag);
		// Null maps are skipped, so a request may carry only strings, only files or neither.
		if (stringMap != null) {
			for (Map.Entry<String, String> entry : stringMap.entrySet()) {
				request.addStringUpload(entry.getKey(), entry.getValue());
			}
		}
		if (fileMap != null) {
			for (Map.Entry<String, File> entry : fileMap.entrySet()) {
				request.addFileUpload(entry.getKey(), entry.getValue());
			}
		}
		getQueue().add(request);
	}

	private Response.Listener<String> listener(final CallBack callBack) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Runs on Volley's delivery thread, which is the main thread by default.
				callBack.onSuccess(response);
			}
		};
	}

	private Response.ErrorListener errorListener(final CallBack callBack) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// hasNet：不是网络问题（有网络）
				callBack.onError(error, !NetErrorHelper.isNetworkProblem(error));
			}
		};
	}
}
