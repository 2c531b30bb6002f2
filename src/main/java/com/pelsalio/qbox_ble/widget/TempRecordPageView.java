/*
 * Shows one day of temperature records as a scrollable column chart, with the day's date in a text
 * view and a button that asks for another day. Construction resolves the four band colours,
 * inflates the page layout, binds the injected views and fixes the chart viewport. setData then
 * stores the item, builds one labelled column per record, adds both axes, hands the data to the
 * chart and resets the zoom. Bars are drawn 5 units above the reading so readings down to -5 ℃
 * stay above the baseline. The Y axis labels subtract the same 5, so the axis still reads in
 * degrees.
 */
package com.pelsalio.qbox_ble.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.TempRecordChartAdapter;
import com.pelsalio.qbox_ble.data.bean.Event;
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
public class TempRecordPageView extends LinearLayout {
	private Context mContext;
	private ColumnChartData mChartData;
	/**
	 * Holds the record item from setData. getColumnData and addAxisX read it, so both need setData
	 * to have run first.
	 */
	private TempRecordChartAdapter.TempRecordItem mTempRecordItem;

	@ViewInject(R.id.chartview_temperature)
	private ColumnChartView mChartView;
	@ViewInject(R.id.tv_date)
	private TextView tvDate;

	// 默认显示的区域
	private float defaultX = 0;
	private float defaultY = 0;
	private float defaultZoomLevel = 1;
	/**
	 * These are fixed viewport bounds in chart units. The top of 45 leaves room above the highest
	 * Y tick at 40, and a left of -1 gives margin before the first column at x = 0.
	 */
	private final float top = 45f;
	private final float left = -1f;
	private final float bottom = 0f;
	private final float right = 100f;

	private int[] colors;
	/**
	 * Ordered from hottest to below zero; getColorByValue picks by index 0 to 3 in this order.
	 */
	private final int[] colorRes = new int[] { R.color.temperature_over,
			R.color.temperature_high, R.color.temperature_normal,
			R.color.temperature_below_zero };

	public TempRecordPageView(Context context) {
		this(context, null);
	}

	public TempRecordPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TempRecordPageView(Context context, AttributeSet attrs, int defStyle) {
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
		// Must follow inflate so the ViewInject ids resolve in the inflated tree. configChartView
		// uses mChartView, so it comes after.
		ViewUtils.inject(this, this);
		configChartView();
	}

	private void configChartView() {
		mChartView.setZoomEnabled(false);
		mChartView.setZoomType(ZoomType.HORIZONTAL);
		Viewport viewport = getViewport();
		mChartView.getMaximumViewport().top = top;
		mChartView.getMaximumViewport().left = left;
		mChartView.setCurrentViewport(viewport);
		mChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		// Disable viewport recalculations
		mChartView.getChartRenderer().setViewportCalculationEnabled(false);
	}

	/**
	 * 不带动画的缩放
	 * 
	 * @param zoomLevel
	 */
	public void setZoomLevel(float x, float y, float zoomLevel) {
		mChartView.setZoomLevel(x, y, zoomLevel);
	}

	/**
	 * 带动画的缩放
	 * 
	 * @param x
	 * @param y
	 * @param zoomLevel
	 */
	public void setZoomLevelWithAnimation(float x, float y, float zoomLevel) {
		mChartView.setZoomLevelWithAnimation(x, y, zoomLevel);
	}

	/**
	 * 设置默认的缩放级别 <br>
	 * 此处为x轴方向上未缩放的
	 */
	public void setDefalutZoomLevel() {
		// Zoom level 1 at 0,0 is the unzoomed view.
		mChartView.setZoomLevelWithAnimation(defaultX, defaultY, defaultZoomLevel);
	}

	private Viewport getViewport() {
		return new Viewport(left, top, right, bottom);
	}

	/**
	 * 传入数据
	 * 
	 * @param item
	 */
	public void setData(TempRecordChartAdapter.TempRecordItem item) {
		mTempRecordItem = item;
		// Must follow the assignment above, because getColumnData reads mTempRecordItem. addAxis
		// then writes into mChartData, so it runs before the data reaches the chart.
		mChartData = getColumnData();

		// 画X轴和Y轴
		tvDate.setText(item.date);
		addAxis();
		mChartView.setColumnChartData(mChartData);
		// Each newly set day starts unzoomed.
		mChartView.setZoomLevel(0, 0, 1);

		invalidate();
	}

