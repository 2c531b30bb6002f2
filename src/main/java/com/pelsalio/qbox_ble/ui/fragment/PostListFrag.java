/*
 * Lists posts for the catalog held in mCatalog by filling in the hooks of BaseListFragment: the
 * adapter, a per-catalog cache key, JSON and cache parsing, and the paged request. Tapping a post
 * opens PostDetailAty with its title and URL.
 */
package com.pelsalio.qbox_ble.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.qbox_ble.adapter.PostAdapter;
import com.pelsalio.qbox_ble.data.bean.Post;
import com.pelsalio.qbox_ble.data.bean.PostList;
import com.pelsalio.qbox_ble.ui.activity.PostDetailAty;

import java.io.Serializable;

public class PostListFrag extends BaseListFragment<Post> {

	@Override
	protected PostAdapter getListAdapter() {
		return new PostAdapter(getActivity(), false);
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Including the catalog in the prefix keeps each catalog's cached pages separate.
		return "GET_POST_LIST_" + mCatalog + "_";
	}

	@Override
	protected PostList parseList(String result) {
		return GsonUtils.fromJson(result, PostList.class);
	}

	@Override
	protected PostList readList(Serializable seri) {
		// The cached object is expected to be a PostList stored earlier; anything else throws
		// ClassCastException.
		return (PostList) seri;
	}

	@Override
	protected void sendRequestData() {
		GetParams params = new GetParams();
		// Parameters are positional: catalog, then page number. The inherited callback handles the
		// response.
		params.add(mCatalog + "");
		params.add(mCurrentPage + "");
		NetApi.newInstance().getPostList(params, callback, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Post post = mAdapter.getItem(position);
		if (post != null) {
			Bundle extras = new Bundle();
			extras.putString("BUNDLE_KEY_TITLE", post.getTitle());
			extras.putString("BUNDLE_KEY_URL", post.getUrl());
			showActivity(getActivity(), PostDetailAty.class, extras);
		}
	}

	/**
	 * Starts the given activity with an explicit intent carrying the extras.
	 */
	public void showActivity(Context aty, Class<?> cls, Bundle extras) {
		Intent intent = new Intent();
		intent.putExtras(extras);
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}
}
