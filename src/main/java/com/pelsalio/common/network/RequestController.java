/*
 * Single hook for code that must react to a cancelled request.
 */
package com.pelsalio.common.network;

public interface RequestController {

	void onRequestCancel();

}
