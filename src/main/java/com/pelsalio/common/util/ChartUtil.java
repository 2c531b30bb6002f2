/*
 * Builds hellocharts line-chart pieces: styled Line objects, axes from labels and numeric
 * positions, and a fixed viewport. Callers create lines with getLine and attach axes to a
 * LineChartData through addAsix, whose array form delegates to getAxis. They then set the visible
 * area with setViewPort.
 */
package com.pelsalio.common.util;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;

public class ChartUtil {
	
	/**
	 * 得到线
	 * @param values
	 * @param color
	 * @param isFilled
	 */
	public static Line getLine(List<PointValue> values, int color,boolean isFilled){
		Line line = new Line();
		line.setValues(values);
		line.setColor(color);
		line.setFilled(isFilled);
		return line;
	}
	
	/**
	 * Same as the three-argument form, plus whether point labels are drawn and whether segments
	 * connect the points.
	 */
	public static Line getLine(List<PointValue> values, int color,boolean isFilled,boolean defHasLabels,boolean defHasLines){
		Line line = new Line();
		line.setValues(values);
		line.setColor(color);
		line.setFilled(isFilled);
		line.setHasLabels(defHasLabels);
		line.setHasLines(defHasLines);
		return line;
	}
	
	
	/**
	 * 设置视窗的起始位置
	 * @param chartview
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public static void setViewPort(AbstractChartView chartview,float left,float top,float right,float bottom){
		Viewport viewport = new Viewport(left,top,right,bottom);
		// Maximum and current viewports get the same rectangle, so the chart opens showing exactly
		// that range, e.g. left 0 and right 10 show x from 0 to 10.
		chartview.setMaximumViewport(viewport);
		chartview.setCurrentViewport(viewport);
	}
	
	public static void addAsix(LineChartData data,List<AxisValue> xItems,List<AxisValue> yItems,boolean xHasLine,boolean yHasLine){
		List<AxisValue> axisValuesX = new ArrayList<AxisValue>();
		List<AxisValue> axisValuesY = new ArrayList<AxisValue>();
		// Copies the items so the axes hold new lists rather than the caller's lists.
		for(AxisValue axisValue:xItems){
			axisValuesX.add(axisValue);
		}
		for(AxisValue axisValue:yItems){
			axisValuesY.add(axisValue);
		}
		data.setAxisXBottom(new Axis(axisValuesX).setHasLines(xHasLine));
		data.setAxisYLeft(new Axis(axisValuesY).setHasLines(yHasLine));
	}
	
	public static void addAsix(LineChartData data, String[] xLabels,String[] yLabels,int[] xValues,int[] yValues,boolean xHasLine,boolean yHasLine){
		data.setAxisXBottom(getAxis(xLabels,xValues).setHasLines(xHasLine));
		data.setAxisYLeft(getAxis(yLabels, yValues).setHasLines(yHasLine));
	}
	
	
	public static Axis getAxis(String[] lables,int[] values){
		// Values are required; labels may be null or empty, which gives plain numeric axis values.
		if( values == null || values.length == 0 ){
			throw new IllegalArgumentException("values may not be null and size must be bigger than 0 !!!");
		}
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		for(int i=0;i<values.length;i++){
			if(lables == null || lables.length == 0){
				axisValues.add(new AxisValue(values[i]));
			}else{
				// Labels are read at the same index as values, so a non-empty label array must be
				// at least as long as values; e.g. values {0,1,2} with labels {"a","b"} throws
				// ArrayIndexOutOfBoundsException at i=2.
				axisValues.add(new AxisValue(values[i],lables[i].toCharArray()));
			}
		}
		return new Axis(axisValues);
	}
	
	
	/**
	 * List form of the array getAxis, with the same rules for empty values and label length.
	 */
	public static Axis getAxis(List<String> lables,List<Integer> values){
		if( values == null || values.size() == 0 ){
			throw new IllegalArgumentException("values may not be null and size must be bigger than 0 !!!");
		}
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		for(int i=0;i<values.size();i++){
			if(lables == null || lables.size() == 0){
				// Each Integer is unboxed, so a null element throws NullPointerException.
				axisValues.add(new AxisValue(values.get(i).intValue()));
			}else{
				axisValues.add(new AxisValue(values.get(i).intValue(),lables.get(i).toCharArray()));
			}
		}
		return new Axis(axisValues);
	}
	
	
}
