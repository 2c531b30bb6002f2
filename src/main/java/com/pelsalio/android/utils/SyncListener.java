package com.pelsalio.android.utils;

/**
 * 登录后数据同步的进度回调
 */
public interface SyncListener {

	/**
	 * Called before syncing starts; onSyncComplete always follows with the result.
	 */
	void onSyncStart();

	/**
	 * @param success
	 *            同步是否成功
	 */
	void onSyncComplete(boolean success);
}
