/*
 * Holds a tab's icon resource, title resource and type, all set once in the constructor and only
 * read afterwards through getters.
 */
package com.pelsalio.android.bean;

public class TabItem {

	private int iconRes;
	private int titleRes;
	private int type;

	public TabItem(int iconRes, int titleRes, int type) {
		this.iconRes = iconRes;
		this.titleRes = titleRes;
		this.type = type;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getType() {
		return type;
	}
}
