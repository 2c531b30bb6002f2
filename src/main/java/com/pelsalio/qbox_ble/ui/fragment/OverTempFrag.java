/*
 * Shows over-temperature records grouped by date, one date per page of a ViewPager. When the view
 * is created it shows a loading state and asks the server for records from the last locally stored
 * record time up to now, or from three months back if nothing is stored. Any returned records are
 * saved to the local table, and the page is then always rendered from that table, whether the
 * request succeeded or failed. Day-navigation events move between pages, and mCurDate follows the
 * visible page so the date picker opens on it. A BLE temperature-record update re-renders from the
 * local table only.
 */
package com.pelsalio.qbox_ble.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.common.util.Util;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.adapter.OverTempAdapter;
import com.pelsalio.qbox_ble.base.CLFragment;
import com.pelsalio.qbox_ble.ble.BleEvent;
import com.pelsalio.qbox_ble.data.bean.ChooseTimeDlgData;
import com.pelsalio.qbox_ble.data.bean.DataTempOver;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.data.bean.OverTempItem;
import com.pelsalio.qbox_ble.db.TbTempOver;
import com.pelsalio.qbox_ble.ui.activity.MainActivity;
import com.pelsalio.qbox_ble.ui.dialog.ChooseTimeDlgV2;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.EmptyView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;
import java.util.List;

public class OverTempFrag extends CLFragment {

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    @ViewInject(R.id.emptyview)
    private EmptyView emptyView;

    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;

    private OverTempAdapter adapter;

    /**
     * Date of the page currently shown. It is set after each local load and on every page change,
     * and stays empty until the first non-empty load.
     */
    private String mCurDate = "";

    /**
     * Date picker configuration, built once in onCreate. Its start and end dates are fixed at that
     * moment, from three months back to today.
     */
    private ChooseTimeDlgData dateData;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_over_temp_v3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calendar.add clamps the day to the target month, so May 31 minus three months gives the
        // last day of February.
        Calendar cal3MonthAgo = Calendar.getInstance();
        cal3MonthAgo.add(Calendar.MONTH, -3);

