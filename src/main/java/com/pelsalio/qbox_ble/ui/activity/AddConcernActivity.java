/*
 * Searches other users by keyword with paged results, and also lets a QR scan jump straight to a
 * user's profile. The search view callback resets paging and calls search, which sends the login
 * user id, the key and the page to NetApi.searchUser and appends the results to the adapter. The
 * footer state decides when another page is fetched, either when the list end scrolls into view or
 * when the footer is tapped. page, mSearchKey and the adapter contents are shared by all these
 * paths. A USER_CONCERN event marks the matching listed user as followed.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.MyConcernAdapter;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.data.bean.SearchUserInfo;
import com.pelsalio.qbox_ble.data.bean.SearchUserList;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.CLSearchView;
import com.pelsalio.qbox_ble.widget.EmptyView;
import com.pelsalio.qbox_ble.widget.FooterView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zxing.activity.CaptureActivity;

public class AddConcernActivity extends CLActivity {

    /**
     * Request code for the scan activity; onActivityResult matches it.
     */
    private static final int Code_result = 0x0001;
    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;
    @ViewInject(R.id.searchview)
    private CLSearchView searchView;
    @ViewInject(R.id.listview)
    private ListView listview;
    private MyConcernAdapter adapter;
    private String mSearchKey;
    /**
     * Page number sent to the server, starting at 1; reset sets it back to 1 and loadMore
     * increments it before searching.
     */
    private int page = 1;
    private FooterView mFooterView;
    @ViewInject(R.id.emptyview)
    private EmptyView mEmptyView;
    @ViewInject(R.id.layout_scan)
    private View layoutScan;
    /**
     * Each submitted key clears the current results and restarts from page 1.
     */
    private CLSearchView.CallBack callback = new CLSearchView.CallBack() {
        @Override
        public void onSearch(String key) {
            mSearchKey = key;
            reset();
        }
    };

    @OnClick({R.id.layout_scan})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_scan:
                UIUtil.toActivity(this, CaptureActivity.class, Code_result);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A profile opens only for a RESULT_OK scan with this request code and a non-empty
        // CODE_RESULT extra, which is passed on as phone.
        if (resultCode == RESULT_OK) {
            if (requestCode == Code_result) {
                if (data != null) {
                    String phone = data.getStringExtra("CODE_RESULT");
                    if (!StringUtils.isEmpty(phone)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phone);
                        UIUtil.toActivity(this, UserConcernInfoActivity.class, bundle);
                    }
                }
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_concern;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        actionbar.setTitle("添加关注");
        searchView.setHintStr(R.string.hint_search_friend);
        searchView.setCallBack(callback);
        initView();
    }

    private void initView() {
        adapter = new MyConcernAdapter(this);
        listview.setAdapter(adapter);
        mFooterView = new FooterView(this);
        listview.addFooterView(mFooterView);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the click_to_load state triggers paging; setting loading first stops
                // repeated onScroll calls from requesting the same page again.
                if (mFooterView.getState() == FooterView.State.state_click_to_load) {
                    // For example, first 5, visible 6 and total 11 gives 11 >= 11, so the last row
                    // (the footer, which counts as an item) is on screen.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        mFooterView.setState(FooterView.State.state_loading);
                        loadMore();
                    }
                }
            }
        });

        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnLoadMore(new FooterView.OnLoadMore() {
            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onReload() {
                // Retries the current page without advancing it, because loadMore already
                // incremented page before the request that failed.
                search();
            }
        });

        mEmptyView.setOnReloadClick(new EmptyView.OnReloadClick() {
            @Override
            public void onReloadClick() {
                // Reads the key from the search view again before retrying.
                mSearchKey = searchView.getSearchString();
                search();

            }
        });

        searchView.setOnStateChangeListener(new CLSearchView.OnStateChangeListener() {
            @Override
            public void onStateChange(CLSearchView.SearchState state) {
                // The scan entry is hidden while searching; leaving search mode also hides the
                // empty view.
                if (state == CLSearchView.SearchState.search) {
                    layoutScan.setVisibility(View.GONE);
                } else {
                    layoutScan.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadMore() {
        // Incremented before the request, so after a failure page still points at the failed page
        // for onReload.
        page++;
        search();
    }

    private void reset() {
        // Clears the old key's results so that pages for the new key are not appended to them.
        adapter.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        search();
    }

    private void search() {

        // A null or empty key sends no request, although loadMore will still have changed page.
        if (!TextUtils.isEmpty(mSearchKey)) {
            // The loading placeholder appears only when the list is empty; later pages keep the
            // list visible.
            if (adapter.getCount() == 0) {
                listview.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setMode(EmptyView.Mode.mode_loading);
            }
            GetParams params = new GetParams();
            // Parameters are positional: login user id, search key, then page as a string.
            params.add(AppContext.context().getLoginUserId());
            params.add(mSearchKey);
            params.add(page + "");
            /*
             * 搜索用户
             */
            NetApi.newInstance().searchUser(params, new CallBack() {

                @Override
                public void onSuccess(String response) {
                    SearchUserList searchResult = GsonUtils.fromJson(response, SearchUserList.class);
                    if (searchResult != null && searchResult.getList() != null && searchResult.getList().size() > 0) {
                        adapter.addData(searchResult.getList());
                        // A full page of exactly 10 suggests more data; 7 results set
                        // no_more_data. A last page of exactly 10 leads to one more request, which
                        // returns empty and sets no_more_data.
                        if (searchResult.getList().size() == 10) {
                            mFooterView.setState(FooterView.State.state_click_to_load);
                        } else {
                            mFooterView.setState(FooterView.State.state_no_more_data);
                        }
                    } else {
                        mFooterView.setState(FooterView.State.state_no_more_data);
                    }
                    // Visibility depends on the total adapter count, so an empty later page keeps
                    // earlier results visible.
                    if (adapter.getCount() > 0) {
                        listview.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        listview.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setMode(EmptyView.Mode.mode_no_data);
                        mEmptyView.setMsg2("请检查输入是内容是否正确，检查无误后重试！");
                        mEmptyView.setActionLabel("重新搜索");
                    }

                }

                @Override
                protected void onError(VolleyError error, boolean hasNet) {
                    // hasNet is not consulted; every failure shows the no-network mode and puts
                    // the footer into its error state for onReload.
                    mEmptyView.setMode(EmptyView.Mode.mode_no_net);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mFooterView.setState(FooterView.State.state_load_error);


                }

            }, false);
        }
    }

    @Override
    protected void onEvent(Event e) {
        if (e.getType() == Event.Type.USER_CONCERN) {
            Object obj = e.getObj();
            if (obj instanceof SearchUserInfo) {
                SearchUserInfo sui = (SearchUserInfo) obj;
                // Compares by user_id and updates only the first match, then redraws.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (sui.user_id.equals(((SearchUserInfo) adapter.getItem(i)).user_id)) {
                        ((SearchUserInfo) adapter.getItem(i)).is_attention = 1;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }
    }
}
