/*
 * Handles sign-in by phone number and password, or by WeChat or QQ authorization through the share
 * SDK. The phone path checks the input in onLoginClick, then calls AppHelper.login and opens the
 * main screen on success. The authorization path runs loginOther, then umAuthListener,
 * getPlarformInfo, loginOauth, onLoginOauthSuccess and checkBindPhone in that order. The last step
 * either opens BindAccountSetActivity for an account with no phone or loads the login data and
 * opens the main screen. onActivityResult must pass results to mShareAPI so the SDK steps can
 * finish, and a LOGIN_FINISH event closes this screen.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalio.android.utils.SyncListener;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.RegularUtil;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.base.CLTouchHideKbAty;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.data.bean.LoginResult;
import com.pelsalio.qbox_ble.data.logic.LoginLogic;
import com.pelsalio.qbox_ble.enums.Mode;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends CLTouchHideKbAty {

    /**
     * Also filled from the "phone" extra when onNewIntent receives a new intent.
     */
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_psw)
    private EditText etPsw;

    /**
     * Set when an authorization starts so that onResume hides the loading dialog once, on return
     * from the platform's screen.
     */
    private boolean isAuthDlgVisible = false;
    private UMShareAPI mShareAPI = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        super.onCreateNew(savedInstanceState);
        // mShareAPI is only set here, so loginOther, getPlarformInfo and onActivityResult depend
        // on onCreateNew having run first.
        mShareAPI = UMShareAPI.get(this);

        // 密码输入框软键盘的事件处理
        etPsw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action starts a login; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onLoginClick();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the dialog is hidden, so later resumes leave alone any dialog
        // shown for other work.
        if (isAuthDlgVisible) {
            isAuthDlgVisible = false;
            hideLoadDialog();
        }
    }

    /**
     * Forgot-password and register open the same RegisterActivity and differ only in the Mode
     * passed under "mode".
     */
    @OnClick({R.id.btn_login, R.id.layout_login_wechat, R.id.tv_forget_password, R.id.tv_register_new, R.id.layout_login_qq})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                onLoginClick();
                break;
            case R.id.layout_login_wechat:
                loginOther(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.layout_login_qq:
                loginOther(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_forget_password:
                Bundle data = new Bundle();
                data.putSerializable("mode", Mode.find_psw);
                UIUtil.toActivity(this, RegisterActivity.class, data);
                break;
            case R.id.tv_register_new:
                Bundle bundle = new Bundle();
                bundle.putSerializable("mode", Mode.register);
                UIUtil.toActivity(this, RegisterActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String phone = intent.getStringExtra("phone");
        // A missing or empty "phone" extra leaves the field's current text as it is.
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
        }
    }

    // 处理登录输入框信息
    private void onLoginClick() {
        // Both fields are trimmed, so surrounding spaces don't count. The checks stop at the first
        // failure, giving one toast; for example a password typed as " 12345 " trims to 5
        // characters and is rejected by the length check.
        String phone = etPhone.getText().toString().trim();
        String psw = etPsw.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
        } else if (!RegularUtil.isMobileNO(phone)) {
            toast("手机号输入有误");
        } else if (TextUtils.isEmpty(psw)) {
            toast("请输入密码");
        } else if (psw.length() < 6) {
            toast("密码长度不能少于6位");
        } else {
            login(phone, psw);
        }
    }

    // 处理第三方登录
    private void loginOther(SHARE_MEDIA share_media) {
        // The dialog stays up through each later step until a failure callback or the final result
        // hides it.
        showLoadDialog();
        isAuthDlgVisible = true;
        // umAuthListener's onComplete ignores the token data and fetches the profile with a second
        // call in getPlarformInfo.
        mShareAPI.doOauthVerify(this, share_media, umAuthListener);
    }

    /**
     * 获取平台信息
     *
     * @param share_media 平台类型
     */
    private void getPlarformInfo(final SHARE_MEDIA share_media) {
        mShareAPI.getPlatformInfo(this, share_media, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                hideLoadDialog();
                toast("授权错误,获取个人信息失败");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                LogUtil.e("@-----抓取第三方信息------@:" + data.keySet());
                final String openId = data.get("openid");
                // An empty or missing "openid" ends the flow. Name and avatar are optional and are
                // passed on even when null.
                if (TextUtils.isEmpty(openId)) {
                    hideLoadDialog();
                    toast("授权失败,获取个人信息失败");
                } else {
                    final String name = data.get("screen_name");
                    final String head = data.get("profile_image_url");
                    loginOauth(platform, openId, name, head);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                hideLoadDialog();
                toast("取消授权,获取个人信息失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, which uses it to complete the authorization
        // started by doOauthVerify.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private void login(final String username, final String password) {
        // UI work in this listener is posted with runOnUiThread, so it runs on the main thread
        // whichever thread calls onSyncComplete.
        AppHelper.getInstance().login(username, password, new SyncListener() {
            @Override
            public void onSyncStart() {

            }

            @Override
            public void onSyncComplete(boolean isSuccess) {
                if (isSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("登录成功");
                            UIHelper.toMainAty(LoginActivity.this);
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("登录失败，数据出错");
                        }
                    });
                }
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param uid 用户id
     */
    private void loginOauth(final SHARE_MEDIA platform, String uid, final String name, final String head) {
        // Only success is handled here; onLoginOauthSuccess parses the server response.
        CallBack callBack = new CallBack() {
            @Override
            public void onSuccess(String result) {
                onLoginOauthSuccess(result, name, head);
            }
        };
        // QQ is the default, so any platform other than QQ, SINA or WEIXIN maps to the QQ login
        // type. loginOther only starts WEIXIN and QQ.
        LoginLogic.LoginType loginType = LoginLogic.LoginType.QQ;
        if (SHARE_MEDIA.QQ == platform) {
            loginType = LoginLogic.LoginType.QQ;
        } else if (SHARE_MEDIA.SINA == platform) {
            loginType = LoginLogic.LoginType.SINA;
        } else if (SHARE_MEDIA.WEIXIN == platform) {
            loginType = LoginLogic.LoginType.WECHAT;
        }
        LoginLogic.loginOauth(uid, loginType, callBack, true);
    }

    // 第三方登录成功
    private void onLoginOauthSuccess(String result, String name, String head) {
        LogUtil.e("@-----第三方登录 获取信息------@");
        // A response that doesn't parse gives null and ends in a failure toast. The session id is
        // stored before the phone check, so it is set on both branches of checkBindPhone.
        LoginResult loginResult = GsonUtils.fromJson(result, LoginResult.class);
        if (loginResult != null) {
            AppContext.context().setSessionId(loginResult.user.getSessionId());
            checkBindPhone(name, head, loginResult);
        } else {
            hideLoadDialog();
            toast("第三方登录失败，获取个人信息失败");
        }
    }

    // 检查绑定手机号
    private void checkBindPhone(String name, String head, LoginResult loginResult) {
        String phone = loginResult.user.getPhone();
        // A phone of "0" or an empty phone counts as unbound.
        if ("0".equals(phone) || TextUtils.isEmpty(phone)) {   //未绑定手机, 跳转绑定页面
            hideLoadDialog();
            Bundle bundle = new Bundle();
            // BindAccountSetActivity receives the nickname, avatar and user id under these keys.
            // This screen stays open, so a later LOGIN_FINISH event can close it.
            bundle.putString("_user_nick_", name);
            bundle.putString("_user_avatar_", head);
            bundle.putString("_user_id_", loginResult.user.getUserId());
            UIUtil.toActivity(LoginActivity.this, BindAccountSetActivity.class, bundle);
        } else {    //已绑定手机, 初始化数据并登录
            showLoadDialog();
            AppHelper.getInstance().initLoginData(loginResult, new SyncListener() {
                @Override
                public void onSyncStart() {

                }

                @Override
                public void onSyncComplete(boolean isSuccess) {
                    // Success moves to the main screen and finishes this one. Failure only hides
                    // the dialog and shows a toast, so the user can try again.
                    if (isSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadDialog();
                                toast("登录成功");
                                UIHelper.toMainAty(LoginActivity.this);
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadDialog();
                                toast("登录失败，数据出错");
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onEvent(Event event) {
        // Any other event type is ignored.
        if (event.getType() == Event.Type.LOGIN_FINISH) {
            finish();
        }
    }

    /**
     * The first callback of the authorization flow. Error or cancel hides the loading dialog, and
     * completion moves on to getPlarformInfo.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            getPlarformInfo(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            hideLoadDialog();
            toast("授权错误");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            hideLoadDialog();
            toast("取消授权");

        }
    };
}
