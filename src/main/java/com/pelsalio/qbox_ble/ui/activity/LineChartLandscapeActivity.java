/*
 * Draws one week as a landscape line chart whose x axis runs 0 to 168 hours (7 days × 24). One
 * line shows planned reminder doses in defaultColor and another shows actual injection records in
 * realColor. A point's x is day index × 24 plus hour plus minute/60, and y is the dose.
 * initDataByMills loads the week around a given time from the record and reminder tables, and
 * bindData redraws labels and lines. The first week shown is that of the last injection, and the
 * previous/next buttons move by whole weeks.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.common.util.ChartUtil;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.HexUtil;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.pelsalio.qbox_ble.db.TbInjectRecord;
import com.pelsalio.qbox_ble.db.TbInjectRemind;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class LineChartLandscapeActivity extends CLActivity {

    @ViewInject(R.id.chartview)
    private LineChartView mLineChartView;
    @ViewInject(R.id.tv_start_time)
    private TextView tvStartTime;
    @ViewInject(R.id.tv_end_time)
    private TextView tvEndTime;

    /**
     * 注射记录  一周的剂量
     */
    private List<DataInjectRecord> data;
    private List<DataInjectRemindN> injectReminds;//一周提醒
    /**
     * Seven date strings for the shown week; getDayIndex reads year, month and day from fixed
     * substrings (0-4, 5-7, 8-10) and getXLabels shows substring(5), so the format must keep those
     * positions.
     */
    private List<String> daysOfWeek;
    private LineChartData mLineChartData;

    @ResInject(id = R.color.chartview_real, type = ResType.Color)
    private int realColor;
    @ResInject(id = R.color.chartview_default, type = ResType.Color)
    private int defaultColor;

    private boolean hasLabels = true;
    private boolean hasLabelForSelected = false;
    private boolean hasAxesNames = true;
    private boolean zoomEnable = true;
    private ZoomType zoomType = ZoomType.HORIZONTAL;

    /**
     * Set in initView so the first generateChartData applies a fixed zoom; later redraws keep the
     * user's current zoom.
     */
    private boolean isFirstInitChart;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_line_chart_landscape;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initView();
        initData();

    }


    /**
     * 数据和UI绑定
     */
    private void bindData() {
        tvStartTime.setText(daysOfWeek.get(0));
        tvEndTime.setText(daysOfWeek.get(daysOfWeek.size() - 1));
        generateChartData();
    }

    private void generateChartData() {
        List<Line> lines = new ArrayList<>();
        // Two invisible lines across all 169 x positions at y 65 and y 0 keep the plotted range
        // the same even when a week has few or no points.
        lines.add(defaultTopLine());    // 不显示的上面line
        lines.add(defaultBottomLine());

        if (injectReminds != null && !injectReminds.isEmpty()) {
            List<PointValue> values = new ArrayList<>();
            // i is used as the day index, so injectReminds must be in the same day order as
            // daysOfWeek; an alarm at 8:30 at index 2 lands at x = 8 + 0.5 + 48 = 56.5.
            for (int i = 0; i < injectReminds.size(); i++) {
                DataInjectRemindN remind = injectReminds.get(i);
                if (remind == null || remind.getAlarms(false) == null || remind.getAlarms(false).isEmpty()) {
                    // Skipping an empty day still advances i, so later days keep their 24-hour
                    // offsets.
                    continue;
                }
                List<Alarm> alarmsOfDay = remind.getAlarms(false);
                for (int j = 0; j < alarmsOfDay.size(); j++) {
                    PointValue pointValue = new PointValue();
                    Alarm alarm = alarmsOfDay.get(j);
                    float value = alarm.hour + alarm.minute / 60.0f + i * 24;
                    pointValue.set(value, alarm.dose);
                    values.add(pointValue);
                }
            }
            Line line = new Line(values);
            line.setColor(defaultColor);

            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setStrokeWidth(2);
            line.setPointRadius(4);
            lines.add(line);
        }
        if (data != null && data.size() > 0) {
            List<PointValue> values = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                PointValue pointValue = new PointValue();
                DataInjectRecord record = data.get(i);
                float value = getXValueByDate(record);
                // The dose is stored as text and parsed here; a non-numeric dose throws
                // NumberFormatException.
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

        List<String> xLabels = getXLabels();
        List<Integer> xValues = getXValues();
        Axis axisX = ChartUtil.getAxis(xLabels, xValues);
        if (hasAxesNames) {
            axisX.setName("注射时间")
                    .setHasLines(true)
                    .setHasTiltedLabels(true);//label倾斜显示
        }
        mLineChartData.setAxisXBottom(axisX);
        mLineChartData.setLines(lines);
        // Reading the current zoom before replacing the data keeps the zoom when paging between
        // weeks; the first draw uses 3, which with horizontal zoom shows about a third of the 168
        // hours.
        float zoomLevel = mLineChartView.getZoomLevel();
        if (isFirstInitChart) {    // 第一次初始化chart的缩放比例
            isFirstInitChart = false;
            zoomLevel = 3.0f;
        }
        mLineChartView.setLineChartData(mLineChartData);
        // Zooming about point (0, 0) starts the visible window at the beginning of the week.
        mLineChartView.setZoomLevel(0, 0, zoomLevel);
    }

    private float getXValueByDate(DataInjectRecord record) {

        // A record on the day at index 3 at 14:15 gives 3 × 24 + 14.25 = 86.25.
        int index = getDayIndex(record);    // 一周7天每天24小时 一共168小时  index 为24小时的倍数
        float result = record.getHour() + record.getMinute() / 60.0f;
        return index * 24 + result;
    }

    /**
     * Returns the position of the record's date in daysOfWeek, or 0 when no date matches, which
     * puts that record on the first day.
     */
    private int getDayIndex(DataInjectRecord record) {
        for (int i = 0; i < daysOfWeek.size(); i++) {
            String date = daysOfWeek.get(i);
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(5, 7));
            int day = Integer.parseInt(date.substring(8, 10));
            if (year == record.getYear() && month == record.getMonth() && day == record.getDay()) {
                return i;
            }
        }
        return 0;
    }

    private void initData() {
        // The stored time is in seconds; a zero result falls back to the current time in
        // initDataByMills.
        long mills = TbInjectRecord.getInstance().getLastInjectTime() * 1000l;
        initDataByMills(mills);
        bindData();

    }

    private void initDataByMills(long mills) {
        // Zero means no reference time, so the current week is loaded.
        if (mills == 0) {
            mills = System.currentTimeMillis();
        }
        daysOfWeek = DateUtil.getDaysOfWeek(mills);
        data = TbInjectRecord.getInstance().getWeekInjectRecord(mills);
        injectReminds = TbInjectRemind.getInstance().getWeekRemind(mills);
    }

    /**
     * 初始化view
     */
    private void initView() {
        mLineChartView.setZoomEnabled(zoomEnable);
        mLineChartView.setZoomType(zoomType);

        mLineChartData = new LineChartData();
        // The top value 70 has a blank label so the axis ends above the 65 guide line without
        // showing a number there.
        String[] yLabels = {"0", "10", "20", "30", "40", "50", "60", ""};
        int[] yValues = {0, 10, 20, 30, 40, 50, 60, 70};
        Axis axisY = ChartUtil.getAxis(yLabels, yValues);
        if (hasAxesNames) {
            axisY.setName("注射量(U)").setHasLines(true)
                    .setHasTiltedLabels(false);
        }
        axisY.setTextColor(getResColor(R.color.text_black_light));

        mLineChartData.setAxisYLeft(axisY);
        // Sets the viewport from the top y value 70 and the 168-hour width so the whole week fits
        // before zooming.
        ChartUtil.setViewPort(mLineChartView, 0, yValues[yValues.length - 1], 168, 0);
        mLineChartView.setLineChartData(mLineChartData);
        isFirstInitChart = true;
    }

    private Line defaultTopLine() {
        Line line = new Line();
        List<PointValue> values = new ArrayList<>();
        for (int i = 0; i <= 168; i++) {
            values.add(new PointValue(i, 65));
        }
        line.setValues(values);
        line.setHasPoints(false);
        line.setColor(getResColor(android.R.color.transparent));
        return line;
    }

    private Line defaultBottomLine() {
        Line line = new Line();
        List<PointValue> values = new ArrayList<>();
        for (int i = 0; i <= 168; i++) {
            values.add(new PointValue(i, 0));
        }
        line.setValues(values);
        line.setHasPoints(false);
        line.setColor(getResColor(android.R.color.transparent));
        return line;
    }

    /**
     * @des 返回X轴坐标值。
     */
    private List<Integer> getXValues() {
        List<Integer> xValues = new ArrayList<>();
        for (Integer i = 0; i <= 168; i++) {
            xValues.add(i);
        }
        return xValues;
    }

    /**
     * @des 返回X轴上显示的label。X轴上显示的是小时，每天的第一个label显示日期
     */
    private List<String> getXLabels() {
        // 7 days × 24 hours gives 168 labels plus the final one, 169 in all, matching the 0..168
        // values from getXValues; hour 0 of each day shows the date instead of a time.
        List<String> xLabels = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            for (int j = 0; j < 24; j++) {
                if (j == 0) {
                    xLabels.add(daysOfWeek.get(i - 1).substring(5));
                } else {
                    xLabels.add(HexUtil.formatNum(j) + ":00");
                }

            }
        }
        xLabels.add("下周");    // 最后一个label显示为 下周
        return xLabels;
    }

    @OnClick(R.id.btn_next_week)     // 后一周View  点击事件
    public void onNextWeekClick(View view) {
        List<String> curWeek = DateUtil.getDaysOfWeek(System.currentTimeMillis());
        // When the shown week already starts on the same day as the current week, there is no
        // later week to show.
        if (daysOfWeek.get(0).equals(curWeek.get(0))) {
            ToastUtil.showToast("还没有记录哦！", 0, 0, Gravity.CENTER);
            return;
        }
        // Two days past the shown week's last day falls inside the following week, which
        // initDataByMills then expands to its seven days.
        long mills = DateUtil.getDateMills(daysOfWeek.get(daysOfWeek.size() - 1), true) + 2 * 24 * 60 * 60 * 1000l;
        initDataByMills(mills);
        bindData();
    }

    @OnClick(R.id.btn_pre_week)      // 前一周View 点击事件
    public void onPreWeekClick(View view) {
        // Two days before the first shown day falls inside the previous week.
        long mills = DateUtil.getDateMills(daysOfWeek.get(0), true) - 2 * 24 * 60 * 60 * 1000l;
        initDataByMills(mills);
        bindData();
    }

    @OnClick(R.id.iv_login_back)
    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getResColor(R.color.bg_action_bar);
    }

}
