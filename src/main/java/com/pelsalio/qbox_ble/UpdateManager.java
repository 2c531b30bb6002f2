/*
 * Checks for a newer app version over the network and reports the outcome with dialogs and toasts.
 * checkUpdate starts the request; its callback parses the reply into mUpdate and calls
 * onFinshCheck, which shows the update dialog or, when isShow is set, an up-to-date toast. Dialogs
 * need mContext to be a CLActivity.
 */
package com.pelsalio.qbox_ble;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.Update;
import com.pelsalio.qbox_ble.ui.dialog.LoadingDialog;
import com.pelsalio.qbox_ble.ui.dialog.TwoButtonDialog;

public class UpdateManager {

    private Context mContext;
    private Update mUpdate;
    /**
     * When false, the loading dialog, the failure toast and the up-to-date toast are suppressed; a
     * new-version dialog still appears.
     */
    private boolean isShow = false;
    private LoadingDialog _waitDialog;

    public UpdateManager(Context context, boolean isShow) {
        mContext = context;
        this.isShow = isShow;
    }

    public boolean haveNew() {
        boolean res = false;
        // Server status 0 marks a newer version; before a successful check mUpdate is null, so
        // this is false.
        if (mUpdate != null && mUpdate.getStatus() == 0) {
            res = true;
        }
        return res;
    }

    public void checkUpdate() {
        if (isShow) {
            showCheckDialog();
        }
        NetApi.newInstance().update(new CallBack() {
            @Override
            public void onSuccess(String result) {
                hideCheckDialog();
                // If fromJson gives null, nothing follows, though the loading dialog is already
                // hidden.
                mUpdate = GsonUtils.fromJson(result, Update.class);
                if (mUpdate != null) {
                    onFinshCheck();
                }
            }

            @Override
            protected void onError(VolleyError error, boolean hasNet) {
                super.onError(error, hasNet);
                hideCheckDialog();
                if (isShow) {
                    showFaileDialog();
                }
            }
        }, false);

    }

    /**
     * checkUpdate 后调用
     */
    private void onFinshCheck() {
        if (haveNew()) {
            showUpdateInfo();
        } else if (isShow) {
            showLatestDialog();
        }
    }

    private void showCheckDialog() {
        if (_waitDialog == null) {
            _waitDialog = new LoadingDialog();
            _waitDialog.setMsg("正在获取新版本信息...");
        }
        // The cast to CLActivity reaches its fragment manager, so a non-CLActivity context fails
        // here.
        _waitDialog.show(((CLActivity)mContext).getSupportFragmentManager(), getClass().getSimpleName());
    }

    private void hideCheckDialog() {
        // Covers isShow being false, when the dialog was never created.
        if (_waitDialog != null) {
            _waitDialog.dismiss();
        }
    }

    private void showUpdateInfo() {

        if (mUpdate != null) {

            new TwoButtonDialog().setTitle("发现新版本").setDetail(mUpdate.getDetail())
                    .setNagativeText("取消").setPositiveText("更新").
                    setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The browser opens only if the server URL passes StringUtils.isURL;
                            // otherwise the tap does nothing.
                            if (StringUtils.isURL(mUpdate.getUrl())) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(mUpdate.getUrl()));
                                mContext.startActivity(intent);
                            }
                        }
                    }).show(((CLActivity)mContext).getSupportFragmentManager(), getClass().getSimpleName());

        }


    }

    private void showLatestDialog() {
        ToastUtil.showToast("已经是最新版本了");
    }

    private void showFaileDialog() {
        ToastUtil.showToast("网络异常，无法获取新版本信息");
    }
}
