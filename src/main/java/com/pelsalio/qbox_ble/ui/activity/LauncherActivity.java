/*
 * Routes app start: with no earlier login it opens the login screen; when logged in and already
 * synced it opens the main screen. Otherwise it registers a SyncListener with AppHelper and waits
 * for onSyncComplete, which opens the main screen and finishes. The listener is removed in
 * onDestroy so a later sync completion does not reach a destroyed activity.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelsalio.android.utils.SyncListener;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.base.CLActivity;

public class LauncherActivity extends CLActivity {
    private UpdateSyncListener mSyncListener;

    /**
     * Bound to the main looper, so anything posted runs on the UI thread.
     */
    protected Handler mHandler;

    {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        if (!AppHelper.getInstance().isLoggedInBefore()) {
            UIUtil.toActivity(this, LoginActivity.class);
            finish();
        } else {  //如果登录上，如果没有同步完操作成功，等待更新操作
            boolean isSynced = AppHelper.getInstance().isSynced();
            if (isSynced) {
                LogUtil.e("@-----------更新用户信息完毕----------------@");
                LogUtil.e("@-----------进入主界面----------------@");
                UIHelper.toMainAty(this);
                finish();
            } else {
                LogUtil.e("@-----------正在更新用户信息----------------@");
                // Kept in a field so onDestroy can unregister the same instance.
                mSyncListener = new UpdateSyncListener();
                AppHelper.getInstance().addSyncListener(mSyncListener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.getInstance().removeSyncListener(mSyncListener);
    }

    @Override
    public void onBackPressed() {
        // Calls appExit before the default back handling, so backing out of the launcher exits the
        // app rather than only closing this screen.
        AppHelper.getInstance().appExit();
        super.onBackPressed();
    }

    /**
     * Posts a sendCmdRunable tagged with title to run on the main thread after 500 ms.
     */
    private void Test(Integer title) {
        //模拟队列请求的效果
        mHandler.postDelayed(new sendCmdRunable(title), 500);
    }

    private class sendCmdRunable implements Runnable {
        private Integer title;
        public sendCmdRunable() {
        }
        public sendCmdRunable(Integer title) {
            this.title = title;
        }
        @Override
        public void run() {
            // Logs five times with the title and current thread name, sleeping 100 ms between
            // entries on whichever thread runs it.
            for (int i = 0; i < 5; i++) {
                try {
                    LogUtil.e("@------" + title + ":标题头：" + Thread.currentThread().getName() + "" +
                            "------@:" + i);
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class UpdateSyncListener implements SyncListener {

        @Override
        public void onSyncStart() {

        }

        @Override
        public void onSyncComplete(final boolean isSuccess) {
            LogUtil.e("@--------UpdateSyncListener onSyncComplete--------------@");
            LogUtil.e("@-----------进入主界面----------------@");

            UIHelper.toMainAty(LauncherActivity.this);
            finish();
        }
    }
}
