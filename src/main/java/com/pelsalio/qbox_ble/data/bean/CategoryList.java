/*
 * Wraps a list of Category so it can be handed out through the ListBase interface; getList and
 * getPostList return the same list.
 */
package com.pelsalio.qbox_ble.data.bean;

import com.pelsalio.android.bean.BaseBean;

import java.util.List;

public class CategoryList extends BaseBean implements ListBase<Category> {

	private List<Category> postList;

	public CategoryList(List<Category> forumList) {
		setPostList(forumList);
	}


	public List<Category> getPostList() {
		return postList;
	}

	public void setPostList(List<Category> postList) {
		this.postList = postList;
	}


	@Override
	public List<Category> getList() {
		return postList;
	}

}
