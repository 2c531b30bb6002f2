/*
 * Common getter for result types whose payload is a list of items.
 */
package com.pelsalio.qbox_ble.data.bean;

import java.util.List;

/**
 * 可缓存的列表数据
 */
public interface ListBase<T> {

	List<T> getList();

}
