/*
 * Draws one day of temperature readings as a colour-coded column chart with hellocharts, one
 * column per record with its time as the X label. setData builds ColumnChartData from the
 * OverTempItem, attaches fixed Y and X axes to it, then hands it to the chart view. Column heights
 * are the reading plus five so values down to -5 stay at or above the baseline, and the Y labels
 * subtract five to match. The viewport is fixed, zoom gestures are off and scrolling is
 * horizontal; callers change zoom only through the zoom methods.
 */
package com.pelsalio.qbox_ble.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.data.bean.OverTempItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

@SuppressLint("HandlerLeak")
public class OverTempViewV3 extends LinearLayout {
    @ViewInject(R.id.chartview_temperature)
    private ColumnChartView mChartView;
    @ViewInject(R.id.tv_date)
    private TextView tvDate;

    private OverTempItem mTempRecordItem;

    private Context mContext;
    private ColumnChartData mChartData;

    private final float top = 45;
    /**
     * Starting half a unit left of zero keeps the first column, placed at x 0, fully inside the
     * view.
     */
    private final float left = -0.5f;
    private final float bottom = 0;
    private final float right = 100;

    /**
     * Target of setDefalutZoomLevel; nothing here changes these from their initial values.
     */
    private float defaultX = 0;
    private float defaultY = 0;
    private float defaultZoomLevel = 1;

    private final int[] colorRes = new int[]{R.color.temperature_over,//
            R.color.temperature_high,//
            R.color.temperature_normal,//
            R.color.temperature_below_zero};
    private int[] colors;

    public OverTempViewV3(Context context) {
        this(context, null);
    }

    public OverTempViewV3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverTempViewV3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        colors = new int[colorRes.length];
        for (int i = 0; i < colorRes.length; i++) {
            colors[i] = mContext.getResources().getColor(colorRes[i]);
        }
        View.inflate(context, R.layout.item_temperature_record_pager, this);
        ViewUtils.inject(this, this);

        configChartView();
    }

    private void configChartView() {
        // Turns off zoom gestures; the zoom methods below call the chart view directly instead.
        mChartView.setZoomEnabled(false);
        mChartView.setZoomType(ZoomType.HORIZONTAL);
        Viewport viewport = getViewport();
        // Widens only the top and left of the maximum viewport; its right edge keeps whatever
        // value the chart view already has.
        mChartView.getMaximumViewport().top = top;
        mChartView.getMaximumViewport().left = left;

        mChartView.setCurrentViewport(viewport);
        mChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        // Turns off automatic viewport fitting so the fixed viewport set above is kept when the
        // data changes.
        mChartView.getChartRenderer().setViewportCalculationEnabled(false);
    }

    public void setZoomLevel(float x, float y, float zoomLevel) {
        mChartView.setZoomLevel(x, y, zoomLevel);
    }

    public void setZoomLevelWithAnimation(float x, float y, float zoomLevel) {
        mChartView.setZoomLevelWithAnimation(x, y, zoomLevel);
    }

    public void setDefalutZoomLevel() {
        mChartView.setZoomLevelWithAnimation(defaultX, defaultY, defaultZoomLevel);
    }

    private Viewport getViewport() {
        return new Viewport(left, top, right, bottom);
    }

    public void setData(OverTempItem item) {
        mTempRecordItem = item;
        // mChartData must exist before addAxis, which writes the axes onto it, and both steps must
        // happen before the data is passed to the view.
        mChartData = getColumnData();
        setDate(item.date);
        addAxis();
        mChartView.setColumnChartData(mChartData);
        invalidate();
    }

    private void setDate(String date) {
        String[] ymd = date.split("-");
        int year = Integer.parseInt(ymd[0]);
        int month = Integer.parseInt(ymd[1]);
        int day = Integer.parseInt(ymd[2]);
        tvDate.setText(year + "年" + month + "月" + day + "日");
    }

    public float getZoomLevelByNumColumns(int numColumns) {
        // Integer division truncates: 45 columns give 2, and fewer than 20 give 0.
        int zoomLevel = numColumns / 20;
        return zoomLevel;
    }

    private void setMaxRight(float maxRight) {
        mChartView.getMaximumViewport().right = maxRight;
    }

    private ColumnChartData getColumnData() {
        ColumnChartData columnData = new ColumnChartData();
        int numColumns = mTempRecordItem.records.size();
        List<Column> columns = new ArrayList<Column>();
        if (numColumns > 0) {
            for (int i = 0; i < numColumns; i++) {
                List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
                float value = mTempRecordItem.records.get(i).getOverTemp();
                SubcolumnValue subColumn = getSubColumn(value);
                values.add(subColumn);
                Column column = getValuedColumn(values);
                columns.add(column);
            }
        }

        columnData.setColumns(columns);
        return columnData;
    }

    private int getColorByValue(float value) {
        // Thresholds apply to the actual reading: at or below 0 picks index 3, up to 25 index 2,
        // up to 30 index 1 and above 30 index 0, so 28 gets the high colour.
        if (value <= 0) {
            return colors[3];
        } else if (value <= 25) {
            return colors[2];
        } else if (value <= 30) {
            return colors[1];
        } else {
            return colors[0];
        }
    }

    private void addAxis() {
        addAxisY();
        addAxisX();
    }

    /**
     * 添加X坐标
     */
    private void addAxisX() {
        List<AxisValue> axisValues = new ArrayList<>();
        int numColumns = mTempRecordItem.records.size();
        if (numColumns > 0) {
            for (int i = 0; i < numColumns; i++) {
                // Each label sits at the column index, matching the order in which getColumnData
                // added the columns.
                float value = i;
                String label = mTempRecordItem.records.get(i).getTime();
                AxisValue axisValue = new AxisValue(value, label.toCharArray());
                axisValues.add(axisValue);
            }
        }
        Axis axisX = new Axis();
        axisX.setValues(axisValues);
        mChartData.setAxisXBottom(axisX);
    }

    /**
     * 添加Y坐标
     */
    private void addAxisY() {
        List<AxisValue> axisYValues = new ArrayList<>();
        // Nine fixed ticks at heights 0 to 40 in steps of 5; each is labelled five lower, so
        // height 10 reads 5, and the top tick at 40 shows ℃ instead of 35.
        for (int i = 0; i < 9; i++) {
            int value = i * 5;
            if (i == 8) {
                axisYValues.add(new AxisValue(value, "℃".toCharArray()));
            } else {
                axisYValues.add(new AxisValue(value, ((value - 5) + "").toCharArray()));
            }
        }
        Axis axisY = new Axis()
                .setHasLines(true);
        axisY.setHasTiltedLabels(false);
        axisY.setHasLines(true);
        axisY.setValues(axisYValues);
        mChartData.setAxisYLeft(axisY);
    }

    private SubcolumnValue getSubColumn(float value) {
        int color = getColorByValue(value);
        DecimalFormat df = new DecimalFormat("0.0");
        String label = df.format(value) + "℃";
        // The height is shifted by five to match the Y labels, while the label keeps the real
        // reading with one decimal, so 27.34 gives a column of 32.34 labelled 27.3℃.
        SubcolumnValue subcolumnValue = new SubcolumnValue(5 + value, color);
        subcolumnValue.setLabel(label);
        return subcolumnValue;
    }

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

    private Column getValuedColumn(List<SubcolumnValue> values) {
        Column column = new Column(values);
        // Labels are drawn on every column, not only on the selected one.
        column.setHasLabels(true);
        column.setHasLabelsOnlyForSelected(false);
        return column;
    }
}