        dateData = new ChooseTimeDlgData();
        dateData.setTitle("请选择时间");
        dateData.setDefaultVal(DateUtil.getDateStr(System.currentTimeMillis()));
        dateData.setStartDate(DateUtil.getDateStr(cal3MonthAgo.getTimeInMillis()));
        dateData.setEndDate(DateUtil.getDateStr(System.currentTimeMillis()));
    }

    @Override
    protected void onCreateViewNew(Bundle savedInstanceState) {
        initView();
        getDataFromServer();
    }

    private void getDataFromServer() {
        viewpager.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(EmptyView.Mode.mode_loading);

        Calendar cStart = Util.defaultStart();
        // The stored time is multiplied by 1000 to get milliseconds, and the long literal makes
        // this happen in long arithmetic. A result of 0 is treated as no stored record.
        long lastTimeInMills = TbTempOver.getInstance().getLastOverTempTime() * 1000L;
        if (lastTimeInMills == 0) {
            Calendar cal3MonthAgo = Calendar.getInstance();
            // Calendar is lenient by default, so a negative month rolls back the year: February 15
            // (month 1) becomes month -2, which normalizes to November 15 of the previous year.
            cal3MonthAgo.set(Calendar.MONTH, cal3MonthAgo.get(Calendar.MONTH) - 3);
            cStart = cal3MonthAgo;
        } else {
            // The query starts at the last stored record's time, so only records from that second
            // onward are requested.
            cStart.setTimeInMillis(lastTimeInMills);
        }
        Calendar cEnd = Calendar.getInstance();

        GetParams params = new GetParams();
        // Parameters are positional: user id, "0", user id again, then start and end in epoch
        // seconds. Their order has to match what getExceedTempV2 expects.
        params.add(AppContext.context().getLoginUserId());
        params.add("0");
        params.add(AppContext.context().getLoginUserId());
        params.add(cStart.getTimeInMillis() / 1000 + "");// 开始时间
        params.add(cEnd.getTimeInMillis() / 1000 + "");// 结束时间

        NetApi.newInstance().getExceedTempV2(params, new CallBack() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Gson returns null for an empty body, which the null check below covers.
                List<DataTempOver> records = gson.fromJson(result, new TypeToken<List<DataTempOver>>() {
                }.getType());
                if (records != null && !records.isEmpty()) {
                    TbTempOver.getInstance().saveTempRecords(records, null);
                }
                // Both callbacks end by rendering from the local table, so cached records still
                // show when the request fails.
                getLocalData();
            }

            @Override
            protected void onError(VolleyError error, boolean hasNet) {
                getLocalData();
            }
        }, false);
    }

    /**
     * Makes the empty view's reload action restart the whole server fetch, including the loading
     * state.
     */
    private void onReload() {
        emptyView.setOnReloadClick(new EmptyView.OnReloadClick() {

            @Override
            public void onReloadClick() {
                getDataFromServer();
            }
        });

    }

    private void getLocalData() {
        List<OverTempItem> records = TbTempOver.getInstance().getGroupedTempRecords();
        if (records == null || records.isEmpty()) {
            onNoRecord();
        } else {
            emptyView.setVisibility(View.GONE);
            viewpager.setVisibility(View.VISIBLE);
            adapter.updateDatas(records);
            // Jumps to the last page. The guard protects get() if the adapter reports no pages
            // after the update.
            int curIndex = adapter.getCount() - 1;
            if (curIndex >= 0) {
                mCurDate = adapter.getDatas().get(curIndex).date;
                viewpager.setCurrentItem(curIndex);
            }
        }
    }

    /**
     * Shows the no-data state with one of two messages, depending on whether AppHelper reports the
     * device as activated. If it is not activated, the action button opens the BLE scan screen.
     * Otherwise the action label is cleared.
     */
    public void onNoRecord() {
        emptyView.setVisibility(View.VISIBLE);
        viewpager.setVisibility(View.GONE);
        emptyView.setMode(EmptyView.Mode.mode_no_data);
        if (!AppHelper.getInstance().isActived()) {
            emptyView.setMsg2("您还未连接过优盛智能药盒，快去连接使用吧！");
            emptyView.setActionLabel("重新连接");
            emptyView.setOnReloadClick(new EmptyView.OnReloadClick() {

                @Override
                public void onReloadClick() {
                    UIHelper.toScanBleAty(getActivity());
                }
            });
        } else {
            emptyView.setMsg2("您的优盛智能药盒没有超温记录，请放心使用！");
            emptyView.setActionLabel("");
        }
    }

    private void initView() {
        actionbar.setTitle("超温记录");
        actionbar.setLeftImage(R.drawable.iv_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).toggleMenu();
            }
        });

        adapter = new OverTempAdapter(getActivity());
        viewpager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and also for setCurrentItem calls, so mCurDate stays in step
                // whichever way the page changes.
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

    @Override
    protected void onEvent(Event event) {
        if (event.getType() == Event.Type.SELECT_DAY_TEMP_RECORD) {
            // Opens the picker on the date of the visible page.
            dateData.setCurVal(mCurDate);
            ChooseTimeDlgV2 dlg = ChooseTimeDlgV2.newInstance(dateData, new ChooseTimeDlgV2.OnTimeChooseListener() {

                @Override
                public void onTimeChoose(String curDate) {
                    OverTempItem tmpTemp = new OverTempItem();
                    tmpTemp.date = curDate;
                    // The probe carries only the date, so this lookup depends on OverTempItem
                    // equality matching on that field. A date with no page shows a toast instead.
                    int index = adapter.getDatas().indexOf(tmpTemp);
                    if (index == -1) {
                        ToastUtil.showToast(curDate + " 超温记录为空", 0, 0, Gravity.CENTER);
                    } else {
                        viewpager.setCurrentItem(index);
                    }
                }
            });
            dlg.show(getChildFragmentManager(), "ChooseTimeDate");
        } else if (event.getType() == Event.Type.PRE_DAY_TEMP_RECORD) {
            // Previous-day navigation stops at the first page.
            int curIndex = viewpager.getCurrentItem() - 1;
            if (curIndex > -1) {
                viewpager.setCurrentItem(curIndex);
            }
        } else if (event.getType() == Event.Type.NEXT_DAY_TEMP_RECORD) {
            // Next-day navigation stops at the last page.
            int curIndex = viewpager.getCurrentItem() + 1;
            if (curIndex < adapter.getCount()) {
                viewpager.setCurrentItem(curIndex);
            }
        }
    }

    /**
     * Only temperature-record updates are handled; they re-read the local table without contacting
     * the server.
     */
    public void onEventMainThread(BleEvent event) {
        BleEvent.BleState state = event.getBleState();
        if (state == BleEvent.BleState.onTempRecordUpdate) {
            getLocalData();
        }
    }
}
