/*
 * Serializable forum section bean that exposes an id and a name through getters only.
 */
package com.pelsalio.qbox_ble.data.bean;

import java.io.Serializable;

/**
 * 社区版块
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
