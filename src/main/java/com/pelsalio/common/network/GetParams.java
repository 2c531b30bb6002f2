/*
 * Builds a path suffix from ordered values, each URL-encoded as UTF-8 and prefixed with a slash.
 */
package com.pelsalio.common.network;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GetParams {

	private List<String> params = new ArrayList<String>();

	public void add(String values) {
		// Null or empty values throw, so every segment has at least one character before encoding.
		if (TextUtils.isEmpty(values))
			throw new IllegalArgumentException(getClass().getSimpleName()
					+ " param may not be null !");
		params.add(values);
	}

	public String getValues() {
		// Example: values "a b" and "7" give "/a+b/7"; with no values the result is an empty
		// string.
		String getString = "";
		if (params != null && params.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (String value : params) {
				sb.append("/" + toUTF8(value));
			}
			getString = sb.toString();
		}
		return getString;
	}

	private String toUTF8(String param) {
		String s = param;
		try {
			s = URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
}
