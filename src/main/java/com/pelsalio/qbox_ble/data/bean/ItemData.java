/*
 * Immutable pair of an icon resource id and a label for one share-dialog entry.
 */
package com.pelsalio.qbox_ble.data.bean;

/**
 * 图标 + 名称 (分享对话框)
 */
public class ItemData {

	private int imageId;
	private String name;

	public ItemData(int imageId, String name) {
		this.imageId = imageId;
		this.name = name;
	}

	public int getImageId() {
		return imageId;
	}

	public String getName() {
		return name;
	}

}
