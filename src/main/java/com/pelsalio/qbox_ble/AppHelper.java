/*
 * Runs login, data sync and logout, and gives access to the user's bound boxes. login parses the
 * server result; initLoginData stores the session and user, sets the logged-in flag and calls
 * sync, which starts TaskWorkServer to download the medicine list. TaskWorkServer ends by calling
 * onSyncComplete, which notifies the registered listeners and the one per-call listener. synced is
 * false while a sync runs and true once it ends, with either result.
 */
package com.pelsalio.qbox_ble;

import com.android.volley.VolleyError;
import com.pelsalio.android.utils.SyncListener;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.qbox_ble.cloud.TaskWorkServer;
import com.pelsalio.qbox_ble.data.bean.DataBleDevice;
import com.pelsalio.qbox_ble.data.bean.LoginResult;
import com.pelsalio.qbox_ble.db.TbBleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用逻辑: 登录, 同步, 退出, 绑定的药盒
 */
public class AppHelper {

    private static final String KEY_LOGGED_IN = "is_logged_in";

    private static AppHelper instance;

    private boolean synced;
    private final List<SyncListener> syncListeners = new ArrayList<>();
    /**
     * Holds only the latest call's listener; a second sync before completion replaces it.
     */
    private SyncListener syncListener;// 本次同步(登录)的回调

    public static synchronized AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * 手机号登录: qbox/login/{phone}/{password}
     */
    public void login(String phone, String pwd, final SyncListener listener) {
        GetParams params = new GetParams();
        // Order matters: phone and then password fill the two path segments.
        params.add(phone);
        params.add(pwd);
        NetApi.newInstance().login(params, new CallBack() {
            @Override
            public void onSuccess(String response) {
                LoginResult result = GsonUtils.fromJson(response, LoginResult.class);
                // A response that fails to parse or has no user counts as failure; the listener
                // must be non-null, as it is called here and in onError without a check.
                if (result != null && result.user != null) {
                    initLoginData(result, listener);
                } else {
                    listener.onSyncComplete(false);
                }
            }

            @Override
            protected void onError(VolleyError error, boolean hasNet) {
                super.onError(error, hasNet);
                listener.onSyncComplete(false);
            }
        }, true);
    }

    /**
     * 保存登录结果(会话, 用户)并同步数据
     */
    public void initLoginData(LoginResult result, SyncListener listener) {
        AppContext context = AppContext.context();
        context.setSessionId(result.user.getSessionId());
        context.saveUserInfo(result.user);
        // The flag is written before sync, so a later app start syncs again in
        // AppContext.onCreate.
        AppContext.set(KEY_LOGGED_IN, true);
        sync(listener);
    }

    /**
     * 同步数据: 下载药品列表, 下载结束时(onSyncComplete)告知结果
     */
    void sync(SyncListener listener) {
        synced = false;
        // Works on a copy, so adding or removing listeners inside a callback does not disturb the
        // loop; the per-call listener is added only to the copy.
        List<SyncListener> listeners = new ArrayList<>(syncListeners);
        if (listener != null) {
            listeners.add(listener);
        }
        for (SyncListener l : listeners) {
            l.onSyncStart();
        }
        syncListener = listener;
        TaskWorkServer.startService(AppContext.context(), TaskWorkServer.ACTION_GET_MED);
    }

    /**
     * 药品列表下载结束(TaskWorkServer)
     */
    public void onSyncComplete(boolean success) {
        synced = true;// 同步已结束(成功或失败), 启动页不再等待
        List<SyncListener> listeners = new ArrayList<>(syncListeners);
        if (syncListener != null) {
            listeners.add(syncListener);
            // Cleared so the per-call listener is told only once.
            syncListener = null;
        }
        for (SyncListener l : listeners) {
            l.onSyncComplete(success);
        }
    }

    public boolean isLoggedInBefore() {
        return AppContext.get(KEY_LOGGED_IN, false);
    }

    public boolean isSynced() {
        return synced;
    }

    public void addSyncListener(SyncListener listener) {
        syncListeners.add(listener);
    }

    public void removeSyncListener(SyncListener listener) {
        syncListeners.remove(listener);
    }

    public void logout() {
        AppContext.set(KEY_LOGGED_IN, false);
        AppContext.context().clearLoginData();
        // Bound device rows in TbBleDevice are not removed.
        synced = false;
    }

    public void appExit() {
        AppManager.getInstance().exit();
    }

    public String getUserId() {
        return AppContext.context().getLoginUserId();
    }

    /**
     * 已绑定药盒
     */
    public boolean isActived() {
        // The lookup uses the stored user id, which is "" after logout and is queried as it is.
        return !getBleList().isEmpty();
    }

    /**
     * 当前用户绑定的药盒
     */
    public List<DataBleDevice> getBleList() {
        return TbBleDevice.getInstance().getDevices(getUserId());
    }

    public void saveBleDevice(DataBleDevice device) {
        TbBleDevice.getInstance().saveDevice(device);
    }

    public void deleteDevice(String address) {
        TbBleDevice.getInstance().removeDevice(address);
    }
}
