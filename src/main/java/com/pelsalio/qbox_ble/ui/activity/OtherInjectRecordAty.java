/*
 * Shows another user's injection records for a date range, newest first, in a sticky-header list
 * with pull-to-refresh. onCreateNew reads the viewed user's id and name from the intent. It sets
 * the default range from the start of the day three months back to the end of today, sets up both
 * date pickers, then builds the views and fetches. Every fetch goes through getInjectRecord, which
 * covers the list with a loading view and shows it again only on success; an empty or failed
 * result leaves a view whose reload click fetches again. Picking either bound overwrites
 * startMills or endMills and fetches the new range.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.InjectRecordApapterV3;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.ChooseTimeDlgData;
import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;
import com.pelsalio.qbox_ble.ui.dialog.ChooseTimeDlgV2;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.EmptyView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
  * <pre>
  * 功    能：查看他人注射记录
  * </pre>
  */
public class OtherInjectRecordAty extends CLActivity implements SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.action_bar)
    private CLActionBar actionBar;
    @ViewInject(R.id.tv_start_time)
    private TextView tvStartTime;
    @ViewInject(R.id.tv_end_time)
    private TextView tvEndTime;
    @ViewInject(R.id.refresh_view)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.listview)
    private StickyListHeadersListView listview;
    @ViewInject(R.id.emptyview)
    private EmptyView emptyView;

    private InjectRecordApapterV3 adapter;
    private String mUserId;
    private String mUserName;

    /**
     * Query bounds in epoch milliseconds. They are sent to the server as whole seconds, and each
     * date pick overwrites one of them.
     */
    private long startMills=0;
    private long endMills=0 ;

    /**时间选择对话框数据*/
    private ChooseTimeDlgData startTimeData;
    /**
     * Before each showing, the end picker's lower bound is reset from startMills, so it follows
     * the start the user picked.
     */
    private ChooseTimeDlgData endTimeData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_inject_record;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        mUserId = getIntent().getStringExtra("_user_id_");
        mUserName = getIntent().getStringExtra("_user_name_");


        // Calendar.add moves back three calendar months from now. Its day start gives the default
        // lower bound of the query.
        Calendar cal3MonthAgo = Calendar.getInstance();
        cal3MonthAgo.add(Calendar.MONTH, -3);//默认为查看3个月的注射记录
        startMills=DateUtil.getTimeStampDayStart(cal3MonthAgo);
        endMills = DateUtil.getTodayEnd();


        startTimeData = new ChooseTimeDlgData();
        startTimeData.setTitle("请选择开始时间");
        // Both pickers start out with today's date string as their default value.
        startTimeData.setDefaultVal(DateUtil.getDateStr(System.currentTimeMillis()));
        // At first the start picker spans three months back to the end of today. Its upper bound
        // is replaced with the current endMills each time it opens.
        startTimeData.setStartDate(DateUtil.getDateStr(cal3MonthAgo.getTimeInMillis()));
        startTimeData.setEndDate(DateUtil.getDateStr(endMills));

        endTimeData = new ChooseTimeDlgData();
        endTimeData.setTitle("请选择结束时间");
        endTimeData.setDefaultVal(DateUtil.getDateStr(System.currentTimeMillis()));
        // cal3MonthAgo and startMills name the same day here, so both pickers begin with the same
        // lower bound.
        endTimeData.setStartDate(DateUtil.getDateStr(startMills)); //默认为三个月前
        endTimeData.setEndDate(DateUtil.getDateStr(System.currentTimeMillis())); //默认当日


        initView();

        getInjectRecord();

    }


    private void initView() {

        actionBar.setTitle(TextUtils.isEmpty(mUserName) ? "注射记录" : mUserName + "的注射记录");
        // The chart screen gets only the viewed user's id. The name and the chosen range are not
        // passed on.
        actionBar.setRightText("曲线图",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("_user_id_", mUserId);
                UIUtil.toActivity(OtherInjectRecordAty.this, OtherInjectChartAty.class, bundle);
            }
        });

        adapter = new InjectRecordApapterV3(this);
        listview.setAdapter(adapter);
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull gesture calls onRefresh, which refetches the same range.
        mSwipeRefreshLayout.setOnRefreshListener(this);


    }

    private void getInjectRecord() {
        // The loading view covers the list before every request. Only the success branch with
        // records makes the list visible again.
        emptyView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        emptyView.setMode(EmptyView.Mode.mode_loading);

        // Positional query parameters: logged-in user id, viewed user id, then start and end in
        // seconds. For example, 1700000000999 ms becomes "1700000000" because long division
        // truncates.
        GetParams params = new GetParams();
        params.add(AppContext.context().getLoginUserId());
        params.add(mUserId);
        params.add(startMills/1000+"");
        params.add(endMills/1000+"");

        NetApi.newInstance().getInjectRecord(params, new CallBack() {
            @Override
            public void onSuccess(String result) {
                // 解析结果
                List<DataInjectRecord> records = GsonUtils.fromJson(result, new TypeToken<List<DataInjectRecord>>() {});
                // A null parse result and an empty list both fall through to the no-record view.
                if (records != null && records.size() > 0) {
                    //排序
                    Collections.sort(records, comparator);
                    // The adapter receives the records already sorted, so list order is newest
                    // first.
                    adapter.updateDatas(records);
                    emptyView.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                } else {
                    onNoRecord();
                }
            }

            @Override
            protected void onError(VolleyError error, boolean hasNet) {
                // hasNet chooses between the offline view and the server-error view. Both get the
                // same reload action.
                if (!hasNet) {
                    emptyView.setMode(EmptyView.Mode.mode_no_net); // 断网错误
                } else {
                    emptyView.setMode(EmptyView.Mode.mode_load_error); //服务器错误
                }
                // This only installs the reload handler. The error mode set just above stays on
                // screen.
                onReload();
                mSwipeRefreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }, false);
    }

    /**
     * Orders by getTimeInSec, largest first. It compares instead of subtracting, so the int result
     * cannot overflow. For example, 200 against 100 returns -1, putting 200 ahead. Equal times
     * return 0, so Collections.sort, being stable, keeps their server order.
     */
    private Comparator<DataInjectRecord> comparator = new Comparator<DataInjectRecord>() {
        @Override
        public int compare(DataInjectRecord lhs, DataInjectRecord rhs) {
            long lhsMills = lhs.getTimeInSec();
            long rhsMills = rhs.getTimeInSec();
            return lhsMills > rhsMills ? -1 : (lhsMills == rhsMills ? 0 : 1);
        }
    };

    /**
     * Shows the no-data mode with the hint string. It wires reload to a fresh fetch of the same
     * range, which lets the user retry without reopening the screen.
     */
    private void onNoRecord() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(EmptyView.Mode.mode_no_data);
        emptyView.setMsg2(getString(R.string.hint_concern_injectRecord_no));
        mSwipeRefreshLayout.setVisibility(View.GONE);
        emptyView.setOnReloadClick(new EmptyView.OnReloadClick() {
            @Override
            public void onReloadClick() {
                getInjectRecord();
            }
        });
    }


    private void onReload() {
        emptyView.setOnReloadClick(new EmptyView.OnReloadClick() {
            @Override
            public void onReloadClick() {
                getInjectRecord();
            }
        });
    }


    /**
     * Wraps the fetch in the spinner-on and spinner-off states. The gesture is disabled in
     * between, so one pull cannot start a second request. getInjectRecord itself hides the refresh
     * layout behind the loading view until its callback arrives.
     */
    @Override
    public void onRefresh() {
        setSwipeRefreshLoadingState();  //设置加载进度 progress true
        getInjectRecord();
        setSwipeRefreshLoadedState();  //加载完毕
    }


    /**
     * 设置swipeRefresh当前处于刷新状态
     */
    private void setSwipeRefreshLoadingState() {
        // The null check keeps these calls from failing if the injected view is absent.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // 防止多次重复刷新
            mSwipeRefreshLayout.setEnabled(false);
        }
    }


    /**
     * 设置swipeRefresh加载完毕
     */
    private void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }



    /**
     * Both time labels route here through the xUtils click annotation. The view id picks which
     * bound gets edited.
     */
    @OnClick({R.id.tv_start_time, R.id.tv_end_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_time: //选择起始时间

                // The start picker gets the current end as its upper bound and the current start
                // as its selection. Its range follows whatever end the user chose last.
                startTimeData.setEndDate(DateUtil.getDateStr(endMills));
                startTimeData.setCurVal(DateUtil.getDateStr(startMills));

                ChooseTimeDlgV2.newInstance(startTimeData, new ChooseTimeDlgV2.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(String curDate) {
                        tvStartTime.setText(curDate);
                        // The boolean passed to getDateMills is true for the start bound and false
                        // for the end bound. The query then reruns with the new range.
                        startMills = DateUtil.getDateMills(curDate,true);
                        getInjectRecord();
                    }
                }).show(getSupportFragmentManager(), "ChooseTimeStart");

                break;

            case R.id.tv_end_time: //选择结束时间

                // Mirror of the start case. The end picker's lower bound is the current start, and
                // its selection is the current end.
                endTimeData.setStartDate(DateUtil.getDateStr(startMills));
                endTimeData.setCurVal(DateUtil.getDateStr(endMills));

                ChooseTimeDlgV2.newInstance(endTimeData, new ChooseTimeDlgV2.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(String curDate) {
                        tvEndTime.setText(curDate);
                        endMills = DateUtil.getDateMills(curDate,false);
                        getInjectRecord();
                    }
                }).show(getSupportFragmentManager(), "ChooseTimeEnd");
                break;

            default:
                break;
        }
    }




}
