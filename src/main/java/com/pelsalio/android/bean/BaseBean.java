/*
 * Empty Serializable base that subclasses extend to become serializable with a fixed version id.
 */
package com.pelsalio.android.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
