/*
 * Serializable list of posts exposed through ListBase; getList returns the held list itself, not a
 * copy.
 */
package com.pelsalio.qbox_ble.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子列表
 */
public class PostList implements ListBase<Post>, Serializable {

	private static final long serialVersionUID = 1L;

	private List<Post> postList;

	@Override
	public List<Post> getList() {
		return postList;
	}

}
