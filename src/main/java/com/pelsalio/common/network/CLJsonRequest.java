/*
 * Volley request that sends PostParams text as the body and hands the listener the raw response
 * text, decoded with the charset from the response headers. Building it starts the loading dialog;
 * delivering a response or an error closes it, and errors also go to NetErrorHelper for a toast.
 * Headers come from RequestHeaderHelper, and retries use one fixed policy: a 10-second timeout,
 * one retry, no backoff growth.
 */
package com.pelsalio.common.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelsalio.common.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

public class CLJsonRequest extends JsonRequest<String> {

	/**
	 * Read when mRetryPolicy is initialized just below, so changing it afterwards does not alter
	 * the timeout.
	 */
	private int TIME_OUT_MILLS = 10 * 1000;
	private LoadingDialogHelper mDialogHelper;
	// volley 在同一个策略上累计重试次数
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(TIME_OUT_MILLS, 1, 1.0f);

	public CLJsonRequest(int method, String url, PostParams params,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, boolean isDialog, String tag) {
		// Null params send an empty body instead of failing.
		super(method, url, params == null ? "" : params.toString(), listener,
				errorListener);
		mDialogHelper = new LoadingDialogHelper(this, tag, isDialog);
		LogUtil.e(this, "request url : " + url);
		if (params != null) {
			LogUtil.e(this, "request params : " + params.toString());
		}
		// Runs inside the constructor, so the dialog appears when the request is built, not when
		// it is queued.
		onStart();
	}

	@SuppressWarnings("deprecation")
	@Override
	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	private void onStart() {
		if (mDialogHelper != null) {
			mDialogHelper.onStart();
		}
	}

	private void onFinish() {
		if (mDialogHelper != null) {
			mDialogHelper.onFinish();
		}
	}

	@Override
	protected void deliverResponse(String response) {
		super.deliverResponse(response);
		onFinish();
	}

	@Override
	public void deliverError(VolleyError error) {
		// The error listener runs before the dialog closes and before NetErrorHelper shows its
		// message.
		super.deliverError(error);
		onFinish();
		NetErrorHelper.deliverError(error);
	}

	protected String parseData(NetworkResponse response)
			throws UnsupportedEncodingException, JSONException {
		String jsonString = new String(response.data,
				HttpHeaderParser.parseCharset(response.headers));
		return jsonString;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result = null;
		// A decoding failure becomes a ParseError, which NetErrorHelper reports as a data parsing
		// error.
		try {
			result = Response.success(parseData(response),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = Response.error(new ParseError(e));
		} catch (JSONException e) {
			e.printStackTrace();
			result = Response.error(new ParseError(e));
		}
		return result;
	}// parseNetworkResponse end.

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return RequestHeaderHelper.getHeaders();
	}

}
