/*
 * Holds app-wide constants; here only the default page size of ten.
 */
package com.pelsalio.common.util;

public class AppConfig {

	public final static int PAGE_SIZE = 10;// 默认分页大小
	
}
