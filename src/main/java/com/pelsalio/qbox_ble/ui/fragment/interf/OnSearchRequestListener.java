/*
 * Callback that receives the search key string when a search is requested.
 */
package com.pelsalio.qbox_ble.ui.fragment.interf;

public interface OnSearchRequestListener {
	public void onSearch(String key);

}
