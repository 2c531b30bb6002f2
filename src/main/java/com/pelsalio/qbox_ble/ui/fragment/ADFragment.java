/*
 * A fragment that shows an auto-scrolling ad banner and a search button that opens the post search
 * screen. On creation it requests the ad list from the network. On success it parses the JSON,
 * caches the parsed list under a fixed key and fills the banner. On a network error it reads the
 * cached list on a background task: a cached list fills the banner, and a missing cache shows a
 * toast. The banner scrolls automatically only between onResume and onPause, and any cache read
 * still running is cancelled in onDestroy.
 */
package com.pelsalio.qbox_ble.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.CacheManager;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.viewholder.NetHolderView;
import com.pelsalio.qbox_ble.base.CLFragment;
import com.pelsalio.qbox_ble.data.bean.AdInfo;
import com.pelsalio.qbox_ble.data.bean.AdList;
import com.pelsalio.qbox_ble.ui.activity.PostSearchAty;
import com.pelsalio.qbox_ble.widget.AspectRatio;
import com.pelsalio.qbox_ble.widget.CWRelativeLayout;
import com.pelsalio.qbox_ble.widget.banner.Banner;
import com.pelsalio.qbox_ble.widget.banner.CBViewHolderCreator;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class ADFragment extends CLFragment {

	/**
	 * Looked up by hand in initData rather than injected, so it is null until initData runs.
	 */
	private Banner<AdInfo> convenientBanner;
	@ViewInject(R.id.btn_search)
	private Button btnSearch;
	private AdList mADdatas;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_ad;
	}

	@Override
	protected void onCreateViewNew(Bundle savedInstanceState) {
		initData();
	}	
	
	private void initData() {
		View header = getCurView();
		CWRelativeLayout layoutView = (CWRelativeLayout) header.findViewById(R.id.ad_layout);

		layoutView.setRatio(AspectRatio.makeAspectRatio(0.4f, true));//宽固定高自增
		
		convenientBanner = (Banner<AdInfo>) header.findViewById(R.id.convenientBanner);
		
		requestAds();
		btnSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 跳转到搜索页面
				Intent intent =new Intent(getActivity(),PostSearchAty.class);
				startActivity(intent);
			}
		});
		
	}

	
	/**
	 * The same key is used for saving after a successful fetch and for reading after an error, so
	 * both paths share one cache entry.
	 */
	private String getCacheKey() {
		return "TAG_GET_ADS_";
	}
	
    private void initADs(AdList _ADdatas) {
        // An empty or null list leaves the banner unchanged. getList must not return null here.
        if (_ADdatas != null && _ADdatas.getList().size() > 0) {
            convenientBanner.setPages(new CBViewHolderCreator<NetHolderView>() {
                @Override
                public NetHolderView createHolder() {
                    return new NetHolderView();
                }
            }, _ADdatas.getList())
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        }
    }

    private void requestAds() {
        NetApi.newInstance().getADs(new CallBack() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("ads:" + result);
                // A parse that yields null is neither cached nor shown, so the banner keeps
                // whatever it had.
                List<AdInfo> mDatas = GsonUtils.fromJson(result, new TypeToken<List<AdInfo>>() {
                });
                if (mDatas != null) {
                    mADdatas = new AdList(mDatas);
                    // Caching the fresh list gives the error path something to fall back on next
                    // time.
                    CacheManager.saveObject(getActivity(), mADdatas, getCacheKey());
                    initADs(mADdatas);
                }
            }

            @Override
            protected void onError(VolleyError error, boolean hasNet) {
				// Only a network failure reaches the cache. A successful fetch never reads it.
				readCacheData(getCacheKey());
            }
        }, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending cache read from delivering its result to a fragment that
        // is already gone.
        cancelReadCacheTask();
    }
    
    /**
     * 开始自动翻页
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(3000);
    }

    /**
     * 停止自动翻页
     */
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

	/**
	 * Holds the only outstanding cache read, or null when none is running.
	 */
	private AsyncTask<String, Void, AdList> mCacheTask;


	private void readCacheData(final String cacheKey) {
		// Any earlier read is cancelled first, so at most one read runs and only the newest one
		// can update the banner.
		cancelReadCacheTask();
		mCacheTask = new CacheTask(getActivity()).execute(cacheKey);
	}

	private void cancelReadCacheTask() {
		if (mCacheTask != null) {
			mCacheTask.cancel(true);
			mCacheTask = null;
		}
	}


	private void executeOnLoadDataSuccess(AdList mDatas) {
		initADs(mDatas);
	}


	private void executeOnLoadDataError(String err) {
		ToastUtil.showToast("获取不到数据");
		
	}

	private class CacheTask extends AsyncTask<String, Void, AdList> {
		/**
		 * The context is held weakly so the background read does not keep the activity alive. If
		 * the context has been collected, get() returns null and that null is passed to
		 * readObject.
		 */
		private final WeakReference<Context> mContext;

		private CacheTask(Context context) {
			mContext = new WeakReference<Context>(context);
		}

		@Override
		protected AdList doInBackground(String... params) {
			Serializable seri = CacheManager.readObject(mContext.get(), params[0]);
			if (seri == null) {
				return null;
			} else {
				// The cached object is expected to be the AdList saved in requestAds. Anything
				// else would fail this cast.
				return (AdList) seri;
			}
		}

		@Override
		protected void onPostExecute(AdList list) {
			super.onPostExecute(list);
			// A null result covers both a missing cache entry and a failed read, and both lead to
			// the "no data" toast.
			if (list != null) {
				executeOnLoadDataSuccess(list);
			} else {
				executeOnLoadDataError(null);
			}
		}
	}

}