	/**
	 * 获得缩放级别
	 * 
	 * 
	 * 每天有20组圈圈 <br>
	 * 
	 * @param numColumns
	 * @return
	 */
	public float getZoomLevelByNumColumns(int numColumns) {
		// Integer division rounds down: 45 columns gives 2, and fewer than 20 gives 0.
		int zoomLevel = numColumns / 20;
		return zoomLevel;
	}

	private void setMaxRight(float maxRight) {
		mChartView.getMaximumViewport().right = maxRight;
	}

	/**
	 * 获取每天的点位置
	 * 
	 * @return
	 */
	private ColumnChartData getColumnData() {
		ColumnChartData columnData = new ColumnChartData();
		// Each record becomes a single-subcolumn column at x index i, matching the X axis value i.
		// An empty list yields a chart with no columns.
		int numColumns = mTempRecordItem.records.size();
		List<Column> columns = new ArrayList<Column>();
		if (numColumns > 0) {
			for (int i = 0; i < numColumns; i++) {
				ArrayList<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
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

	/**
	 * 自动判断显示什么颜色
	 * 
	 * @param value
	 * @return
	 */
	private int getColorByValue(float value) {
		// 减去5度的偏移后再判断
		value = value - 5f;
		// Callers pass reading + 5, so this compares the raw reading. A reading of 27 arrives as
		// 32, goes back to 27, falls in (25, 30] and gets colors[1]. A reading of 0 or below gets
		// colors[3].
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
	 * 生成X轴
	 */
	private void addAxisX() {
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		int numColumns = mTempRecordItem.records.size();
		if (numColumns > 0) {
			for (int i = 0; i < numColumns; i++) {
				float value = i;
				String label = mTempRecordItem.records.get(i).getTime();
				// getTime must be non-null, since its text becomes the tick label.
				AxisValue axisValue = new AxisValue(value, label.toCharArray());
				axisValues.add(axisValue);
			}
		}
		Axis axisX = new Axis();
		axisX.setValues(axisValues);
		mChartData.setAxisXBottom(axisX);
	}

	/**
	 * 生成Y轴
	 */
	private void addAxisY() {
		List<AxisValue> axisYValues = new ArrayList<AxisValue>();
		// Builds nine ticks at heights 0, 5, …, 40, each labelled with its height minus 5. The
		// tick at 20 reads 15, the one at 35 reads 30, and the top tick at 40 shows only the unit.
		for (int i = 0; i < 9f; i++) {
			int value = i * 5;
			if (i == 8f) {
				axisYValues.add(new AxisValue(value, "℃".toCharArray()));
			} else {
				axisYValues.add(new AxisValue(value, ((value - 5) + "").toCharArray()));
			}
		}
		Axis axisY = new Axis().setHasLines(true);
		axisY.setHasTiltedLabels(false);
		axisY.setHasLines(true);
		axisY.setValues(axisYValues);
		mChartData.setAxisYLeft(axisY);
	}

	private SubcolumnValue getSubColumn(float value) {
		// The bar height is the reading plus 5, but the label shows the raw reading. For example,
		// 12.34 is drawn at 17.34 and labelled "12.3℃".
		int color = getColorByValue(5 + value);
		DecimalFormat df = new DecimalFormat("0.0");
		String label = df.format(value) + "℃";
		SubcolumnValue subcolumnValue = new SubcolumnValue(5 + value, color);
		subcolumnValue.setLabel(label);
		return subcolumnValue;
	}

	@OnClick(R.id.btn_select_date)
	public void onClick(View view) {
		// Only posts the event; choosing the day is left to whatever receives
		// SELECT_DAY_TEMP_RECORD.
		Event.post(Event.Type.SELECT_DAY_TEMP_RECORD);
	}

	private Column getValuedColumn(List<SubcolumnValue> values) {
		Column column = new Column(values);
		// Labels are shown on every column, not just the selected one.
		column.setHasLabels(true);
		column.setHasLabelsOnlyForSelected(false);
		return column;
	}
}
