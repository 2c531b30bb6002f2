/*
 * Serializable wrapper around a list of AdInfo, so the whole list can be stored as one object; it
 * keeps the list it is given.
 */
package com.pelsalio.qbox_ble.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告列表(缓存)
 */
public class AdList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AdInfo> list;

	public AdList(List<AdInfo> list) {
		this.list = list;
	}

	public List<AdInfo> getList() {
		return list;
	}

}
