/*
 * Holds one chart's data for the hellocharts library: x and y axis labels, plotted points and a
 * date string. The axis bounds are read off the label lists.
 */
package com.pelsalio.qbox_ble.data.bean;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;

public class AlertRecordBean {

	private List<AxisValue> xItems = new ArrayList<AxisValue>();
	private List<AxisValue> yItems = new ArrayList<AxisValue>();
	private List<PointValue> pointValues = new ArrayList<PointValue>();
	private String date;

	public void setPointValues(List<PointValue> pointValues) {
		this.pointValues = pointValues;
	}

	public List<PointValue> getPointValues() {
		return pointValues;
	}

	public void addPointValue(PointValue pointValue) {
		pointValues.add(pointValue);
	}

	/**
	 * Bounds come from the first and last labels added, so they are the minimum and maximum only
	 * if labels were added in ascending order. An empty list gives 0. Example: addX(0,"a") then
	 * addX(23,"b") gives left 0 and right 23.
	 */
	public float getLeft() {
		return (xItems.isEmpty() ? 0 : xItems.get(0).getValue());
	}

	public float getRight() {
		return (xItems.isEmpty() ? 0 : xItems.get(xItems.size() - 1).getValue());
	}

	public float getBottom() {
		return (yItems.isEmpty() ? 0 : yItems.get(0).getValue());
	}

	public float getTop() {
		return (yItems.isEmpty() ? 0 : yItems.get(yItems.size() - 1).getValue());
	}

	public void addX(float index, String value) {
		xItems.add(new AxisValue(index, value.toCharArray()));
	}

	public void addX(AxisValue item) {
		xItems.add(item);
	}

	/**
	 * The arguments are in the reverse order of addX: label first, then position.
	 */
	public void addY(String value, float index) {
		yItems.add(new AxisValue(index, value.toCharArray()));
	}

	public void addY(AxisValue item) {
		yItems.add(item);
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<AxisValue> getXItems() {
		return xItems;
	}

	public List<AxisValue> getYItems() {
		return yItems;
	}

}
