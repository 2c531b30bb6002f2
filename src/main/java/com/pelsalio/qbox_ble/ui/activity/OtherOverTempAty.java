/*
 * Shows another user's over-temperature records from the last three months, one ViewPager page per
 * day. onCreateNew reads the viewed user from the intent and fixes the range from the start of the
 * day three months back to the end of today. A successful fetch is grouped by date into
 * OverTempItem pages, and the pager jumps to the last page. Page selection keeps mCurDate current.
 * Events received in onEvent open a date picker preset to that date, or step to the previous or
 * next page within the page count. An error or an empty result leaves the empty view up, with a
 * reload click that fetches again.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.OverTempAdapter;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.ChooseTimeDlgData;
import com.pelsalio.qbox_ble.data.bean.DataTempOver;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.data.bean.OverTempItem;
import com.pelsalio.qbox_ble.ui.dialog.ChooseTimeDlgV2;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.EmptyView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 *     功    能：查看他人超温记录
 * </pre>
 */
public class OtherOverTempAty extends CLActivity {


    @ViewInject(R.id.action_bar)
    private CLActionBar actionBar;
    @ViewInject(R.id.emptyview)
    private EmptyView emptyView;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;


    private OverTempAdapter adapter;
    private String mUserId;
    private String mUserName;

    /**
     * No picker changes these bounds. They keep the default window set in onCreateNew for the life
     * of the screen.
     */
    private long startMills=0;
    private long endMills=0 ;

    /**时间选择对话框数据*/
    private ChooseTimeDlgData dateData;

    /**
     * Date of the page last reported by onPageSelected. It presets the picker's current value and
     * holds its initial value until a page selection is reported.
     */
    private String mCurDate = "";  //当前显示记录的时间

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_over_temp;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        mUserId = getIntent().getStringExtra("_user_id_");
        mUserName = getIntent().getStringExtra("_user_name_");

        Calendar cal3MonthAgo = Calendar.getInstance();
        cal3MonthAgo.add(Calendar.MONTH, -3);//默认为查看3个月的超温记录
        startMills=DateUtil.getTimeStampDayStart(cal3MonthAgo);
        endMills = DateUtil.getTodayEnd();

        dateData = new ChooseTimeDlgData();
        dateData.setTitle("请选择时间");
        dateData.setDefaultVal(DateUtil.getDateStr(System.currentTimeMillis()));
        dateData.setStartDate(DateUtil.getDateStr(startMills)); //三个月前
        dateData.setEndDate(DateUtil.getDateStr(endMills)); //默认当日

        initView();

