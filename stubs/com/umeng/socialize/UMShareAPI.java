// Stand-in for the Umeng social UMShareAPI: third-party sign-in is a service we do not rebuild.
// It answers from one settable account (setAccount(openid, name, avatar), e.g. set by a test):
// doOauthVerify -> onComplete, getPlatformInfo -> onComplete with "openid", "screen_name", "profile_image_url".
// With no account set, both answer onCancel (the user backed out of the platform's screen).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;

	private static final UMShareAPI sInstance = new UMShareAPI();
	private static Map<String, String> sAccount;

	/** 设置第三方平台返回的账号; openid 为 null 时清除 */
	public static void setAccount(String openid, String name, String avatar) {
		if (openid == null) {
			sAccount = null;
			return;
		}
		Map<String, String> account = new HashMap<String, String>();
		account.put("openid", openid);
		account.put("screen_name", name);
		account.put("profile_image_url", avatar);
		sAccount = account;
	}

	public static UMShareAPI get(Context context) {
		return sInstance;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(activity, platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(activity, platform, ACTION_GET_PROFILE, listener);
	}

	/** 真实 SDK 在此接收平台客户端的返回; 这里的回答不经过其它应用, 无事可做 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void answer(Activity activity, final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		// The one account answers for every platform; the Umeng SDK returns each platform's own
		// account.
		final Map<String, String> account = sAccount;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onCancel(platform, action);
				} else {
					listener.onComplete(platform, action, new HashMap<String, String>(account));
				}
			}
		});
	}
}
