/*
 * Drives a paged list through subclass hooks. Page 1 loads when the view is first created and on
 * pull-to-refresh, and the next page loads when the list is scrolled to its end while the adapter
 * says more exist. Responses, request errors and offline reads each lead to
 * executeOnLoadDataSuccess or executeOnLoadDataError, then executeOnLoadFinish. mState stops loads
 * from overlapping, and mCurrentPage holds the page being fetched. Each parsed page is cached
 * under its own key so it can be shown again without a network.
 */
package com.pelsalio.qbox_ble.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.util.AppDevice;
import com.pelsalio.common.util.CacheManager;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.CWAdapter;
import com.pelsalio.qbox_ble.base.CLFragment;
import com.pelsalio.qbox_ble.data.bean.ListBase;
import com.pelsalio.qbox_ble.widget.EmptyView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表基类：下拉刷新、滑到底部加载更多，每页结果按 getCacheKeyPrefix()+页码 缓存，无网络或请求失败时读缓存
 */
public abstract class BaseListFragment<T> extends CLFragment implements AdapterView.OnItemClickListener {

	private static final String BUNDLE_KEY_CATALOG = "BUNDLE_POST_TYPE";
	/** 每页条数，不足一页即没有更多 */
	private static final int PAGE_SIZE = 10;

	/**
	 * Only one load runs at a time: a new load starts only while the state is STATE_NONE, and
	 * executeOnLoadFinish resets it to STATE_NONE.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_REFRESH = 1;
	private static final int STATE_LOADMORE = 2;

	@ViewInject(R.id.swiperefreshlayout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.listview)
	private ListView mListView;
	@ViewInject(R.id.error_layout)
	protected EmptyView mErrorLayout;

	protected CWAdapter<T> mAdapter;
	protected int mCatalog;
	/**
	 * Advanced before a next-page request is sent and moved back if that request fails, so it
	 * always names the page whose result comes next.
	 */
	protected int mCurrentPage = 1;
	private int mState = STATE_NONE;

	/**
	 * At most one cache read is pending; a new read cancels the old one so a stale page cannot
	 * arrive later.
	 */
	private AsyncTask<String, Void, ListBase<T>> mCacheTask;

