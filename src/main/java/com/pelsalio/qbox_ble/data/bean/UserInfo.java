/*
 * Serializable profile of the logged-in user, including the session id. userId and sessionId
 * accept snake_case or camelCase keys; the other fields carry no annotation, so their Java names,
 * underscores included, serve as the JSON keys.
 */
package com.pelsalio.qbox_ble.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName(value = "user_id", alternate = {"userId"})
	private String userId;

	@SerializedName(value = "session_id", alternate = {"sessionId"})
	private String sessionId;

	/**
	 * Only phone and xuetang have setters here; the other fields expose getters only.
	 */
	private String phone;
	private String avatar;
	private String nick_name;
	private String real_name;
	private int sex;// 0 未设置, 1 男, 2 女
	/**
	 * Multiply by 1000 before using this as a Java millisecond time.
	 */
	private long birthday;// 秒
	/**
	 * Height, weight and blood sugar are kept as text, not numbers.
	 */
	private String height;// cm
	private String weight;// kg
	private String xuetang;// 血糖
	private int user_role_id;// 糖尿病类型

	public String getUserId() {
		return userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getReal_name() {
		return real_name;
	}

	public int getSex() {
		return sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getXuetang() {
		return xuetang;
	}

	public void setXuetang(String xuetang) {
		this.xuetang = xuetang;
	}

	public int getUser_role_id() {
		return user_role_id;
	}

}
