/*
 * Builds every endpoint URL by appending a fixed path to a base host. The base comes from the
 * qbox.host system property when it is set, otherwise isOnline picks the online or debug host. The
 * lookup happens on each call, so setting the property affects every URL built afterwards. The
 * constants at the end are fixed strings, not built from the host.
 */
package com.pelsalio.common.network;

//网络请求接口管理
@SuppressWarnings("unused")
public class NetUrl {

	/**
	 * Both hosts end in a slash, so every path below starts without one.
	 */
	private static String HOST_ONLINE = "http://203.0.113.10:8081/v1/";

	private static String HOST_DEBUG = "http://test.example/v1/";

	/**
	 * true selects HOST_ONLINE; consulted only when qbox.host is unset.
	 */
	private static boolean isOnline = true;

	private static String getDefaultHost() {
		// Example: with no property and isOnline true, activeQBox() returns HOST_ONLINE followed
		// by qbox/active.
		return System.getProperty("qbox.host", isOnline ? HOST_ONLINE : HOST_DEBUG);
	}

	// 激活快舒尔
	public static String activeQBox() {
		return getDefaultHost() + "qbox/active";
	}

	// 保存盒子设置
	public static String saveBoxSetting() {
		return getDefaultHost() + "qbox/save-setting-new";
	}

	// 上传盒子状态
	public static String uploadBoxStatus() {
		return getDefaultHost() + "qbox/status";
	}

	// 上传超温记录
	public static String uploadTempRecord() {
		// Same path as getExceedTemp; NetApi tells them apart only by posting here and using get
		// there.
		return getDefaultHost() + "qbox/temp";
	}

	// 编辑绑定手机号
	public static String editBindPhone() {
		return getDefaultHost() + "qbox/edit_phone";
	}

	// 验证手机号是否绑定过
	public static String isBind() {
		return getDefaultHost() + "qbox/is-bind";
	}

	// 找回密码
	public static String forgetPassword() {
		return getDefaultHost() + "qbox/pwd";
	}

	// 获取胰岛素干货
	public static String getMedicines() {
		return getDefaultHost() + "qbox/medicine";
	}

	// 添加商品
	public static String addMedicines() {
		return getDefaultHost() + "qbox/user-medicine";
	}

	// 上传注射记录
	public static String uploadInjectionRecord() {
		return getDefaultHost() + "qbox/inject";
	}

	// 注册
	public static String register() {
		return getDefaultHost() + "qbox/reg";
	}

	// 登录
	public static String login() {
		return getDefaultHost() + "qbox/login";
	}

	// 第三方授权登录
	public static String loginOauth() {
		return getDefaultHost() + "qbox/login-outh";
	}

	// 绑定手机号
	public static String bindPhone() {
		return getDefaultHost() + "qbox/bind_phone";
	}

	// 编辑用户
	public static String editUserInfo() {
		// Same path as getUserInfo; NetApi sends this one through upload rather than get.
		return getDefaultHost() + "qbox/user";
	}

	public static String getAlarmSettings() {
		return getDefaultHost() + "qbox/setting";
	}

	// 获取用户信息
	public static String getUserInfo() {
		return getDefaultHost() + "qbox/user";
	}

	// 获取胰岛素品牌：
	public static String getMedicineCategory() {
		return getDefaultHost() + "qbox/medicine-category";
	}

	// 获取验证码：
	public static String getCheckCode() {
		return getDefaultHost() + "login/code";
	}

	// 获取所有药品信息：
	public static String getAllMedicineInfo() {
		// Ends with a slash so getAllMedicineV2 can append more segments directly.
		return getDefaultHost() + "qbox/medicine-all/";
	}

	//  搜索用户
	public static String searchUser() {
		return getDefaultHost() + "friend/user-search";
	}

	// 添加关注
	public static String addConcern() {
		return getDefaultHost() + "login/attention";
	}

	// 根据用户获取关注列表；
	public static String getMyConcern() {
		return getDefaultHost() + "users/follows";
	}

	// 取消关注：
	public static String cancelConcern() {
		return getDefaultHost() + "users/attention";
	}

	// 获取广告位：
	public static String getADs() {
		return getDefaultHost() + "qbox/top";
	}

	// 获取社区版块：
	public static String getCommunityForums() {
		return getDefaultHost() + "qbox/forum";
	}

	// 获取帖子列表：
	public static String postListGet() {
		return getDefaultHost() + "qbox/thread";
	}

	// 获取搜索帖子列表：
	public static String postSearchGet() {
		return getDefaultHost() + "qbox/thread-search";
	}

	// 获取超温记录：
	public static String getExceedTemp() {
		return getDefaultHost() + "qbox/temp";
	}

	// 获取超温记录V2
	public static String getExceedTempV2() {
		return getDefaultHost() + "qbox/temp-new";
	}

	// 获取注射记录；
	public static String getInjectRecord() {
		return getDefaultHost() + "qbox/inject-new";
	}

	// 获取提醒记录；
	public static String getInjectRemind() {
		return getDefaultHost() + "qbox/setting-new";
	}

	// 获取提醒记录NEW
	public static String getInjectRemindNew() {
		return getDefaultHost() + "qbox/setting-other";
	}

	//检测更新
	public static String update() {
		return getDefaultHost() + "qbox/check-v";
	}

	// 立即跳转的页面
	public static final String URL_CROSS = "http://video.example/video/intro_video.html";

	/**
	 * Share text: it starts with a comma, so callers supply whatever text comes before it.
	 */
	public static final String URL_DOWNLOAD = ",邀请您来糖趣：60分钟变身糖尿病专家,快去下载吧！http://a.app.qq.com/o/simple.jsp?pkgname=com.pelsalio.tangqu";

}
