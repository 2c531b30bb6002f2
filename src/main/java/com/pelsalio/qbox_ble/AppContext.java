/*
 * Application subclass that keeps the process-wide instance and reads and writes one private
 * SharedPreferences file. onCreate stores the instance, sets up the image loader and, for a user
 * who has logged in before, starts a data sync. Every static accessor goes through that instance,
 * so none of them works before onCreate. Login state is kept as a session id, a user JSON, the
 * user id and the phone; clearLoginData removes these, while the box serial number and refresh
 * times stay.
 */
package com.pelsalio.qbox_ble;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalio.common.util.IvLoadUtil;
import com.pelsalio.qbox_ble.data.bean.UserInfo;

/**
 * 全局 Application: 会话, 当前用户, 药盒序列号与 SharedPreferences
 */
public class AppContext extends Application {

    private static final String PREF_NAME = "qbox_ble";
    private static final String IMAGE_CACHE_DIR = "qbox_ble/images";

    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_BOX_SN = "box_sn";
    /**
     * Prefix joined with the caller's key: key "med" is stored as "refresh_time_med".
     */
    private static final String KEY_REFRESH_TIME = "refresh_time_";

    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the image loader setup and the sync that follow reach the app through
        // context().
        instance = this;
        ImageLoader.getInstance().init(IvLoadUtil.getInstance().getImageLoaderConfiguration(this, IMAGE_CACHE_DIR));
        // 已登录时同步数据(药品列表), 启动页等待同步完成
        if (AppHelper.getInstance().isLoggedInBefore()) {
            AppHelper.getInstance().sync(null);
        }
    }

    public static AppContext context() {
        return instance;
    }

    private static SharedPreferences getPreferences() {
        return instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void set(String key, String value) {
        // apply writes to disk in the background, while get sees the new value at once.
        getPreferences().edit().putString(key, value).apply();
    }

    public static void set(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static String get(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    /**
     * 记录某类数据最后同步(上传/下载)的时间(秒)
     */
    public static void putRefreshTime(String key, long time) {
        getPreferences().edit().putLong(KEY_REFRESH_TIME + key, time).apply();
    }

    public static long getLastRefreshTime(String key) {
        // Returns 0 when this key has never been recorded.
        return getPreferences().getLong(KEY_REFRESH_TIME + key, 0);
    }

    /**
     * 在主线程弹出提示(药盒推送)
     */
    public static void showToastAlert(final String msg) {
        // Posts to the main thread, so callers on any thread can show the toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public String getSessionId() {
        return get(KEY_SESSION_ID, "");
    }

    public void setSessionId(String sessionId) {
        set(KEY_SESSION_ID, sessionId);
    }

    /**
     * 当前登录用户的ID
     */
    public String getLoginUserId() {
        return get(KEY_USER_ID, "");
    }

    public String getPhone() {
        return get(KEY_PHONE, "");
    }

    /** 更换绑定手机: 用户信息中的手机号一起改(我的二维码读它) */
    public void setPhone(String phone) {
        UserInfo user = getUserInfo();
        // Changes the phone inside the stored user JSON; saveUserInfo then also rewrites the
        // separate phone key.
        user.setPhone(phone);
        saveUserInfo(user);
    }

    public String getBoxSN() {
        return get(KEY_BOX_SN, "");
    }

    public void setBoxSN(String boxSN) {
        set(KEY_BOX_SN, boxSN);
    }

    /**
     * 保存当前用户的信息(及其ID, 手机号)
     */
    public void saveUserInfo(UserInfo user) {
        // A single editor, so the JSON, id and phone are applied together.
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(KEY_USER_INFO, new Gson().toJson(user));
        // A null id or phone leaves the previously stored value in place.
        if (user.getUserId() != null) {
            editor.putString(KEY_USER_ID, user.getUserId());
        }
        if (user.getPhone() != null) {
            editor.putString(KEY_PHONE, user.getPhone());
        }
        editor.apply();
    }

    public UserInfo getUserInfo() {
        // With nothing saved, Gson gets null and returns null.
        return new Gson().fromJson(get(KEY_USER_INFO, null), UserInfo.class);
    }

    /**
     * 退出登录: 清除会话与用户
     */
    void clearLoginData() {
        // The box serial number and refresh times are kept.
        getPreferences().edit()
                .remove(KEY_SESSION_ID)
                .remove(KEY_USER_ID)
                .remove(KEY_USER_INFO)
                .remove(KEY_PHONE)
                .apply();
    }
}
