/*
 * Collects POST fields in insertion order and serializes them as one flat JSON object through
 * GsonUtils. String values become JSON strings and ints become JSON numbers; adding a name again
 * replaces its value but keeps its first position.
 */
package com.pelsalio.common.network;

import com.pelsalio.common.util.GsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST 参数，toString() 即请求体：扁平的 JSON 对象，如 {"user_id":"123","hw_type":1}
 */
public class PostParams {

	private Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void add(String name, String value) {
		params.put(name, value);
	}

	public void add(String name, int value) {
		params.put(name, value);
	}

	@Override
	public String toString() {
		return GsonUtils.writeValue(params);
	}
}
