/*
 * Draws a full-screen line chart with eight series. Four grey reference lines sit flat at y = 8,
 * 12, 16 and 20. Four coloured series each have 31 randomly generated points that wobble around
 * the same levels. The X axis covers 0 to 30 and is labelled from the days_30 array. The Y axis
 * covers 4 to 24 and shows a label from the time_hour array every fourth tick. The viewport is
 * fixed by hand and zoomed three times around the first grey line's first point, and user zooming
 * is turned off.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 智能注射笔Chart图表
 */
public class ChartActivity extends CLActivity {

    /**
     * Used for all four placeholder reference lines.
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#DFDFDF");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chart;
    }

    @ViewInject(R.id.chart)
    private LineChartView chartView;
    /**
     * Created in initChart before setAxis runs, because setAxis attaches both axes to this object.
     */
    private LineChartData data;
    // 四条数据的颜色(数据有则四种颜色)
    private int[] realColors;
    // X轴显示的日期标签
    private String[] xLabels;
    // Y轴显示的时间点标签
    private String[] yLabels;
    // 是否显示Y轴刻度
    private boolean hasYLine = true;
    // 是否显示X轴刻度
    private boolean hasXLine = true;
    // 是否允许缩放
    private boolean zoomEnabled = false;
    // 默认放大倍数
    private final float mDefaultZoomLevel = 3;
    // X轴最大刻度值
    private int xAxisMaxValue = 30;
    // X轴最小刻度值
    private int xAxisMinValue = 0;
    // Y轴最大刻度值
    private int yAxisMaxValue = 24;
    // Y轴最小刻度值
    private int yAxisMinValue = 4;
    // 四条数据的颜色(数据缺省则四种颜色)
    private final int[] scheduledColors = new int[]{
            DEFAULT_COLOR,
            DEFAULT_COLOR,
            DEFAULT_COLOR,
            DEFAULT_COLOR};
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return getResColor(android.R.color.transparent);
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // Index k of realColors colours series k. The array must be filled before initChart,
        // because addLinesWithData reads it.
        final int first = getResColor(R.color.injection_first_time);
        final int second = getResColor(R.color.injection_second_time);
        final int third = getResColor(R.color.injection_third_time);
        final int fourth = getResColor(R.color.injection_fourth_time);
        this.realColors = new int[]{first, second, third, fourth};
        initChart();
    }

    /**
     * 初始化数据图表
     */
    private void initChart() {
        // Grey lines are added first, so data.getLines().get(0) below is the y = 8 reference line
        // and its first point is (0, 8).
        List<Line> lines = new ArrayList<>();
        // 初始化无数据线
        addLinesNoData(lines);
        // 初始化有数据
        addLinesWithData(lines);
        data = new LineChartData(lines);
        // 设置坐标轴
        setAxis();
        data.setBaseValue(Float.POSITIVE_INFINITY);
        chartView.setLineChartData(data);
        // With automatic viewport calculation off, the bounds set below are not recomputed from
        // the points.
        chartView.setViewportCalculationEnabled(false);
        // The viewport spans x 0 to 30 and y 4 to 24. Grey lines run to x = 31, so their ends sit
        // just past the right edge. The random points range from 6 to 21, so they stay inside.
        Viewport v = new Viewport(chartView.getMaximumViewport());
        v.bottom = yAxisMinValue;
        v.top = yAxisMaxValue;
        v.left = xAxisMinValue;
        v.right = xAxisMaxValue;

        chartView.setMaximumViewport(v);
        chartView.setCurrentViewport(v);
        // 只在水平方向缩放
        chartView.setZoomType(ZoomType.HORIZONTAL );
        // The zoom centre is (0, 8). At level 3 roughly a third of the 30-unit X range is visible
        // at once.
        PointValue value = data.getLines().get(0).getValues().get(0);
        // 以第一个点为中心按默认倍数放大图表
        chartView.setZoomLevel(value.getX(), value.getY() , mDefaultZoomLevel);
        // zoomEnabled is false, so the user cannot change the zoom set above.
        chartView.setZoomEnabled(zoomEnabled);
    }


    /**
     * 设置坐标轴数据
     */
    private void setAxis() {
        // X tick i gets xLabels[i], so the length of the array sets the number of X ticks.
        xLabels = getResources().getStringArray(R.array.days_30);
        yLabels = getResources().getStringArray(R.array.time_hour);
        // X轴
        List<AxisValue> axisXValues = new ArrayList<>();
        for (int i = 0; i < xLabels.length; i++) {
            axisXValues.add(new AxisValue(i).setLabel(xLabels[i]));
        }

        List<AxisValue> axisYValues = new ArrayList<>();
        // 24个Point刻度
        for (int i = 0; i < yAxisMaxValue; i++) {
            // 每隔4个才显示数值
            String value = "";
            // Ticks 0 to 23 are created. For example, i = 4 gives div 1 and label yLabels[0], and
            // i = 8 gives yLabels[1]. i = 0 has div 0 and stays blank. Labels appear only at 4, 8,
            // 12, 16 and 20, so time_hour needs at least five entries.
            int mod = i %4;
            int div = i / 4;
            if (mod == 0  && div > 0) {
                value = yLabels[div - 1];
            }
            axisYValues.add(new AxisValue(i).setLabel(value));
        }
        Axis axisX = new Axis(axisXValues).setHasLines(hasXLine);
        Axis axisY = new Axis(axisYValues).setHasLines(hasYLine);
        axisX.setName("X轴(日期)");
        // The Y axis name is only spaces, so no visible title is drawn.
        axisY.setName("  ");
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
    }

    /**
     * 添加无数据的水平线
     */
    private void addLinesNoData(List<Line> lines) {
        // k = 0 to 3 gives y = 8, 12, 16 and 20, one grey line per series.
        for (int k = 0; k < 4; ++k) {
            List<PointValue> values = new ArrayList<>();
            int startPoint = 8;
            int y = startPoint + k * 4;
            values.add(new PointValue(0, y));
            values.add(new PointValue(31, y));
            Line line = new Line(values);
            line.setColor(scheduledColors[k]);
            line.setHasPoints(false);
            line.setStrokeWidth(2);
            lines.add(line);
        }
    }

    /**
     * 添加有数据的线和点
     */
    private void addLinesWithData(List<Line> lines) {
        for (int k = 0; k < 4; ++k) {
            List<PointValue> values = new ArrayList<>();
            int startPoint = 8;
            int y = startPoint + k * 4;
            // A new Random for each series means the points change on every launch.
            Random r = new Random();
            for (int i = 0; i < 31; ++i) {
                // r.nextInt(4) returns 0 to 3, so each point lies between y − 2 and y + 1. For k =
                // 1 (y = 12) that is 10 to 13.
                PointValue value = new PointValue(i, r.nextInt(4) + y - 2);
                /********************测试空心点功能***********************/
                values.add(value);
            }
            Line line = new Line(values);
            line.setColor(realColors[k]);
            line.setHasLabels(true);
            // Value labels are drawn only for the point the user selects, not for all 31.
            line.setHasLabelsOnlyForSelected(true);
            line.setHasPoints(true);
            line.setPointRadius(5);
            lines.add(line);
        }
    }


}
