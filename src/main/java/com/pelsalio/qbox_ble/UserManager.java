/*
 * Holds the current login id in memory, backed by an AppContext preference that getLoginId reads
 * only while the cached value is null; setLoginId ignores empty ids.
 */
package com.pelsalio.qbox_ble;

import android.text.TextUtils;

public class UserManager {

    private static UserManager instance = new UserManager();

    public static synchronized UserManager getInstance() {
        if (null == instance) {
            instance = new UserManager();
        }
        return instance;
    }

    private static final String PREF_KEY_LOGIN_ID = "pelsalio.loginid";
    private String lastLoginId = null;

    public void logout() {
        clearLastLoginId();
    }

    public void setLoginId(String lastLoginId) {
        if (!TextUtils.isEmpty(lastLoginId)) {
            this.lastLoginId = lastLoginId;
            AppContext.set(PREF_KEY_LOGIN_ID, this.lastLoginId);
        }
    }

    void clearLastLoginId() {
        // Stores "" rather than null so getLoginId does not reread the preference after logout.
        this.lastLoginId = "";
        AppContext.set(PREF_KEY_LOGIN_ID, this.lastLoginId);
    }

    public String getLoginId() {
        if (null == lastLoginId) {
            lastLoginId = AppContext.get(PREF_KEY_LOGIN_ID, "");
        }
        return lastLoginId;
    }

}
