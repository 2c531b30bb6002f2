/*
 * Community screen: an advert fragment at the top and one PostListFrag tab per forum category.
 * With a network, categories are fetched and saved to CacheManager under "GET_COMMUNITY_FORUMS_".
 * Without a network, or on a request error, the same key is read back on an AsyncTask. Either path
 * ends in initTag, which rebuilds the tab adapter. Reselecting the tab repeats the whole load, and
 * destroying the fragment cancels any pending cache read.
 */
package com.pelsalio.qbox_ble.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.AppDevice;
import com.pelsalio.common.util.CacheManager;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.ViewPageFragmentAdapter;
import com.pelsalio.qbox_ble.base.CLFragment;
import com.pelsalio.qbox_ble.data.bean.Category;
import com.pelsalio.qbox_ble.data.bean.CategoryList;
import com.pelsalio.qbox_ble.ui.fragment.interf.OnTabReselectListener;
import com.pelsalio.qbox_ble.widget.PagerSlidingTabStrip;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class CommunityFragment extends CLFragment implements OnTabReselectListener {

    /**
     * Also passed as the tag argument for every tab added in initTag.
     */
    public static final String TAG = CommunityFragment.class.getSimpleName();

    @ViewInject(R.id.pager_tabstrip)
    private PagerSlidingTabStrip mTabStrip;
    @ViewInject(R.id.pager)
    private ViewPager mViewPager;
    private ViewPageFragmentAdapter mTabsAdapter;

    /**
     * At most one cache read is tracked at a time; it is cancelled before a new read starts and
     * when the fragment is destroyed.
     */
    private AsyncTask<String, Void, CategoryList> mCacheTask;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community;
    }

    private Bundle getBundle(int catalog) {
        Bundle bundle = new Bundle();
        // Each tab's arguments carry its category id under "BUNDLE_POST_TYPE".
        bundle.putInt("BUNDLE_POST_TYPE", catalog);
        return bundle;
    }

    @Override
    protected void onCreateViewNew(Bundle savedInstanceState) {
        initWidget();

        initData();
    }

    private void initWidget() {
        // adFrag is non-null after the first call, so the advert fragment is added only once per
        // instance.
        if (adFrag == null) {
            adFrag = new ADFragment();
            changeFragment(R.id.ad_content, adFrag);
        }
    }

    private void initTag(CategoryList mDatas) {
        // A new adapter is built on every successful load, and removeAll is called before the tabs
        // are added.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
        mTabsAdapter.removeAll();
        // The off-screen limit is the category count, capped at 3: two categories give 2, and six
        // give 3.
        mViewPager.setOffscreenPageLimit(mDatas.getList().size() >= 4 ? 3 : mDatas.getList().size());
        for (Category category : mDatas.getList()) {
            mTabsAdapter.addTab(category.getName(), TAG, PostListFrag.class, getBundle(category.getId()));
        }
    }

    @Override
    public void onDestroy() {
        cancelReadCacheTask();
        super.onDestroy();
    }

    private void initData() {
        requestData();
    }

    private void requestData() {
        if (AppDevice.hasNetwork()) {
            sendRequestData();
        } else {
            readCacheData();
        }
    }

    private void sendRequestData() {
        NetApi.newInstance().getCommunityForums(new CallBack() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the fragment is detached; getActivity and the
                // child fragment manager are needed below, so it is dropped.
                if (!isAdded()) {
                    return;
                }
                List<Category> forumList = GsonUtils.fromJson(result, new TypeToken<List<Category>>() {
                });
                // An empty or unparsable list shows a toast and returns. It does not fall back to
                // the cache and leaves any earlier cache untouched.
                if (forumList == null || forumList.size() <= 0) {
                    ToastUtil.showToast("首页标签获取失败!");
                    return;
                }
                CategoryList _list = new CategoryList(forumList);
                LogUtil.e("CategoryList:is null?" + _list == null);
                // The list is saved so that an offline load can read the same key back in
                // CacheTask.
                CacheManager.saveObject(getActivity(), _list, "GET_COMMUNITY_FORUMS_");
                initTag(_list);
            }

            @Override
            protected void onError(VolleyError error, boolean hasNet) {
                // Every request error falls back to the cache, whether or not a network is
                // present.
                readCacheData();
            }
        }, false);
    }

    private void readCacheData() {
        // Cancels any earlier read so that two tasks cannot both rebuild the tabs.
        cancelReadCacheTask();
        mCacheTask = new CacheTask(getActivity()).execute("GET_COMMUNITY_FORUMS_");
    }

    private void cancelReadCacheTask() {
        if (mCacheTask != null) {
            mCacheTask.cancel(true);
            mCacheTask = null;
        }
    }

    private void executeOnLoadDataSuccess(CategoryList mDatas) {
        // A cache result can arrive after the fragment is detached, so tabs are built only while
        // it is still added.
        if (isAdded()) {
            initTag(mDatas);
        }
    }

    private void executeOnLoadDataError(String err) {
        // Shown when the cache has nothing stored for the key.
        ToastUtil.showToast("获取不到数据");
    }

    @Override
    public void onTabReselect() {
        // Reloads from the network or from the cache, following the same rule as the first load.
        initData();
    }

    private class CacheTask extends AsyncTask<String, Void, CategoryList> {
        /**
         * Held weakly so that a pending read does not keep the activity alive.
         */
        private final WeakReference<Context> mContext;

        private CacheTask(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        protected CategoryList doInBackground(String... params) {
            Serializable seri = CacheManager.readObject(mContext.get(), params[0]);
            // The cast assumes the object stored under the key is the CategoryList that
            // sendRequestData saves.
            return seri == null ? null : (CategoryList) seri;
        }

        @Override
        protected void onPostExecute(CategoryList list) {
            super.onPostExecute(list);
            if (list != null) {
                executeOnLoadDataSuccess(list);
            } else {
                executeOnLoadDataError(null);
            }
        }
    }

    /**
     * Created once by initWidget and placed in the ad_content container.
     */
    private ADFragment adFrag;

    public void changeFragment(int resView, CLFragment targetFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, and the class name is used as the
        // tag.
        transaction.replace(resView, targetFragment, targetFragment.getClass().getName());
        transaction.commit();
    }
}