	protected CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String response) {
			// Responses that arrive after the fragment is detached are dropped, so no views or
			// activity are touched.
			if (!isAdded()) {
				return;
			}
			ListBase<T> list = parseList(response);
			// A null parse result is not cached and is shown as an empty page; on page 1 that
			// clears the list and shows NODATA.
			if (list != null) {
				CacheManager.saveObject(getActivity(), (Serializable) list, getCacheKey());
			}
			executeOnLoadDataSuccess(list == null ? null : list.getList());
			executeOnLoadFinish();
		}

		@Override
		protected void onError(VolleyError error, boolean hasNet) {
			// Any request failure falls back to the cache for the same page; CacheTask then shows
			// the cached data or the error state.
			if (isAdded()) {
				readCacheData(getCacheKey());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mCatalog = args.getInt(BUNDLE_KEY_CATALOG, 0);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_pull_refresh_list;
	}

	@Override
	protected void onCreateViewNew(Bundle savedInstanceState) {
		// When the view is rebuilt, the existing adapter and listeners are kept and no new request
		// is made.
		if (mAdapter != null) {
			// 复用的视图已绑定了数据
			return;
		}
		mAdapter = getListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads more only when idle and the last row is visible. Example: first 15,
				// visible 6, total 21 gives 21 >= 21. STATE_NO_MORE or STATE_NETWORK_ERROR in the
				// adapter stops further triggers.
				if (mState == STATE_NONE && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount
						&& mAdapter.getState() == CWAdapter.STATE_LOAD_MORE) {
					loadMore();
				}
			}
		});

		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});

		mErrorLayout.setOnReloadClick(new EmptyView.OnReloadClick() {
			@Override
			public void onReloadClick() {
				mErrorLayout.setErrorType(EmptyView.NETWORK_LOADING);
				refresh();
			}
		});

		// The first load sets STATE_REFRESH directly instead of calling refresh(), so the swipe
		// spinner stays hidden and the error layout shows loading instead.
		mErrorLayout.setErrorType(EmptyView.NETWORK_LOADING);
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData();
	}

	private void refresh() {
		// Only a refresh already running is ignored; a refresh during a next-page load resets the
		// page to 1.
		if (mState == STATE_REFRESH) {
			return;
		}
		mSwipeRefreshLayout.setRefreshing(true);
		// Swiping stays disabled until executeOnLoadFinish, so a second pull can't start a
		// request.
		mSwipeRefreshLayout.setEnabled(false);
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData();
	}

	private void loadMore() {
		mCurrentPage++;
		mState = STATE_LOADMORE;
		requestData();
	}

	/**
	 * 有网络时请求当前页，否则读该页的缓存
	 */
	private void requestData() {
		if (AppDevice.hasNetwork()) {
			sendRequestData();
		} else {
			readCacheData(getCacheKey());
		}
	}

	private String getCacheKey() {
		// Example: with prefix P and page 3 the key is P followed by "3", so each page has its own
		// cache entry.
		return getCacheKeyPrefix() + mCurrentPage;
	}

	private void readCacheData(String cacheKey) {
		cancelReadCacheTask();
		mCacheTask = new CacheTask(getActivity()).execute(cacheKey);
	}

	private void cancelReadCacheTask() {
		if (mCacheTask != null) {
			mCacheTask.cancel(true);
			mCacheTask = null;
		}
	}

	private void executeOnLoadDataSuccess(List<T> data) {
		if (data == null) {
			data = new ArrayList<T>();
		}
		if (mCurrentPage == 1) {
			mAdapter.clear();
		}
		// PAGE_SIZE is 10: a page of 7 rows sets STATE_NO_MORE and stops scroll-triggered loads,
		// while a full page of 10 allows another.
		mAdapter.setState(data.size() < PAGE_SIZE ? CWAdapter.STATE_NO_MORE : CWAdapter.STATE_LOAD_MORE);
		mAdapter.addData(data);
		mErrorLayout.setErrorType(mAdapter.getDataSize() == 0 ? EmptyView.NODATA : EmptyView.HIDE_LAYOUT);
	}

	private void executeOnLoadDataError() {
		// The full-screen error is shown only for a first page with nothing on screen; otherwise
		// the rows already loaded stay visible with an error state on the adapter.
		if (mCurrentPage == 1 && mAdapter.getDataSize() == 0) {
			mErrorLayout.setErrorType(EmptyView.NETWORK_ERROR);
		} else {
			if (mState == STATE_LOADMORE) {
				// Rolls back the increment made in loadMore, so a retry asks for the same page
				// again.
				mCurrentPage--;
			}
			mAdapter.setState(CWAdapter.STATE_NETWORK_ERROR);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void executeOnLoadFinish() {
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
		mState = STATE_NONE;
	}

	@Override
	public void onDestroy() {
		// Cancelling stops the pending read from delivering its result after destruction.
		cancelReadCacheTask();
		super.onDestroy();
	}

	protected abstract CWAdapter<T> getListAdapter();

	/**
	 * Return null for a response that can't be used; it is then treated as an empty page.
	 */
	protected abstract ListBase<T> parseList(String result);

	/**
	 * Runs on the AsyncTask background thread and turns the object read from the cache back into a
	 * list.
	 */
	protected abstract ListBase<T> readList(Serializable seri);

	protected abstract String getCacheKeyPrefix();

	/**
	 * Called only when AppDevice.hasNetwork() is true, with mCurrentPage already set to the page
	 * wanted.
	 */
	protected abstract void sendRequestData();

	private class CacheTask extends AsyncTask<String, Void, ListBase<T>> {
		private final WeakReference<Context> mContext;

		private CacheTask(Context context) {
			// The context is held weakly so a pending read does not keep the activity alive.
			mContext = new WeakReference<Context>(context);
		}

		@Override
		protected ListBase<T> doInBackground(String... params) {
			Serializable seri = CacheManager.readObject(mContext.get(), params[0]);
			return seri == null ? null : readList(seri);
		}

		@Override
		protected void onPostExecute(ListBase<T> list) {
			// onPostExecute runs on the main thread; it returns early if the fragment is no longer
			// added.
			if (!isAdded()) {
				return;
			}
			if (list != null) {
				executeOnLoadDataSuccess(list.getList());
			} else {
				executeOnLoadDataError();
			}
			executeOnLoadFinish();
		}
	}
}
