/*
 * One user from a search or follow list; the public fields are named exactly as the JSON keys, so
 * they map without annotations.
 */
package com.pelsalio.qbox_ble.data.bean;

import java.io.Serializable;

/**
 * 搜索/关注的用户
 */
public class SearchUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String user_id;
	public String nick_name;
	public String real_name;
	public String avatar;
	public int sex;// 0 未设置, 1 男, 2 女
	public long birthday;// 秒
	public int is_attention;// 1 已关注

}
