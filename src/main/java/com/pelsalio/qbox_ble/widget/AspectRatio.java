package com.pelsalio.qbox_ble.widget;

/**
 * 宽高比例
 */
public class AspectRatio {
	/** 高/宽 的比例 */
	public final float ratio;
	/** true: 宽固定，高 = 宽 * ratio；false: 高固定，宽 = 高 / ratio */
	public final boolean widthFixed;

	private AspectRatio(float ratio, boolean widthFixed) {
		this.ratio = ratio;
		this.widthFixed = widthFixed;
	}

	/**
	 * ratio is height/width. For example, 0.5 with a fixed width of 400px gives a height of 200px.
	 */
	public static AspectRatio makeAspectRatio(float ratio, boolean widthFixed) {
		return new AspectRatio(ratio, widthFixed);
	}
}
