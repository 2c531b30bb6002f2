/*
 * Draws one day of temperature readings as a colour-coded bar chart with MPAndroidChart, one bar
 * per record labelled by its time. setData fills the chart from an OverTempItem. Bars are shifted
 * up by five so readings down to -5 still have non-negative height, and the axis and value
 * formatters shift the labels back. The chart is then zoomed so about eight bars fit on screen.
 * The arrows and the date label do not change data here; they post day-navigation events through
 * Event.
 */
package com.pelsalio.qbox_ble.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.data.bean.DataTempOver;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.data.bean.OverTempItem;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class OverTempView extends LinearLayout {
    @ViewInject(R.id.chart)
    private BarChart mChart;
    @ViewInject(R.id.tv_date)
    private TextView tvDate;

    private OverTempItem mTempRecordItem;

    private Context mContext;

    private final float top = 40;
    /**
     * Offset between reading and bar height: a bar is drawn at the reading minus bottom, and both
     * formatters add bottom back, so a reading of -3 gives a bar of height 2 labelled -3℃.
     */
    private final float bottom = -5;
    private final int maxPageCount = 8; //页面最多显示条数

    /**
     * Ordered hottest to coldest; setData picks index 0 for readings above 30, 1 up to 30, 2 up to
     * 25 and 3 at or below zero.
     */
    private final int[] colorRes = new int[]{R.color.temperature_over,//
            R.color.temperature_high,//
            R.color.temperature_normal,//
            R.color.temperature_below_zero};
    private int[] mColors;

    public OverTempView(Context context) {
        this(context, null);
    }

    public OverTempView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverTempView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mColors = new int[colorRes.length];
        for (int i = 0; i < colorRes.length; i++) {
            // Resolved once here so setData can colour bars without looking up resources each
            // time.
            mColors[i] = mContext.getResources().getColor(colorRes[i]);
        }
        View.inflate(context, R.layout.item_over_temp, this);
        ViewUtils.inject(this, this);

        // Runs after injection because mChart is only set once the layout has been inflated and
        // injected.
        configChartView();
    }

    private void configChartView() {
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("盒子温度正常");
        mChart.setDrawBorders(false);
        mChart.setDrawMarkerViews(false);
        mChart.setGridBackgroundColor(getResources().getColor(android.R.color.transparent));

// scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        /****************** set xAxis begin ****************************/
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(0xffcccccc);
        xAxis.setTextSize(12);
        xAxis.setLabelsToSkip(0);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        /****************** set yAxis begin ****************************/
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.text_black_light));
        leftAxis.setLabelCount(10, false);
        // The plotted range 0 to 45 is in bar-height units, so with the label offset the axis
        // reads -5 to 40.
        leftAxis.setAxisMinValue(0);
        leftAxis.setAxisMaxValue(45);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return String.format("%.0f", value + bottom);
            }
        });

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawAxisLine(false); //隐藏右侧Y轴
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(false);
    }

    public void setData(OverTempItem item) {
        mTempRecordItem = item;
        setDate(item.date);
        mChart.resetTracking();

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        int[] colors = null;
        int numColumns = mTempRecordItem.records.size();
        if (numColumns > 0) {
            colors = new int[numColumns];
            for (int i = 0; i < numColumns; i++) {
                DataTempOver record = mTempRecordItem.records.get(i);
                xVals.add(record.getTime());
                // 柱高从 bottom 起算，使负温度也能显示
                float value = record.getOverTemp() - bottom;
                float v = record.getOverTemp();
                // Colour is chosen from the actual reading, not the shifted bar height; for
                // example 28 is above 25 but not above 30, so it gets the high colour.
                if (v <= 0) {
                    colors[i] = mColors[3];
                } else if (v <= 25) {
                    colors[i] = mColors[2];
                } else if (v <= 30) {
                    colors[i] = mColors[1];
                } else {
                    colors[i] = mColors[0];
                }
                BarEntry entry = new BarEntry(value, i);
                yVals.add(entry);
            }
        }

        BarDataSet barSet;
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        // An empty record list produces BarData whose labels and data sets are both empty, and the
        // zoom below is skipped.
        if (!yVals.isEmpty()) {
            barSet = new BarDataSet(yVals, "DataSet OverTemp");
            barSet.setHighlightEnabled(false);
            barSet.setColors(colors);
            barSet.setValueTextSize(12);
            barSet.setValueFormatter(mValueFormatter);
            barSet.setBarSpacePercent(25f);
            dataSets.add(barSet);
        }

        BarData data = new BarData(xVals, dataSets);
        mChart.setData(data);

        if (!xVals.isEmpty()) {
            mChart.setVisibleXRangeMinimum(maxPageCount);
            mChart.setVisibleXRangeMaximum(xVals.size());
            // The zoom factor is the number of eight-bar pages, rounded up: 20 records give 20 / 8
            // = 2 plus 1, a zoom of 3, while 16 records give exactly 2.
            if (xVals.size() % maxPageCount != 0) {
                mChart.zoom(xVals.size() / maxPageCount + 1, 1, mChart.getWidth() / 2f, mChart.getHeight() / 2f);
            } else {
                mChart.zoom(xVals.size() / maxPageCount, 1, mChart.getWidth() / 2f, mChart.getHeight() / 2f);
            }
        }
        invalidate();
    }

    private void setDate(String date) {
        // Expects a year-month-day string split by hyphens with numeric parts; a missing part or a
        // non-number throws, and parseInt drops leading zeros, so a month of 03 shows as 3.
        String[] ymd = date.split("-");
        int year = Integer.parseInt(ymd[0]);
        int month = Integer.parseInt(ymd[1]);
        int day = Integer.parseInt(ymd[2]);
        tvDate.setText(year + "年" + month + "月" + day + "日");
    }

    /**
     * Undoes the bar offset for the value drawn on each bar, rounding to whole degrees.
     */
    public ValueFormatter mValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return String.format("%.0f℃", value + bottom);
        }
    };

    @OnClick({R.id.iv_pre_day, R.id.tv_date, R.id.iv_next_day})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pre_day: // 点击前一天
                Event.post(Event.Type.PRE_DAY_TEMP_RECORD);
                break;
            case R.id.iv_next_day: // 点击后一天
                Event.post(Event.Type.NEXT_DAY_TEMP_RECORD);
                break;
            case R.id.tv_date: // 打开日历选择当前天
                Event.post(Event.Type.SELECT_DAY_TEMP_RECORD);
                break;
        }
    }
}
