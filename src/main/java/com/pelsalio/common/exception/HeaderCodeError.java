/*
 * A Volley error carrying a numeric server code and message; NetErrorHelper fills it from the body
 * of a 500 response.
 */
package com.pelsalio.common.exception;

import com.android.volley.VolleyError;

@SuppressWarnings("unused")
public class HeaderCodeError extends VolleyError {

	private static final long serialVersionUID = 4798861460471479579L;
	public int error_code;
	public String error_message;

	public HeaderCodeError(int errorCode, String errorMessage) {
		super(errorMessage);
		this.error_code = errorCode;
		this.error_message = errorMessage;
	}
}
