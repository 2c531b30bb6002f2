// Stand-in for xUtils 2 (com.lidroid.xutils) @OnItemClick: binds a m(AdapterView<?>, View, int, long) method as item-click listener of the AdapterViews value().
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();
}
