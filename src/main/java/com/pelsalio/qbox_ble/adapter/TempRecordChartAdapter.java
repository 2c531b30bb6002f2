package com.pelsalio.qbox_ble.adapter;

import com.pelsalio.qbox_ble.data.bean.OverTempItem;

/**
 * 温度记录图表页的数据
 */
public class TempRecordChartAdapter {

	/**
	 * 一天的温度记录，与 OverTempItem 同形（date + records）
	 */
	public static class TempRecordItem extends OverTempItem {
	}
}
