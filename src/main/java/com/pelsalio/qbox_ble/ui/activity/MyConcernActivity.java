/*
 * Shows a paged list of users the logged-in user follows, fetched from the network and displayed
 * through MyConcernAdapter. onCreateNew wires the views and requests page 1. Pull-to-refresh, the
 * footer's reload, the empty view's reload and USER_CONCERN events all go through refresh, while
 * the footer's load-more goes through loadMore. Both set mCurrentPage, the shared cursor that
 * getMyConcern sends and that its success callback reads to decide whether to replace or append
 * rows.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.MyConcernAdapter;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.data.bean.SearchUserInfo;
import com.pelsalio.qbox_ble.data.bean.SearchUserList;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.EmptyView;
import com.pelsalio.qbox_ble.widget.FooterView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的关注
 *
 */
public class MyConcernActivity extends CLActivity implements SwipeRefreshLayout.OnRefreshListener{
	
	@ViewInject(R.id.action_bar)
	private CLActionBar actionbar;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.swipe_layout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.emptyview)
	private EmptyView mEmptyView;
	
	private FooterView mFooterView;
	private MyConcernAdapter adapter;// 关注适配器
	/**
	 * Page number sent with each request, starting at 1; refresh resets it and loadMore advances
	 * it before fetching.
	 */
	private int mCurrentPage = 1;
	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_concern;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		actionbar.setTitle("亲情关注");
		// Starts with empty right text; the success callback sets the add label once rows exist,
		// or hides it when the list is empty.
		actionbar.setRightText("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtil.toActivity(MyConcernActivity.this, AddConcernActivity.class);
			}
		});
		
		initView();
		getMyConcern();
	}

	private void initView() {
		adapter = new MyConcernAdapter(this);
		listview.setAdapter(adapter);
		
		mFooterView = new FooterView(this);
		// The footer starts hidden and carries callbacks that route into loadMore and refresh.
		listview.addFooterView(mFooterView);
		mFooterView.setVisibility(View.GONE);
        mFooterView.setOnLoadMore(new FooterView.OnLoadMore() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
            
            @Override
			public void onReload() {
            	refresh();
			}
        });
        
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, 
        		android.R.color.holo_green_light, 
        		android.R.color.holo_orange_light, 
        		android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
	}
	
	/**
	 * 获取我的关注
	 */
	private void getMyConcern(){
		// The empty view shows loading only for the first fill, so fetching a further page leaves
		// the current rows on screen.
		if(adapter.getCount() == 0){
			mEmptyView.setMode(EmptyView.Mode.mode_loading);
		}
		GetParams params = new GetParams();
		// Request arguments are positional: user id first, then the page number as a string.
		params.add(AppContext.context().getLoginUserId()); //当前用户id
		params.add(mCurrentPage + ""); //当前页码
		NetApi.newInstance().getMyConcern(params, new CallBack() {
			
			@Override
			public void onSuccess(String result) {
				// Page 1 replaces the list, so a refresh drops the old rows; later pages append.
				if(mCurrentPage == 1){
					adapter.clear();
				}
				SearchUserList searchResult = GsonUtils.fromJson(result, SearchUserList.class);
				if(searchResult.getList() != null && searchResult.getList().size() > 0){
					for (int i = 0; i < searchResult.getList().size(); i++) {
						SearchUserInfo userInfo = searchResult.getList().get(i);
						// Each returned user is flagged as followed before being handed to the
						// adapter.
						userInfo.is_attention = 1; 
					}
					adapter.addData(searchResult.getList());
					// A full page of 10 means more may exist: page 1 with 10 rows offers
					// click-to-load, then page 2 with 4 rows gives 14 rows and switches the footer
					// to no more data.
					if (searchResult.getList().size() == 10) {
						mFooterView.setState(FooterView.State.state_click_to_load);
					} else {
						mFooterView.setState(FooterView.State.state_no_more_data);
					}
				}
				// Decided on the adapter's total, not on this page, so an empty later page keeps
				// earlier rows visible.
				if(adapter.getCount() > 0){
					actionbar.setRightText("添加");
					mEmptyView.setVisibility(View.GONE);
					mSwipeRefreshLayout.setVisibility(View.VISIBLE);
				}else{
					mSwipeRefreshLayout.setVisibility(View.GONE);
					// With no rows, the add action moves from the action bar to the empty view
					// that onNoData sets up.
					actionbar.setRightViewGone();
					onNoData();
				}
				setSwipeRefreshLoadedState();
			}
			
			@Override
			protected void onError(VolleyError error, boolean hasNet) {
				if(!hasNet){
					mEmptyView.setMode(EmptyView.Mode.mode_no_net);
				}else{
					mEmptyView.setMode(EmptyView.Mode.mode_load_error);
				}
				// Points the empty view's button back at refresh, replacing any add-screen handler
				// left there by onNoData.
				onReload();
				mSwipeRefreshLayout.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				// Ends the pull indicator on failure too, so the layout is enabled again for
				// another pull.
				setSwipeRefreshLoadedState();
			}
		}, false);
	}
	
	private void refresh() {
        mCurrentPage = 1;
        getMyConcern();
    }
	
	private void loadMore() {
        mCurrentPage++;
        getMyConcern();
    }
	
	private void onNoData() {
		mEmptyView.setOnReloadClick(new EmptyView.OnReloadClick() {
			@Override
			public void onReloadClick() {
				UIUtil.toActivity(MyConcernActivity.this, AddConcernActivity.class);
			}
		});
		mEmptyView.setMode(EmptyView.Mode.mode_no_data);
		mEmptyView.setMsg2(getString(R.string.hint_concern_add));
		mEmptyView.setActionLabel(getString(R.string.concern_add));
	}
	
	private void onReload() {
		mEmptyView.setOnReloadClick(new EmptyView.OnReloadClick() {
			@Override
			public void onReloadClick() {
				refresh();
			}
		});
	}
	
    @Override
    public void onRefresh() {
    	setSwipeRefreshLoadingState();
    	refresh();
    }
    
    /**
     * 设置下拉刷新状态为开始刷新状态
     */
    private void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // Disabling the layout while loading keeps a second pull from starting another request
            // until a callback runs setSwipeRefreshLoadedState.
            mSwipeRefreshLayout.setEnabled(false);
        }
    }
    
    /**
     * 设置下拉刷新状态为完成状态
     */
    private void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }
    
    @Override
	protected void onEvent(Event event) {
    	if(event.getType() == Event.Type.USER_CONCERN){
			// A USER_CONCERN event reloads the list from page 1.
			refresh();
		}
    }

}
