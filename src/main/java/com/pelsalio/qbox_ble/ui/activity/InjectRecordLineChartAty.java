/*
 * Shows one week of a viewed user's injections as a line chart, with dose on the y axis and hours
 * since the week's first day (0 to 168) on the x axis. Two requests fetch the last three months of
 * injection records and of reminder schedules. Each response is grouped by WEEK_OF_YEAR into a
 * SparseArray, after which the current week is selected and the chart is redrawn. initDataByMills
 * picks daysOfWeek and that week's two lists, and bindData draws them. The previous-week and
 * next-week clicks move 48 hours past the shown week's edge and repeat both steps.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.ChartUtil;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.HexUtil;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class InjectRecordLineChartAty extends CLActivity {

    @ViewInject(R.id.chartview)
    private LineChartView mLineChartView;
    @ViewInject(R.id.tv_start_time)
    private TextView tvStartTime;
    @ViewInject(R.id.tv_end_time)
    private TextView tvEndTime;
    @ResInject(id = R.color.chartview_real, type = ResType.Color)
    private int realColor;
    @ResInject(id = R.color.chartview_default, type = ResType.Color)
    private int defaultColor;

    private LineChartData mLineChartData;

    /**
     * allData holds the whole last response; data is the slice for the shown week and is null when
     * dataArray has no bucket for it, which generateChartData checks for.
     */
    private List<DataInjectRecord> allData = new ArrayList<>();
    private List<DataInjectRecord> data = new ArrayList<>();
    // 每周数据
    private SparseArray<List<DataInjectRecord>> dataArray = new SparseArray<>();

    /**
     * Day strings of the shown week, first day at index 0; every x value is day index * 24 + hour,
     * so this order defines the x axis.
     */
    private List<String> daysOfWeek;
    private String mUserId;

    private boolean hasLabels = true;
    private boolean hasLabelForSelected = false;
    private boolean hasAxesNames = true;
    private boolean zoomEnable = true;
    private ZoomType zoomType = ZoomType.HORIZONTAL;

    /**
     * Set by initView and cleared on the first generateChartData, so only the first draw forces
     * zoom 3 and later redraws keep the user's zoom.
     */
    private boolean isFirstInitChart;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_line_chart_inject_record;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getResColor(R.color.bg_action_bar);
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        mUserId = getIntent().getStringExtra("_user_id_");
        // initView must come before initData: both request callbacks end in generateChartData,
        // which writes into the mLineChartData created there.
        initView();
        initData();
    }

    private void initData() {
        getInjectRecord();
        getInjectRemind();
    }

    private void getInjectRecord() {
        Calendar cStart = Calendar.getInstance();
        // Start is three months before now; the lenient Calendar rolls a negative month into the
        // previous year, e.g. February minus 3 becomes November of last year.
        cStart.set(Calendar.MONTH, cStart.get(Calendar.MONTH) - 3);
        Calendar cEnd = Calendar.getInstance();
        GetParams params = new GetParams();
        params.add(AppContext.context().getLoginUserId());
        params.add(mUserId);
        // Range bounds go to the server as whole seconds, and record times come back in seconds,
        // hence the * 1000L below.
        params.add(cStart.getTimeInMillis() / 1000 + "");
        params.add(cEnd.getTimeInMillis() / 1000 + "");
        NetApi.newInstance().getInjectRecord(params, new CallBack() {
            @Override
            public void onSuccess(String result) {
                allData = GsonUtils.fromJson(result, new TypeToken<List<DataInjectRecord>>() {
                });
                List<Integer> weekList = new ArrayList<>();
                // Records are bucketed by the week of their timestamp; weekList tracks existing
                // buckets, so a week's first record creates its list and later ones append to it.
                for (DataInjectRecord record : allData) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(record.getTimeInSec() * 1000L);
                    int week = cal.get(Calendar.WEEK_OF_YEAR);
                    if (!weekList.contains(week)) {
                        weekList.add(week);
                        List<DataInjectRecord> list = new ArrayList<>();
                        list.add(record);
                        dataArray.append(week, list);
                    } else {
                        dataArray.get(week).add(record);
                    }
                }
                // Both requests finish by resetting to the current week and redrawing, so
                // whichever returns last draws with both data sets present.
                Calendar c = Calendar.getInstance();
                long mills = c.getTimeInMillis();
                initDataByMills(mills);
                bindData();

            }

            @Override
            protected void onError(VolleyError error, boolean hasNet) {
                // On failure the current week is still drawn from whatever is stored, so the date
                // labels and default lines appear even without data.
                Calendar c = Calendar.getInstance();
                long mills = c.getTimeInMillis();
                initDataByMills(mills);
                bindData();
            }
        }, false);


    }

    private List<DataInjectRemindN> allInjectReminds = new ArrayList<>();
    private List<DataInjectRemindN> injectReminds = new ArrayList<>();
    private SparseArray<List<DataInjectRemindN>> remindArray = new SparseArray<>();

    private void getInjectRemind() {
        Calendar cStart = Calendar.getInstance();
        cStart.set(Calendar.MONTH, cStart.get(Calendar.MONTH) - 3);
        Calendar cEnd = Calendar.getInstance();
        GetParams params = new GetParams();
        params.add(AppContext.context().getLoginUserId());
        params.add(mUserId);
        // Unlike the record request, this one takes the start as a date key plus the count of days
        // up to now.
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
                    // Reminders are grouped the same way, keyed by the week of the time of their
                    // date key.
                    cal.setTimeInMillis(DateUtil.getDateKeyMills(remind.getDate(), true));
                    int week = cal.get(Calendar.WEEK_OF_YEAR);
                    if (!weekList.contains(week)) {
                        weekList.add(week);
                        List<DataInjectRemindN> list = new ArrayList<>();
                        list.add(remind);
                        remindArray.append(week, list);
                    } else {
                        remindArray.get(week).add(remind);
                    }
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

    private void bindData() {
        // Relies on daysOfWeek being set by initDataByMills; the first and last day strings label
        // the shown range.
        tvStartTime.setText(daysOfWeek.get(0));
        tvEndTime.setText(daysOfWeek.get(daysOfWeek.size() - 1));
        generateChartData();
    }

    private void generateChartData() {
        // The lines are rebuilt on each call, so changing week replaces every series.
        List<Line> lines = new ArrayList<>();

        lines.add(defaultTopLine());
        lines.add(defaultBottomLine());

        // injectReminds is null when the shown week has no reminder bucket.
        if (injectReminds != null && !injectReminds.isEmpty()) {
            List<PointValue> values = new ArrayList<>();
            for (int i = 0; i < injectReminds.size(); i++) {
                DataInjectRemindN remind = injectReminds.get(i);
                if (remind == null || remind.getAlarms(false).isEmpty()) {
                    continue;
                }
                List<Alarm> alarmsOfDay = remind.getAlarms(false);
                // 按提醒自己的日期定在本周哪一天(列表不一定从第一天开始, 也可能缺天)
                int day = daysOfWeek.indexOf(DateUtil.getDateStr(DateUtil.getDateKeyMills(remind.getDate(), true)));
                for (int j = 0; j < alarmsOfDay.size(); j++) {
                    PointValue pointValue = new PointValue();
                    Alarm alarm = alarmsOfDay.get(j);
                    // x is in hours from the week's start: a 07:30 alarm on day index 2 gives 7 +
                    // 0.5 + 48 = 55.5. A date missing from daysOfWeek yields index -1 and an x
                    // below 0, outside the 0 to 168 viewport.
                    float value = alarm.hour + ((float) alarm.minute) / 60 + (day * 24);
                    pointValue.set(value, alarm.dose);
                    values.add(pointValue);
                }
            }
            // All of the week's alarms form one line joined in list order and drawn in
            // defaultColor.
            Line line = new Line(values);
            line.setColor(defaultColor);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setStrokeWidth(2);
            line.setPointRadius(4);
            lines.add(line);
        }

        if (data != null && data.size() > 0) {
            // 真实数据
            List<PointValue> values = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                PointValue pointValue = new PointValue();
                DataInjectRecord record = data.get(i);
                float value = getXValueByDate(record);
                // The dose arrives as a string and is parsed to the y value; a non-numeric dose
                // throws NumberFormatException.
                pointValue.set(value, Float.parseFloat(record.getDose()));
                values.add(pointValue);
            }
            Line line = new Line(values);
            line.setColor(realColor);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setStrokeWidth(2);
            line.setPointRadius(4);
            lines.add(line);
        }


        // x轴
        List<String> xLabels = getXLabels();
        // 169 values from 0 to 168, paired one to one with the 169 labels from getXLabels.
        List<Integer> xValues = getXValues();
        Axis axisX = ChartUtil.getAxis(xLabels, xValues);

        if (hasAxesNames) {
            axisX.setName("注射时间")
                    .setHasLines(true)
                    .setHasTiltedLabels(true);
        }

        float zoomLevel = mLineChartView.getZoomLevel();
        if (isFirstInitChart) {
            isFirstInitChart = false;
            zoomLevel = 3.0f;
        }

        mLineChartData.setAxisXBottom(axisX);

        mLineChartData.setLines(lines);
        mLineChartView.setLineChartData(mLineChartData);
        // Zoom is centred on (0, 0), so after each redraw the window sits at the start of the
        // week; a horizontal zoom of 3 shows about a third of the 168 hours.
        mLineChartView.setZoomLevel(0, 0, zoomLevel);
    }

    private float getXValueByDate(DataInjectRecord record) {
        int index = getDayIndex(record);
        // getTime is read as hour and minute separated by a colon: 08:30 on day index 2 gives 8 +
        // 0.5 + 48 = 56.5.
        String[] ymd = record.getTime().split(":");
        int hourTemp = Integer.parseInt(ymd[0]);
        int minuteTemp = Integer.parseInt(ymd[1]);
        float result = hourTemp + ((float) minuteTemp) / 60;
        result += index * 24;
        return result;
    }

    /**
     * Day strings are read at fixed positions (0–4, 5–7, 8–10) and the record date is split on
     * '-', then both are compared as numbers so zero padding does not matter. When no day matches,
     * 0 is returned and the record is drawn on the first day.
     */
    private int getDayIndex(DataInjectRecord record) {
        int index = 0;
        for (int i = 0; i < daysOfWeek.size(); i++) {
            String date = daysOfWeek.get(i);
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(5, 7));
            int day = Integer.parseInt(date.substring(8, 10));

            String[] ymd = record.getDate().split("-");
            int yearTemp = Integer.parseInt(ymd[0]);
            int monthTemp = Integer.parseInt(ymd[1]);
            int dayTemp = Integer.parseInt(ymd[2]);
            if (year == yearTemp && month == monthTemp && day == dayTemp) {
                return i;
            }
        }
        return index;
    }

    private void initDataByMills(long mills) {
        // A time of 0 means now. The week is found by WEEK_OF_YEAR of its first day, the same key
        // used when grouping, and either looked-up list may be null.
        daysOfWeek = DateUtil.getDaysOfWeek(mills == 0 ? System.currentTimeMillis() : mills);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(DateUtil.getDateMills(daysOfWeek.get(0), true));
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        data = dataArray.get(week);
        injectReminds = remindArray.get(week);
    }

    private void initView() {
        mLineChartView.setZoomEnabled(zoomEnable);
        mLineChartView.setZoomType(zoomType);

        mLineChartData = new LineChartData();
        // Labels stop at 60; the blank label at 70 gives the axis a top tick, and 70 is also used
        // as the viewport top below.
        String[] yLabels = new String[]{"0", "10", "20", "30", "40", "50", "60", ""};
        int[] yValues = new int[]{0, 10, 20, 30, 40, 50, 60, 70};
        Axis axisY = ChartUtil.getAxis(yLabels, yValues);

        if (hasAxesNames) {
            axisY.setName("注射量(U)").setHasLines(true)
                    .setHasTiltedLabels(false);
        }

        axisY.setTextColor(getResColor(R.color.text_black_light));


        mLineChartData.setAxisYLeft(axisY);

        // The viewport spans the whole week, 0 to 168 hours, and doses from 0 to 70.
        ChartUtil.setViewPort(mLineChartView, 0, 7 * 24, yValues[yValues.length - 1], 0);


        mLineChartView.setLineChartData(mLineChartData);

        isFirstInitChart = true;
    }

    /**
     * A transparent line without points at y 65 over every hour from 0 to 168. Together with
     * defaultBottomLine at 0, it keeps the chart's data bounds covering the full week and dose
     * range even when a week has no points.
     */
    private Line defaultTopLine() {
        Line line = new Line();
        List<PointValue> values = new ArrayList<>();
        for (int i = 0; i <= 24 * 7; i++) {
            values.add(new PointValue(i, 65f));
        }
        line.setValues(values);
        line.setHasPoints(false);
        line.setColor(getResColor(android.R.color.transparent));
        return line;
    }

    private Line defaultBottomLine() {
        Line line = new Line();
        List<PointValue> values = new ArrayList<>();
        for (int i = 0; i <= 24 * 7; i++) {
            values.add(new PointValue(i, 0f));
        }
        line.setValues(values);
        line.setHasPoints(false);
        line.setColor(getResColor(android.R.color.transparent));
        return line;
    }

    private List<Integer> getXValues() {
        List<Integer> xValues = new ArrayList<>();
        for (Integer i = 0; i <= 24 * 7; i++) {
            xValues.add(i);
        }
        return xValues;
    }

    private List<String> getXLabels() {
        List<String> xLabels = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            for (int j = 0; j < 24; j++) {
                if (j == 0) {
                    // The first slot of each day shows the day string from its sixth character on,
                    // and the other 23 slots show hour labels; one closing label is added at x
                    // 168, for 7 * 24 + 1 = 169 labels.
                    xLabels.add(daysOfWeek.get(i - 1).substring(5));
                } else {
                    xLabels.add(HexUtil.formatNum(j) + ":00");
                }
            }
        }
        xLabels.add("下周");
        return xLabels;
    }

    @OnClick(R.id.tv_next_week)
    public void onNextWeekClick(View view) {
        // Forward moves stop at the current week: when the shown week starts on the same day as
        // this week, a toast is shown instead.
        List<String> curWeek = DateUtil.getDaysOfWeek(System.currentTimeMillis());
        if (daysOfWeek.get(0).equals(curWeek.get(0))) {
            ToastUtil.showToast("还没有记录哦！", 0, 0, Gravity.CENTER);
            return;
        }

        // The last shown day plus 48 hours falls inside the following week, which initDataByMills
        // expands to its full list of days.
        long mills = DateUtil.getDateMills(daysOfWeek.get(daysOfWeek.size() - 1), true) + 1000 * 60 * 60 * 48;
        initDataByMills(mills);
        bindData();
    }

    @OnClick(R.id.tv_pre_week)
    public void onPreWeekClick(View view) {
        // Going back subtracts 48 hours from the first shown day, landing in the previous week.
        // There is no lower limit: weeks before the fetched three months simply have no buckets.
        long mills = DateUtil.getDateMills(daysOfWeek.get(0), true) - 1000 * 60 * 60 * 48;
        initDataByMills(mills);
        bindData();
    }

    @OnClick(R.id.iv_back)
    public void onBackClick(View view) {
        onBackPressed();
    }
}
