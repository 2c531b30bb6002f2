/*
 * Unchecked exception holding an HTTP status code and an optional message; the one-argument form
 * leaves the message null, and the message is never passed to RuntimeException.
 */
package com.pelsalio.common.exception;

public class HttpStatusException extends RuntimeException {

	private static final long serialVersionUID = 7279570559145998859L;
	private final int statusCode;
	private final String msg;

	public HttpStatusException(int statusCode) {
		this(statusCode, null);
	}

	public HttpStatusException(int statusCode, String msg) {
		this.statusCode = statusCode;
		this.msg = msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getMsg() {
		return msg;
	}
}
