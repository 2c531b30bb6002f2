/*
 * Base result callback; the default error handler only prints the stack trace.
 */
package com.pelsalio.common.network;

import com.android.volley.VolleyError;

public abstract class CallBack {

	public abstract void onSuccess(String response);

	protected void onError(VolleyError error, boolean hasNet) {
		error.printStackTrace();
	}
}
