/*
 * Shows one week of a user's injections on a line chart, with planned doses from reminders and
 * actual recorded doses as two lines. On creation it sends two requests covering the last three
 * months: one for injection records and one for injection reminders. Each response is grouped into
 * a SparseArray keyed by week of year. After each response, success or error, the current week is
 * selected and the chart is redrawn. The previous and next week buttons move two days past the
 * shown week's edge and redraw that week from the same grouped data.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.DataChartInject;
import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class OtherInjectChartAty extends CLActivity {
    @ViewInject(R.id.chart)
    private LineChart mChart;
    @ResInject(id = R.color.chartview_default, type = ResType.Color)
    private int planColor;
    @ResInject(id = R.color.chartview_real, type = ResType.Color)
    private int realColor;
    @ViewInject(R.id.tv_start_time)
    private TextView tvStartTime;
    @ViewInject(R.id.tv_end_time)
    private TextView tvEndTime;

    /**
     * Day strings for the week on screen; its first and last entries label the range, and the
     * first entry picks the week key.
     */
    private List<String> daysOfWeek;

    /**
     * Records from the latest response; dataArray holds them split by week of year, and mRealDatas
     * is the slice for the shown week, or null when that week has none.
     */
    private List<DataInjectRecord> allData = new ArrayList<>();
    private List<DataInjectRecord> mRealDatas = new ArrayList<>();
    private SparseArray<List<DataInjectRecord>> dataArray = new SparseArray<>();

    /**
     * Reminder counterparts of the record fields above, filled by getInjectRemind and read the
     * same way.
     */
    private List<DataInjectRemindN> allInjectReminds = new ArrayList<>();
    private List<DataInjectRemindN> mPlanDatas = new ArrayList<>();
    private SparseArray<List<DataInjectRemindN>> remindArray = new SparseArray<>();

    /**
     * Number of x labels meant to fit on one screen; it sets the minimum visible x range and the
     * zoom divisor.
     */
    private final int maxPageCount = 10;
    private String mUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inject_record_v3;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // The user whose data is charted; it is sent with the logged-in user id in both requests.
        mUserId = getIntent().getStringExtra("_user_id_");
        initView();
        initData();
    }

    private void initView() {
        // no description text
        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setNoDataText("实际注射记录和预注射记录为空");
        mChart.setNoDataTextDescription("");
        mChart.setDrawBorders(false);
        mChart.setDrawMarkerViews(false);
        mChart.setGridBackgroundColor(getResColor(android.R.color.transparent));
        mChart.setExtraOffsets(0, 0, 5, -22);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.LTGRAY);
        xAxis.setTextSize(12f);
        xAxis.setLabelRotationAngle(-45f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(getResColor(R.color.text_black_light));
        // Seven labels are a hint, not forced, and 60 caps the left axis.
        leftAxis.setLabelCount(7, false);
        leftAxis.setAxisMaxValue(60f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(false);
        mChart.setPinchZoom(false);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
    }

    private void initData() {
        // Both requests start together and their callbacks do not wait for each other, so the
        // chart is drawn twice. Whichever response arrives last shows both lines.
        getInjectRecord();
        getInjectRemind();
    }

    private void getInjectRecord() {
        Calendar cStart = Calendar.getInstance();
        // Calendar is lenient by default, so a negative month rolls back into the previous year.
        cStart.set(Calendar.MONTH, cStart.get(Calendar.MONTH) - 3);
        Calendar cEnd = Calendar.getInstance();

        GetParams params = new GetParams();
        params.add(AppContext.context().getLoginUserId());
        params.add(mUserId);
        // Start and end go to the server as whole seconds since the epoch, as strings.
        params.add((cStart.getTimeInMillis() / 1000) + "");
        params.add((cEnd.getTimeInMillis() / 1000) + "");
        NetApi.newInstance().getInjectRecord(params, new CallBack() {
            @Override
            public void onSuccess(String result) {
                allData = GsonUtils.fromJson(result, new TypeToken<List<DataInjectRecord>>() {
                });
                List<Integer> weekList = new ArrayList<>();
                for (DataInjectRecord record : allData) {
                    Calendar cal = Calendar.getInstance();
                    // The long literal keeps the seconds-to-millis product in long arithmetic.
                    cal.setTimeInMillis(record.getTimeInSec() * 1000L);
                    int week = cal.get(Calendar.WEEK_OF_YEAR);
                    if (!weekList.contains(week)) {
                        weekList.add(week);
                        List<DataInjectRecord> list = new ArrayList<>();
                        list.add(record);
                        // A new week key gets a fresh list holding this record. Later records of
                        // the same week fall through to the get below, which cannot return null
                        // because weekList already holds that key.
                        dataArray.append(week, list);
                        continue;
                    }
                    dataArray.get(week).add(record);
                }
                Calendar c = Calendar.getInstance();
                long mills = c.getTimeInMillis();
                initDataByMills(mills);
                // The chart is redrawn here even if the reminders have not arrived yet; their week
                // slice is simply null until then.
                bindData();
            }

            @Override
            protected void onError(VolleyError error, boolean hasNet) {
                // On failure the current week is still selected and bound, so the date labels show
                // and the chart draws from whatever data is already grouped.
                Calendar c = Calendar.getInstance();
                long mills = c.getTimeInMillis();
                initDataByMills(mills);
                bindData();
            }
        }, false);
    }

    private void getInjectRemind() {
        Calendar cStart = Calendar.getInstance();
        cStart.set(Calendar.MONTH, cStart.get(Calendar.MONTH) - 3);
        Calendar cEnd = Calendar.getInstance();

        GetParams params = new GetParams();
        params.add(AppContext.context().getLoginUserId());
        params.add(mUserId);
        // The reminder request takes a start date key and the number of days from that date to
        // now, instead of two timestamps.
        params.add(DateUtil.getDateKeyStr(cStart.getTimeInMillis()));
        params.add(DateUtil.getGapCount(cStart.getTime(), cEnd.getTime()) + "");

        NetApi.newInstance().getInjectRemindNew(params, new CallBack() {
            @Override
            public void onSuccess(String result) {
                allInjectReminds = new Gson().fromJson(result, new TypeToken<List<DataInjectRemindN>>() {
                }.getType());
                List<Integer> weekList = new ArrayList<>();
                for (DataInjectRemindN remind : allInjectReminds) {
                    Calendar cal = Calendar.getInstance();
                    // Reminders are keyed by the week of year of their date key, the same way
                    // records are keyed by their timestamp.
                    cal.setTimeInMillis(DateUtil.getDateKeyMills(remind.getDate(), true));
                    int week = cal.get(Calendar.WEEK_OF_YEAR);
                    if (!weekList.contains(week)) {
                        weekList.add(week);
                        List<DataInjectRemindN> list = new ArrayList<>();
                        list.add(remind);
                        remindArray.append(week, list);
                        continue;
                    }
                    remindArray.get(week).add(remind);
                }
                Calendar c = Calendar.getInstance();
                long mills = c.getTimeInMillis();
                initDataByMills(mills);
                bindData();
            }

            @Override
            protected void onError(VolleyError error, boolean hasNet) {
                Calendar c = Calendar.getInstance();
                long mills = c.getTimeInMillis();
                initDataByMills(mills);
                bindData();
            }
        }, false);
    }

    /**
     * Picks the displayed week from any moment inside it; a zero moment falls back to now.
     */
    private void initDataByMills(long mills) {
        daysOfWeek = DateUtil.getDaysOfWeek(mills == 0 ? System.currentTimeMillis() : mills);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(DateUtil.getDateMills(daysOfWeek.get(0), true));
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        // SparseArray.get returns null for a week with no entries, which generateChartData treats
        // as an empty list.
        mRealDatas = dataArray.get(week);
        mPlanDatas = remindArray.get(week);
    }

    private void bindData() {
        tvStartTime.setText(daysOfWeek.get(0));
        tvEndTime.setText(daysOfWeek.get(daysOfWeek.size() - 1));

        generateChartData();
    }

    public ValueFormatter mValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Shows point values as whole numbers, truncating toward zero, so 12.7 is drawn as
            // "12".
            return String.format("%d", (int) value);
        }
    };

    /**
     * 绘图
     */
    @SuppressWarnings("unchecked")
    private void generateChartData() {
        // Builds one list of DataChartInject points: a day marker plus one point per planned
        // alarm, then the real records merged in. It sorts them, turns their positions into x
        // indexes and draws up to two line sets.
        mChart.resetTracking();
        List<DataChartInject> chartDatas = new ArrayList<>();

        if (mPlanDatas != null && !mPlanDatas.isEmpty()) {
            for (int i = 0; i < mPlanDatas.size(); i++) {
                String day = DateUtil.getDateStr(DateUtil.getDateKeyMills(mPlanDatas.get(i).getDate(), true));
                // The day marker drops the first five characters of the date string for its label
                // and stands at midnight of that day, so the day sorts ahead of its alarms.
                DataChartInject data = new DataChartInject(day.substring(5), day + " 00:00");
                // Duplicates are detected with DataChartInject equality, so a day or alarm already
                // in the list is added only once.
                if (!chartDatas.contains(data)) {
                    chartDatas.add(data);
                }
                DataInjectRemindN remind = mPlanDatas.get(i);
                if (remind == null || remind.getAlarms(false).isEmpty()) {
                    continue;
                }
                List<Alarm> alarmsOfDay = remind.getAlarms(false);
                for (int j = 0; j < alarmsOfDay.size(); j++) {
                    Alarm alarm = alarmsOfDay.get(j);
                    // Each alarm becomes a point at that day and time that carries the planned
                    // dose.
                    DataChartInject alarmData = new DataChartInject(alarm.getTime(), day + " " + alarm.getTime());
                    alarmData.setDosePlan(alarm.dose);
                    if (!chartDatas.contains(alarmData)) {
                        chartDatas.add(alarmData);
                    }
                }
            }
        }

        if (mRealDatas != null && mRealDatas.size() > 0) {

            for (int i = 0; i < mRealDatas.size(); i++) {
                DataInjectRecord injectRecord = mRealDatas.get(i);
                DataChartInject dataChartInject = new DataChartInject(injectRecord.getTime(), injectRecord.getTimeInSec());
                // A dose string that is not a number throws NumberFormatException here.
                dataChartInject.setDoseReal(Float.parseFloat(injectRecord.getDose()));
                // A real record equal to an existing point, such as a planned alarm, puts its real
                // dose on that point, so both lines share one x position. Otherwise it is added as
                // a new point.
                int index = chartDatas.indexOf(dataChartInject);
                if (index == -1) {
                    chartDatas.add(dataChartInject);
                } else {
                    DataChartInject dataOld = chartDatas.get(index);
                    dataOld.setDoseReal(Float.parseFloat(injectRecord.getDose()));
                }
            }

        }

        // 按时间段排序
        Collections.sort(chartDatas, DataChartInject.comparator);

        // At most two sets are added, plan then real, and an empty set is never added.
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        // a data set for x axis
        List<String> xVals = new ArrayList<String>();

        ArrayList<Entry> yPlanVals = new ArrayList<Entry>();
        ArrayList<Entry> yRealVals = new ArrayList<Entry>();
        // add x axis and y axis for data set
        // x axis description
        if (!chartDatas.isEmpty())
            xVals.add(" ");
        // Blank labels pad both ends, so point i sits at x index i + 1. With three points, xVals
        // holds five labels and the entries use indexes 1 to 3. A dose of -1 marks no value, so
        // that line has no entry there.
        for (int i = 0; i < chartDatas.size(); i++) {
            DataChartInject dataChart = chartDatas.get(i);
            xVals.add(dataChart.getName());
            if (dataChart.getDosePlan() != -1) {
                yPlanVals.add(new Entry(dataChart.getDosePlan(), i + 1));
            }
            if (dataChart.getDoseReal() != -1) {
                yRealVals.add(new Entry(dataChart.getDoseReal(), i + 1));
            }
        }
        // end x axis description
        if (!chartDatas.isEmpty())
            xVals.add(" ");

        // Plan and real sets use the same styling and differ only in colour and label.
        if (!yPlanVals.isEmpty()) {
            LineDataSet setSugerPlan = new LineDataSet(yPlanVals, "DataSet Plan Inject");
            setSugerPlan.setLineWidth(2f);
            setSugerPlan.setCircleSize(4f);
            setSugerPlan.setColor(planColor);
            setSugerPlan.setCircleColor(planColor);
            setSugerPlan.setValueTextSize(14f);
            setSugerPlan.setValueFormatter(mValueFormatter);
            setSugerPlan.setValueTextColor(planColor);
            setSugerPlan.setHighlightEnabled(false);
            dataSets.add(setSugerPlan);
        }

        if (!yRealVals.isEmpty()) {
            LineDataSet setSugerReal = new LineDataSet(yRealVals, "DataSet Real Inject");
            setSugerReal.setLineWidth(2f);
            setSugerReal.setCircleSize(4f);
            setSugerReal.setColor(realColor);
            setSugerReal.setCircleColor(realColor);
            setSugerReal.setValueTextSize(14f);
            setSugerReal.setValueFormatter(mValueFormatter);
            setSugerReal.setValueTextColor(realColor);
            setSugerReal.setHighlightEnabled(false);
            dataSets.add(setSugerReal);
        }

        // With no points, xVals and dataSets are both empty.
        LineData data = new LineData(xVals, dataSets);
        mChart.setData(data);
        // The visible range runs from ten labels up to all of them. The zoom factor is the label
        // count divided by maxPageCount, rounded up. Twelve labels give 12 / 10 + 1 = 2, and
        // twenty give exactly 2.
        if (!xVals.isEmpty()) {
            mChart.setVisibleXRangeMinimum(maxPageCount);
            mChart.setVisibleXRangeMaximum(xVals.size());

            float mX = 0;
            if (xVals.size() % maxPageCount != 0) {
                mX = (float) (xVals.size() / maxPageCount + 1);
                mChart.zoom(mX, 1f, mChart.getWidth() / 2f, mChart.getHeight() / 2f);
            } else {
                mX = (float) (xVals.size() / maxPageCount);
                mChart.zoom(mX, 1f, mChart.getWidth() / 2f, mChart.getHeight() / 2f);
            }
        }

        mChart.invalidate();
    }

    /**
     * One handler serves three views: back closes the screen, and the other two move the shown
     * week by one.
     */
    @OnClick({R.id.layout_pre_week, R.id.layout_next_week, R.id.iv_back})
    public void onNextWeekClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_pre_week:

                // The shown week's first day is parsed back to millis before the step back.
                String date = daysOfWeek.get(0);
                // step back two days from the first day to land in the previous week
                long mills = DateUtil.getDateMills(date, true) - 172800000L;
                initDataByMills(mills);
                bindData();
                break;
            case R.id.layout_next_week:
                List<String> curWeek = DateUtil.getDaysOfWeek(System.currentTimeMillis());
                // If the shown week already starts on the same day as the current week, a toast is
                // shown and the week does not move forward.
                if (daysOfWeek.get(0).equals(curWeek.get(0))) {
                    ToastUtil.showToast("还没有记录哦！", 0, 0, Gravity.CENTER);
                } else {
                    date = daysOfWeek.get(daysOfWeek.size() - 1);
                    // step forward two days from the last day to land in the next week
                    mills = DateUtil.getDateMills(date, true) + 172800000L;
                    initDataByMills(mills);
                    bindData();
                }
                break;

            default:
                break;
        }
    }

}
