/*
 * Shows one week of injections on a line chart, with planned doses from the reminder table on one
 * line and actual doses from the injection record table on the other. On open it picks the week of
 * the last recorded injection, or the current week if there is none. Each week change calls
 * initDataByMills and then bindData, which rebuilds the chart. generateChartData merges day
 * markers, enabled alarms and real records into one list sorted by time. Each list position
 * becomes one x label, with a blank label added at each end.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.DataChartInject;
import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.pelsalio.qbox_ble.db.TbInjectRecord;
import com.pelsalio.qbox_ble.db.TbInjectRemind;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 注射记录
 */
public class InjectRecordyAty extends CLActivity {
    // 实际注射记录
    private List<DataInjectRecord> mRealDatas;
    // 预注射记录
    private List<DataInjectRemindN> mPlanDatas;
    /**
     * Fewest x labels shown at once. It also divides the label count to get the horizontal zoom
     * factor, so each screen shows about this many points.
     */
    private final int maxPageCount = 10;
    @ViewInject(R.id.chart)
    private LineChart mChart;
    @ViewInject(R.id.tv_start_time)
    private TextView tvStartTime;
    @ViewInject(R.id.tv_end_time)
    private TextView tvEndTime;

    // 日期选择
    private List<String> daysOfWeek;
    @ResInject(id = R.color.chartview_default, type = ResType.Color)
    // 默认显示颜色
    private int planColor;
    @ResInject(id = R.color.chartview_real, type = ResType.Color)
    // 真实记录显示颜色
    private int realColor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inject_record_v3;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onCreateNew(Bundle bundle) {
        initView();
        initData();
    }

