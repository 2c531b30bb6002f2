/*
 * Holds the user list returned by a user search.
 */
package com.pelsalio.qbox_ble.data.bean;

import java.util.List;

public class SearchUserList {

	private List<SearchUserInfo> list;

	public List<SearchUserInfo> getList() {
		return list;
	}

}
