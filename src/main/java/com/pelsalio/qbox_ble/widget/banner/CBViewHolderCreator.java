package com.pelsalio.qbox_ble.widget.banner;

/**
 * Factory for holders of type Holder; each createHolder call supplies one.
 */
public interface CBViewHolderCreator<Holder> {
	public Holder createHolder();
}
