/*
 * Searches posts by a query string through the same BaseListFragment paging hooks used for catalog
 * lists. onSearch stores the query and restarts from page 1, and later page loads reuse that
 * stored query. An empty query sends no request and sets the error layout instead.
 */
package com.pelsalio.qbox_ble.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.adapter.PostAdapter;
import com.pelsalio.qbox_ble.data.bean.Post;
import com.pelsalio.qbox_ble.data.bean.PostList;
import com.pelsalio.qbox_ble.ui.activity.PostDetailAty;
import com.pelsalio.qbox_ble.ui.fragment.interf.OnSearchRequestListener;
import com.pelsalio.qbox_ble.widget.EmptyView;

import java.io.Serializable;

public class SearchPostFrag extends BaseListFragment<Post> implements OnSearchRequestListener {

    /**
     * Last query passed to onSearch; it stays empty until the first search.
     */
    private String searchStr = "";

    @Override
    protected PostAdapter getListAdapter() {
        return new PostAdapter(getActivity(), true);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // The prefix is fixed, so every query shares one cache key prefix.
        return "GET_POST_SEARCH__";
    }

    @Override
    protected PostList parseList(String result) {
        return GsonUtils.fromJson(result, PostList.class);
    }

    @Override
    protected PostList readList(Serializable seri) {
        return (PostList) seri;
    }

    @Override
    protected void sendRequestData() {
        // Paging and refresh go through here and reuse the stored query with the current page.
        searchPost();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Post post = mAdapter.getItem(position);
        if (post != null) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_TITLE", post.getTitle());
            bundle.putString("BUNDLE_KEY_URL", post.getUrl());
            UIUtil.toActivity(getActivity(), PostDetailAty.class, bundle);
        }
    }

    @Override
    public void onSearch(String str) {
        this.searchStr = str;
        // Resets paging so a new query starts from its first page.
        mCurrentPage = 1;
        searchPost();
    }

    private void searchPost() {
        if (!TextUtils.isEmpty(searchStr)) {
            GetParams params = new GetParams();
            params.add(searchStr);
            // Parameters are positional: query, then page number.
            params.add(mCurrentPage + "");
            NetApi.newInstance().getSearchPost(params, callback, false);
        } else {
            // An empty query leaves the list unchanged and switches the error layout to its
            // network-error type.
            mErrorLayout.setErrorType(EmptyView.NETWORK_ERROR);
        }
    }
}