        getOverTemp();

    }



    private void getOverTemp() {

        viewpager.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(EmptyView.Mode.mode_loading);

        // Positional query parameters: logged-in user id, a fixed "0", viewed user id, then start
        // and end in whole seconds.
        GetParams params = new GetParams();
        params.add(AppContext.context().getLoginUserId());
        params.add("0");
        params.add(mUserId);
        params.add(startMills / 1000 + "");
        params.add(endMills / 1000 + "");


        NetApi.newInstance().getExceedTempV2(params, new CallBack() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                List<DataTempOver> records = gson.fromJson(result, new TypeToken<List<DataTempOver>>() {}.getType());

                List<OverTempItem> list = new ArrayList<OverTempItem>();
                // Gson yields null for a null body, so both null and empty go to the no-data view.
                if (records == null || records.isEmpty()){
                    onNoData();

                }else{

                    // 按日期分组
                    List<String> dates = new ArrayList<String>();
                    // Groups records by getDate, keeping the order in which each date first
                    // appears. For example, records dated A, B, A produce two pages: A holding the
                    // first and third records, and B holding the second.
                    for (DataTempOver record : records) {
                        String date = record.getDate();
                        if (!dates.contains(date)) {
                            OverTempItem item = new OverTempItem();
                            item.date = date;
                            item.records = new ArrayList<DataTempOver>();

                            list.add(item);
                            dates.add(date);
                        }
                        // dates and list grow in step, so a date's position in dates is also the
                        // position of its item in list.
                        int index = dates.indexOf(date);
                        list.get(index).records.add(record);
                    }


                    emptyView.setVisibility(View.GONE);
                    viewpager.setVisibility(View.VISIBLE);
                    adapter.addDatas(list);

                    // Shows the last group. Groups follow the order in which dates first appear in
                    // the response, so which day that is depends on the server's order. The guard
                    // skips the jump when the adapter has no pages.
                    int curIndex=adapter.getCount()-1;
                    if (curIndex>=0){
                        viewpager.setCurrentItem(curIndex);
                    }
                }

            }

            @Override
            protected void onError(VolleyError error, boolean hasNet) {
                if (!hasNet) {
                    emptyView.setMode(EmptyView.Mode.mode_no_net);
                } else {
                    emptyView.setMode(EmptyView.Mode.mode_load_error);
                }

                onReload();
                viewpager.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            }
        }, false);


    }


    protected void onNoData() {
        emptyView.setVisibility(View.VISIBLE);
        viewpager.setVisibility(View.GONE);
        emptyView.setMode(EmptyView.Mode.mode_no_data);
        emptyView.setMsg2(getString(R.string.hint_concern_overTemp_no));
        emptyView.setOnReloadClick(new EmptyView.OnReloadClick() {
            @Override
            public void onReloadClick() {
                getOverTemp();
            }
        });
    }


    private void initView() {
        actionBar.setTitle(TextUtils.isEmpty(mUserName) ? "超温记录" : mUserName + "的超温记录");
        adapter = new OverTempAdapter(this);
        viewpager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so nearby days don't
        // rebuild while swiping.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Reads the selected page's date from adapter.getDatas() at the same position, for the
            // date picker to use later.
            @Override
            public void onPageSelected(int position) {
                //当前记录的时间
                mCurDate = adapter.getDatas().get(position).date;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }


    private void onReload() {
        emptyView.setOnReloadClick(new EmptyView.OnReloadClick() {
            @Override
            public void onReloadClick() {
                getOverTemp();
            }
        });
    }


    @Override
    protected void onEvent(Event event) {
        super.onEvent(event);

        // Opens the picker preset to the shown page's date. A chosen date only moves the pager
        // among loaded days; it does not refetch.
        if (event.getType() == Event.Type.SELECT_DAY_TEMP_RECORD) {  //选择日历
            dateData.setCurVal(mCurDate);

            ChooseTimeDlgV2.newInstance(dateData, new ChooseTimeDlgV2.OnTimeChooseListener() {

                @Override
                public void onTimeChoose(String curDate) {
                    // A probe item carrying only the chosen date, used to search the loaded pages.
                    OverTempItem tmpTemp = new OverTempItem();
                    tmpTemp.date = curDate;

                    // indexOf matches through OverTempItem.equals against the probe that holds
                    // just a date. A day with no page gives -1 and a toast instead of a move.
                    int index = adapter.getDatas().indexOf(tmpTemp);
                    if (index == -1) {
                        ToastUtil.showToast(curDate + " 超温记录为空", 0, 0, Gravity.CENTER);
                    } else {
                        viewpager.setCurrentItem(index);
                    }
                }
            }).show(getSupportFragmentManager(), "ChooseTimeDate");

        } else if (event.getType() == Event.Type.PRE_DAY_TEMP_RECORD) {  //前一天
            // Steps back one page. At index 0 the result is -1, so nothing moves.
            int curIndex = viewpager.getCurrentItem() - 1;
            if (curIndex > -1) {
                viewpager.setCurrentItem(curIndex);
            }
        } else if (event.getType() == Event.Type.NEXT_DAY_TEMP_RECORD) {//后一天
            int curIndex = viewpager.getCurrentItem() + 1;
            // Steps forward one page, but never past the last one, at getCount() - 1.
            if (curIndex < adapter.getCount()) {
                viewpager.setCurrentItem(curIndex);
            }
        }
    }



}
