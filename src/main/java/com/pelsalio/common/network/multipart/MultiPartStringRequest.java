/*
 * Sends a multipart/form-data POST and hands the response body to the listener as a string. Parts
 * are collected in two insertion-ordered maps through addStringUpload and addFileUpload, and these
 * must be filled before Volley calls getBody. Every text part is written before any file part, and
 * the closing boundary ends the body. A loading dialog is started in the constructor and finished
 * in either deliverResponse or deliverError.
 */
package com.pelsalio.common.network.multipart;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelsalio.common.network.LoadingDialogHelper;
import com.pelsalio.common.network.NetErrorHelper;
import com.pelsalio.common.network.RequestHeaderHelper;
import com.pelsalio.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 的 POST 请求：字符串部分 + 文件部分，响应为字符串
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {

	/**
	 * Socket timeout for each attempt; the retry policy allows one retry with backoff multiplier
	 * 1.0, so the second attempt also waits 10 seconds.
	 */
	private static final int TIME_OUT_MILLS = 10 * 1000;
	private static final String LINE_END = "\r\n";

	/**
	 * Fixed when the request is built, so the header from getBodyContentType and the separators
	 * written in getBody use the same value.
	 */
	private final String boundary = "----QboxFormBoundary" + System.currentTimeMillis();
	/**
	 * Adding the same name twice keeps one part: put replaces the value, but the entry keeps its
	 * first insertion position.
	 */
	private final Map<String, String> stringUploads = new LinkedHashMap<String, String>();
	private final Map<String, File> fileUploads = new LinkedHashMap<String, File>();
	private final Response.Listener<String> mListener;
	private final LoadingDialogHelper mDialogHelper;

	public MultiPartStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, boolean isDialog, String tag) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_MILLS, 1, 1.0f));
		LogUtil.e(this, "request url : " + url);
		mDialogHelper = new LoadingDialogHelper(this, tag, isDialog);
		// The dialog shows as soon as the request object is created, before it is queued.
		mDialogHelper.onStart();
	}

	@Override
	public void addFileUpload(String name, File file) {
		fileUploads.put(name, file);
	}

	@Override
	public void addStringUpload(String name, String content) {
		stringUploads.put(name, content);
	}

	@Override
	public Map<String, File> getFileUploads() {
		return fileUploads;
	}

	@Override
	public Map<String, String> getStringUploads() {
		return stringUploads;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return RequestHeaderHelper.getHeaders();
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// The whole body is built in memory on every call, including each file's full contents.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> entry : stringUploads.entrySet()) {
				// Each part is a separator line, its headers, a blank line, the content and a
				// CRLF; name "id" with value "7" yields --boundary, the Content-Disposition line,
				// the Content-Type line, an empty line, then "7".
				write(out, "--" + boundary + LINE_END);
				write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
				write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
				write(out, entry.getValue() + LINE_END);
			}
			for (Map.Entry<String, File> entry : fileUploads.entrySet()) {
				File file = entry.getValue();
				write(out, "--" + boundary + LINE_END);
				write(out, "Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName() + "\"" + LINE_END);
				write(out, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
				// File bytes are copied as they are, with no text encoding.
				out.write(Files.readAllBytes(file.toPath()));
				write(out, LINE_END);
			}
			// The final separator has two trailing dashes; with both maps empty the body is this
			// line alone.
			write(out, "--" + boundary + "--" + LINE_END);
		} catch (IOException e) {
			// Volley's getBody only declares AuthFailureError, so a file read failure escapes as
			// an unchecked exception.
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the response Content-Type header; for an unknown charset name
			// the platform default charset decodes the bytes instead.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
		// The listener runs before the dialog closes.
		mDialogHelper.onFinish();
	}

	@Override
	public void deliverError(VolleyError error) {
		// The base class passes the error to the error listener; then the dialog closes and
		// NetErrorHelper receives the same error.
		super.deliverError(error);
		mDialogHelper.onFinish();
		NetErrorHelper.deliverError(error);
	}
}