    /**
     * Sets up the chart once, before any data is loaded. Only the left axis shows values. The
     * right axis is hidden completely. Scaling is horizontal only, so dose heights stay comparable
     * while the user scrolls through a long week.
     */
    private void initView() {
        // no description text
        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setNoDataText("实际注射记录和预注射记录为空");
        mChart.setNoDataTextDescription("");
        mChart.setDrawBorders(false);
        mChart.setDrawMarkerViews(false);
        mChart.setGridBackgroundColor(getResColor(android.R.color.transparent));
        // Adds 5 units of padding on the right so the last point and its value text are not
        // clipped at the chart edge.
        mChart.setExtraOffsets(0, 0, 5, 0);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.LTGRAY);
        xAxis.setTextSize(12);
        xAxis.setLabelRotationAngle(0f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(getResColor(R.color.text_black_light));
        leftAxis.setLabelCount(7, false);
        // Fixes the top of the dose axis at 60. A dose above that is drawn outside the visible
        // range.
        leftAxis.setAxisMaxValue(60f); // top最大值

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        mChart.setTouchEnabled(true);
        // 图表可拖动
        mChart.setDragEnabled(true);
        // 图表只可横向缩放
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(false);
        mChart.setPinchZoom(false);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * The stored last injection time is in seconds and is multiplied by 1000 to get milliseconds.
     * If nothing is stored it returns 0, and initDataByMills treats 0 as "show the current week".
     */
    private void initData() {
        // 本地查最后时间,如果有则显示最后时间记录,没有在显示今天
        long timeLong = TbInjectRecord.getInstance().getLastInjectTime() * 1000L;
        // 加载该周显示的数据
        initDataByMills(timeLong);
        // 绑定数据
        bindData();
    }

    /**
     * Reloads all three week lists together for the week that contains the given moment, so that
     * the day labels, real records and reminders always describe the same week.
     */
    private void initDataByMills(long mills) {
        if (mills == 0)
            mills = System.currentTimeMillis();
        daysOfWeek = DateUtil.getDaysOfWeek(mills);
        mRealDatas = TbInjectRecord.getInstance().getWeekInjectRecord(mills);
        mPlanDatas = TbInjectRemind.getInstance().getWeekRemind(mills);
    }

    /**
     * Assumes daysOfWeek is not empty. The first and last labels become the range shown above the
     * chart.
     */
    private void bindData() {
        tvStartTime.setText(daysOfWeek.get(0));
        tvEndTime.setText(daysOfWeek.get(daysOfWeek.size() - 1));
        generateChartData();
    }

    /**
     * Starts from an empty list on every call, so data from the previously shown week is never
     * kept.
     */
    private void generateChartData() {

        mChart.resetTracking();

        // 图表数据,之后按注射时间排序
        List<DataChartInject> chartDatas = new ArrayList<DataChartInject>();
        // 首先添加默认值
        if (mPlanDatas != null && !mPlanDatas.isEmpty()) {
            // The i-th reminder is paired with the i-th day label. The reminder list therefore
            // must not hold more entries than daysOfWeek.
            for (int i = 0; i < mPlanDatas.size(); i++) {
                // A marker for the start of the day with no dose. It gives each day a place on the
                // x axis even when no alarm is enabled on that day.
                DataChartInject planData = new DataChartInject(
                        daysOfWeek.get(i).substring(5), daysOfWeek.get(i)
                        + " 00:00");
                if (!chartDatas.contains(planData))
                    chartDatas.add(planData);
                DataInjectRemindN remind = mPlanDatas.get(i);
                if (remind != null && !remind.getAlarms().isEmpty()) {
                    // 过滤取使能的提醒
                    List<Alarm> alarmsOfDay = remind.getAlarms(false);
                    for (int j = 0; j < alarmsOfDay.size(); j++) {
                        Alarm alarm = alarmsOfDay.get(j);
                        DataChartInject alarmData = new DataChartInject(
                                alarm.getTime(), daysOfWeek.get(i) + " "
                                + alarm.getTime());
                        alarmData.setDosePlan(alarm.dose);
                        // contains() relies on DataChartInject equality, so a repeated alarm time
                        // on the same day is added only once.
                        if (!chartDatas.contains(alarmData))
                            chartDatas.add(alarmData);
                    }
                }
            }
        }
        // 添加实际注射记录
        if (mRealDatas != null && mRealDatas.size() > 0) {
            for (int i = 0; i < mRealDatas.size(); i++) {
                DataInjectRecord recordTb = mRealDatas.get(i);
                DataChartInject realData = new DataChartInject(
                        recordTb.getTime(), recordTb.getTimeInSec());
                // The stored dose is a string. A value that is not numeric makes Float.parseFloat
                // throw a NumberFormatException and stops the chart from being built.
                realData.setDoseReal(Float.parseFloat(recordTb.getDose()));
                // When a plan point matches this record, the real dose is written onto that entry,
                // so both doses share one x position and are not placed side by side.
                int index = chartDatas.indexOf(realData);
                // 如果chartList 中已经存在了这个注射时间的记录则只填充实际注射
                if (index == -1)
                    chartDatas.add(realData);
                else
                    chartDatas.get(index).setDoseReal(
                            Float.parseFloat(recordTb.getDose()));
            }
        }
        // 排序
        Collections.sort(chartDatas, DataChartInject.comparator);
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        List<String> xVals = new ArrayList<String>();
        // 注射计划点的值
        ArrayList<Entry> yPlanVals = new ArrayList<Entry>();
        // 实际注射点的值
        ArrayList<Entry> yRealVals = new ArrayList<Entry>();
        // The leading blank label shifts every real point one slot to the right. This is why the
        // entries below use i + 1 and not i.
        if (!chartDatas.isEmpty())
            xVals.add(" ");
        for (int i = 0; i < chartDatas.size(); i++) {
            DataChartInject dataChart = chartDatas.get(i);
            // 日期+实际时间
            xVals.add(dataChart.getName());
            // A dose of -1 means that value is not set. A day marker therefore adds only a label,
            // and a plan-only entry adds no point to the real line. For example, the entry at list
            // index 2 is drawn at x = 3.
            if (dataChart.getDosePlan() != -1)
                yPlanVals.add(new Entry(dataChart.getDosePlan(), i + 1));
            if (dataChart.getDoseReal() != -1)
                yRealVals.add(new Entry(dataChart.getDoseReal(), i + 1));
        }
        // add one space on edge
        if (!chartDatas.isEmpty())
            xVals.add(" ");
        // create a dataset and give it a type
        if (!yPlanVals.isEmpty()) {
            // Only created when at least one plan dose exists, so a week with no reminders draws
            // just the real line.
            LineDataSet dataSet1 = new LineDataSet(yPlanVals, "DataSet Plan Inject");
            dataSet1.setLineWidth(2f);
            dataSet1.setCircleSize(4f);
            dataSet1.setColor(planColor);
            dataSet1.setCircleColor(planColor);
            dataSet1.setValueTextSize(14f);
            dataSet1.setValueFormatter(mValueFormatter);
            dataSet1.setValueTextColor(planColor);
            dataSet1.setHighlightEnabled(false);
            dataSets.add(dataSet1); // add the datasets
        }

        if (!yRealVals.isEmpty()) {
            // create a dataset and give it a type
            LineDataSet dataSet2 = new LineDataSet(yRealVals, "DataSet Real Inject");
            dataSet2.setLineWidth(2f);
            dataSet2.setCircleSize(4f);
            dataSet2.setColor(realColor);
            dataSet2.setCircleColor(realColor);
            dataSet2.setValueTextSize(14f);
            dataSet2.setValueFormatter(mValueFormatter);
            dataSet2.setValueTextColor(realColor);
            dataSet2.setHighlightEnabled(false);
            dataSets.add(dataSet2);

        }

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        // set data

        mChart.setData(data);
        // Always true once setData runs, because xVals is either empty or holds at least three
        // labels. The zoom below spreads the labels over screens of about maxPageCount each.
        if (!xVals.isEmpty()) {
            mChart.setVisibleXRangeMinimum(maxPageCount);
            mChart.setVisibleXRangeMaximum(xVals.size());
            // Rounds the zoom factor up. With 23 labels, 23 % 10 = 3, so the zoom is 23 / 10 + 1 =
            // 3. With 20 labels the zoom is exactly 2.
            if (xVals.size() % maxPageCount != 0)
                mChart.zoom(xVals.size() / maxPageCount + 1, 1, mChart.getWidth() / 2f, mChart.getHeight() / 2f);
            else
                mChart.zoom(xVals.size() / maxPageCount, 1, mChart.getWidth() / 2f, mChart.getHeight() / 2f);

        }
        mChart.invalidate();
    }

    /**
     * Drops the fraction of each dose label by casting to int, so 12.7 is shown as "12".
     */
    public ValueFormatter mValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            return String.format("%d", (int) value);
        }
    };

    /**
     * One handler for back and for both week buttons. Week changes go through the same
     * initDataByMills and bindData calls as the first load.
     */
    @OnClick({R.id.layout_next_week, R.id.layout_pre_week, R.id.iv_back})
    public void onNextWeekClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Subtracting 172800000 ms (48 hours) from the first shown day gives a moment inside
            // the previous week. getDaysOfWeek then expands that moment to the full week.
            case R.id.layout_pre_week:
                // 上一周
                String date = daysOfWeek.get(0);
                // 获取上个周天(往前两天)
                long mills = DateUtil.getDateMills(date, true) - 172800000L;
                // 生成新的一周数据
                initDataByMills(mills);
                // 绑定数据
                bindData();
                break;
            case R.id.layout_next_week:
                // 下一周
                List<String> curWeek = DateUtil.getDaysOfWeek(System
                        .currentTimeMillis());
                // Stops moving forward once the shown week starts on the same day as the current
                // week, so future weeks are never loaded.
                if (daysOfWeek.get(0).equals(curWeek.get(0))) {
                    ToastUtil.showToast("还没有记录哦！", 0, 0, Gravity.CENTER);
                    return;
                }
                // Adding 48 hours to the last shown day lands inside the following week, in the
                // same way as the step back.
                date = daysOfWeek.get(daysOfWeek.size() - 1);
                // 获取下个周天(往后两天)
                mills = DateUtil.getDateMills(date, true) + 172800000L;
                // 生成新的一周数据
                initDataByMills(mills);
                // 绑定数据
                bindData();
                break;
            default:
                break;
        }
    }
}
