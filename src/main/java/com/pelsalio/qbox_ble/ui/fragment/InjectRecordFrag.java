/*
 * Shows the logged-in user's injection records as a sticky-header list, filtered by a chosen date
 * range, with an empty-state panel when nothing matches. On view creation it asks the server for
 * records since the newest locally stored one and saves any it gets to the TbInjectRecord table.
 * Then, whether the request succeeds or fails, it reads back from that table. The range lives in
 * startMills and endMills, which the two date pickers write and GetLocalInjectRecordTask reads.
 * Picking a date, pulling to refresh or a BLE record-update event all lead to the table being
 * queried again.
 */
package com.pelsalio.qbox_ble.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.common.util.Util;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.adapter.InjectRecordApapterV3;
import com.pelsalio.qbox_ble.base.CLFragment;
import com.pelsalio.qbox_ble.ble.BleEvent;
import com.pelsalio.qbox_ble.ble.QboxManager;
import com.pelsalio.qbox_ble.data.bean.ChooseTimeDlgData;
import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;
import com.pelsalio.qbox_ble.db.TbInjectRecord;
import com.pelsalio.qbox_ble.db.TbInjectRemind;
import com.pelsalio.qbox_ble.ui.activity.InjectRecordyAty;
import com.pelsalio.qbox_ble.ui.activity.InjectionManageAty;
import com.pelsalio.qbox_ble.ui.activity.MainActivity;
import com.pelsalio.qbox_ble.ui.dialog.ChooseTimeDlgV2;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.EmptyView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class InjectRecordFrag extends CLFragment {

    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;

    @ViewInject(R.id.list_record)
    private StickyListHeadersListView listview;
    private InjectRecordApapterV3 adapter;
    @ViewInject(R.id.tv_start_time)
    private TextView tvStartTime;
    @ViewInject(R.id.tv_end_time)
    private TextView tvEndTime;
    /**
     * Picker configs are reused on every open; onClick rewrites their bounds from the current
     * range each time, so the start picker stops at endMills and the end picker starts at
     * startMills.
     */
    private ChooseTimeDlgData startTimeData;
    private ChooseTimeDlgData endTimeData;
    /**
     * Current filter range in epoch milliseconds, read by GetLocalInjectRecordTask on a background
     * thread; these zeros are replaced in onCreate before any query runs.
     */
    private long startMills = 0;
    private long endMills = 0;

    @ViewInject(R.id.emptyview)
    private EmptyView emptyView;
    @ViewInject(R.id.refresh_view)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.layout_list)
    private View layoutList;

    /**
     * Only list style is defined; setShowStyle makes layoutList visible just for this value and
     * does nothing for any other.
     */
    public static final int show_style_list = 1;
    private int showStyle = show_style_list;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_inject_record_v3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default range runs from the day start three months back to DateUtil.getTodayEnd; opened
        // on 15 May, Calendar.add gives 15 Feb as the start day.
        Calendar cal3MonthAgo = Calendar.getInstance();
        cal3MonthAgo.add(Calendar.MONTH, -3);
        startMills = DateUtil.getTimeStampDayStart(cal3MonthAgo);

        endMills = DateUtil.getTodayEnd();

        startTimeData = new ChooseTimeDlgData();
        startTimeData.setTitle("请选择开始时间");
        // Both pickers open on today's date; start choices run from three months ago to endMills,
        // end choices from startMills to now.
        startTimeData.setDefaultVal(DateUtil.getDateStr(System.currentTimeMillis()));
        startTimeData.setStartDate(DateUtil.getDateStr(cal3MonthAgo.getTimeInMillis()));
        startTimeData.setEndDate(DateUtil.getDateStr(endMills));

        endTimeData = new ChooseTimeDlgData();
        endTimeData.setTitle("请选择结束时间");
        endTimeData.setDefaultVal(DateUtil.getDateStr(System.currentTimeMillis()));
        endTimeData.setStartDate(DateUtil.getDateStr(startMills));
        endTimeData.setEndDate(DateUtil.getDateStr(System.currentTimeMillis()));

    }

    @Override
    protected void onCreateViewNew(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initData() {
        getDataFromServer();
    }

    /**
     * Downloads only the gap since the newest local record, then always hands off to
     * getLocalInjectRecord, which also ends the pull-to-refresh spinner.
     */
    private void getDataFromServer() {
        // Fetch from the last locally stored injection, or the last three months if none
        Calendar cStart = Util.defaultStart();
        // getLastInjectTime is scaled by 1000 to milliseconds; a result of 0 is taken to mean the
        // table holds no injection.
        long lastTimeInMills = TbInjectRecord.getInstance().getLastInjectTime() * 1000L;
        if (lastTimeInMills == 0) {
            Calendar cal3MonthAgo = Calendar.getInstance();
            // Lenient Calendar rolls a negative month back a year: in February (month 1) this sets
            // month -2, which resolves to December of the previous year.
            cal3MonthAgo.set(Calendar.MONTH, cal3MonthAgo.get(Calendar.MONTH) - 3);
            cStart = cal3MonthAgo;
        } else {
            cStart.setTimeInMillis(lastTimeInMills);
        }
        Calendar cEnd = Calendar.getInstance();

        // Parameters go in order: user id twice, then start and end as epoch seconds, e.g.
        // 1700000000123 ms becomes "1700000000".
        GetParams params = new GetParams();
        params.add(AppContext.context().getLoginUserId());
        params.add(AppContext.context().getLoginUserId());
        params.add("" + (cStart.getTimeInMillis() / 1000));
        params.add("" + (cEnd.getTimeInMillis() / 1000));


        NetApi.newInstance().getInjectRecord(params, new CallBack() {

            @Override
            protected void onError(VolleyError error, boolean hasNet) {
                getLocalInjectRecord();
            }

            @Override
            public void onSuccess(String result) {
                List<DataInjectRecord> records = GsonUtils.fromJson(result, new TypeToken<List<DataInjectRecord>>() {
                });
                // A null or empty list skips the save, but the local read still runs.
                if (records != null && !records.isEmpty()) {
                    TbInjectRecord.getInstance().saveInjectRecords(records, null);
                }
                getLocalInjectRecord();
            }
        }, false);
    }

    private void onReload() {
        emptyView.setOnReloadClick(new EmptyView.OnReloadClick() {

            @Override
            public void onReloadClick() {
                getDataFromServer();
            }
        });
    }

    private void initView() {

        actionbar.setTitle("注射记录");

        actionbar.setRightText("曲线图", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtil.toActivity(getActivity(), InjectRecordyAty.class);
            }
        });
        actionbar.setLeftImage(R.drawable.iv_settings, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) context).toggleMenu();
            }
        });

        adapter = new InjectRecordApapterV3(getActivity());
        listview.setAdapter(adapter);

        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pulling locks the layout before re-fetching, so a second pull can't start another
        // request; getLocalInjectRecord unlocks it once the request ends either way.
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        setSwipeRefreshLoadingState();
                        initData();

                    }
                });

    }

    /**
     * Each picker is bounded by the other end of the range before it shows; a chosen date only
     * re-filters local data and makes no server request.
     */
    @OnClick({R.id.tv_start_time, R.id.tv_end_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_time:
                startTimeData.setEndDate(DateUtil.getDateStr(endMills));
                startTimeData.setCurVal(DateUtil.getDateStr(startMills));

                ChooseTimeDlgV2.newInstance(startTimeData, new ChooseTimeDlgV2.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(String curDate) {
                        tvStartTime.setText(curDate);
                        // startMills is set before the task starts, so the task's query uses the
                        // newly chosen date.
                        startMills = DateUtil.getDateMills(curDate, true);

                        new GetLocalInjectRecordTask().execute();
                    }
                })
                        .show(getChildFragmentManager(), "ChooseTimeStart");
                break;
            case R.id.tv_end_time:

                endTimeData.setStartDate(DateUtil.getDateStr(startMills));
                endTimeData.setCurVal(DateUtil.getDateStr(endMills));

                ChooseTimeDlgV2.newInstance(endTimeData, new ChooseTimeDlgV2.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(String curDate) {
                        tvEndTime.setText(curDate);
                        endMills = DateUtil.getDateMills(curDate, false);

                        new GetLocalInjectRecordTask().execute();
                    }
                })
                        .show(getChildFragmentManager(), "ChooseTimeEnd");
                break;

        }
    }


    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
        if (showStyle == show_style_list) {
            layoutList.setVisibility(View.VISIBLE);
        }
    }

    public int getShowStyle() {
        return showStyle;
    }

    /**
     * Returns early when the fragment is detached, because a late network callback would otherwise
     * reach onNoRecord, whose getString calls need an attached fragment.
     */
    private void getLocalInjectRecord() {
        if (!isAdded()) {
            return;
        }
        setSwipeRefreshLoadedState();
        List<DataInjectRecord> records = TbInjectRecord.getInstance().getInjectRecords();
        // The unfiltered table only decides between the filtered query and the empty state; if
        // rows exist but none fall in range, the task's empty result still ends in onNoRecord.
        if (records != null && !records.isEmpty()) {
            new GetLocalInjectRecordTask().execute();
        } else {
            onNoRecord();
        }
    }

    /**
     * Runs the range query off the UI thread, using startMills and endMills as they stand when
     * doInBackground runs.
     */
    private class GetLocalInjectRecordTask extends AsyncTask<Void, Void, List<DataInjectRecord>> {

        @Override
        protected List<DataInjectRecord> doInBackground(Void... params) {
            // An inverted range returns null, so onPostExecute clears the list and shows the empty
            // state.
            if (startMills > endMills) {
                return null;
            }

            LogUtil.i("NickyTag", "----------startMills is: " + startMills + " ------endMills is: " + endMills);
            return TbInjectRecord.getInstance().getInjectRecords(startMills, endMills);
        }

        @Override
        protected void onPostExecute(List<DataInjectRecord> result) {

            if (result != null && result.size() > 0) {
                adapter.updateDatas(result);
                emptyView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                // Clearing the adapter keeps rows from an earlier range from sitting behind the
                // empty view.
                adapter.updateDatas(null);
                onNoRecord();
            }
        }

    }

    /**
     * Refreshing is shown and the layout disabled together; setSwipeRefreshLoadedState reverses
     * both.
     */
    private void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // Disable the SwipeRefreshLayout while loading
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    private void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Hides the list and picks the empty-state message and action in priority order: app not
     * activated gives a reconnect prompt; a reminder for today gives a plain no-record hint when
     * bonded, or a reconnect prompt when not; no reminder leads to medication management.
     */
    public void onNoRecord() {
        mSwipeRefreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        emptyView.setMode(EmptyView.Mode.mode_no_data);

        if (!AppHelper.getInstance().isActived()) {
            emptyView.setMsg2(getString(R.string.hint_qbox_connect));
            emptyView.setActionLabel(getString(R.string.reconnect));
            emptyView.setOnReloadClick(new EmptyView.OnReloadClick() {

                @Override
                public void onReloadClick() {
                    UIHelper.toScanBleAty(getActivity());
                }
            });
            return;
        }

        if (TbInjectRemind.getInstance().getTodayRemind() != null) {
            if (QboxManager.getInstance().isBonded()) {
                emptyView.setMsg2(getString(R.string.hint_injectRecord_no));
                emptyView.setActionLabel("");
            } else {
                emptyView.setMsg2(getString(R.string.hint_injectRecord_no_disconnect));
                emptyView.setActionLabel(getString(R.string.reconnect));
                emptyView.setOnReloadClick(new EmptyView.OnReloadClick() {

                    @Override
                    public void onReloadClick() {
                        UIHelper.toScanBleAty(getActivity());
                    }
                });
            }
        } else {
            emptyView.setMsg2(getString(R.string.hint_medi_set));
            emptyView.setActionLabel(getString(R.string.medi_admin));
            emptyView.setOnReloadClick(new EmptyView.OnReloadClick() {

                @Override
                public void onReloadClick() {
                    UIUtil.toActivity(getActivity(), InjectionManageAty.class);
                }
            });
        }
    }

    /**
     * Only a record-update state triggers a reload, and it re-reads the local table without
     * contacting the server; every other BLE state is ignored.
     */
    public void onEventMainThread(BleEvent event) {
        BleEvent.BleState state = event.getBleState();
        if (state == BleEvent.BleState.onInjectRecordUpdate) {
            LogUtil.e("@------注射记录刷新 ---------------@");
            getLocalInjectRecord();
        }
    }

}
