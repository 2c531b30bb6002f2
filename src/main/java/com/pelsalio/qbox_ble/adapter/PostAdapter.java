/*
 * Lists Post titles in rows whose layout root is a single TextView; simple sets the line limit
 * once, when a row is inflated.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.data.bean.Post;

/**
 * 帖子列表；simple 为 true(搜索结果)时标题只显示一行
 */
public class PostAdapter extends CWAdapter<Post> {

	private boolean simple;

	public PostAdapter(Context context, boolean simple) {
		super(context);
		this.simple = simple;
	}

	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		if (!(convertView instanceof TextView)) { // 回收的可能是 CWAdapter 的 footer
			convertView = inflaterContertView(R.layout.item_post);
			((TextView) convertView).setMaxLines(simple ? 1 : 2);
		}
		Post post = getItem(position);
		if (post != null) {
			((TextView) convertView).setText(post.getTitle());
		}
		return convertView;
	}

}
