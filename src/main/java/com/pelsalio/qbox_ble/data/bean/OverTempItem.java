/*
 * Groups one day's over-temperature records; equality and hashing use only the date string, so two
 * items for the same day match whatever records they hold.
 */
package com.pelsalio.qbox_ble.data.bean;

import java.util.List;

/**
 * 一天的超温记录
 */
public class OverTempItem {

	public String date;// yyyy-MM-dd
	public List<DataTempOver> records;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof OverTempItem))
			return false;
		OverTempItem other = (OverTempItem) o;
		return date == null ? other.date == null : date.equals(other.date);
	}

	@Override
	public int hashCode() {
		return date == null ? 0 : date.hashCode();
	}

}
