package com.pelsalio.qbox_ble.data.bean;

import de.greenrobot.event.EventBus;

/**
 * 应用内的 EventBus 事件
 */
public class Event {

	public enum Type {
		BLE_CONNECT_STATUS, // 蓝牙连接状态(obj: Boolean)
		BLE_SERVICE_FIND, // 发现蓝牙服务
		BLE_RECEIVE, // 收到蓝牙数据(obj: 数据)
		LOGIN_FINISH, // 登录完成
		QUIT_ACCOUNT, // 退出账号(会话失效)
		USER_CONCERN, // 关注状态变化(obj: SearchUserInfo)
		SUCCESS_ALARM_SET, // 提醒设置成功
		PRE_DAY_TEMP_RECORD, // 超温记录: 前一天
		NEXT_DAY_TEMP_RECORD, // 超温记录: 后一天
		SELECT_DAY_TEMP_RECORD // 超温记录: 选择日期
	}

	private Type type;
	private Object obj;

	public Event(Type type, Object obj) {
		this.type = type;
		this.obj = obj;
	}

	public Type getType() {
		return type;
	}

	public Object getObj() {
		return obj;
	}

	/**
	 * Posts the event with obj set to null.
	 */
	public static void post(Type type) {
		post(type, null);
	}

	/**
	 * Posts to the default EventBus. Subscribers switch on the type and must cast obj to what that
	 * type carries.
	 */
	public static void post(Type type, Object obj) {
		EventBus.getDefault().post(new Event(type, obj));
	}
}
