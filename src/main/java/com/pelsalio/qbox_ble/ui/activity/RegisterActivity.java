/*
 * Handles both registering a new account and recovering a password; a Mode passed in the intent
 * decides which. The mode sets the title, the path taken to request a verification code, which
 * endpoint receives the final submission, and what happens after success. In register mode, isBind
 * first checks that the phone number is not yet registered before getCheckCode asks for a code;
 * password recovery asks for the code directly. On success, registration logs in automatically
 * after a delay and opens the main screen, while recovery simply finishes.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelsalio.android.utils.SyncListener;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.RegularUtil;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.base.CLTouchHideKbAty;
import com.pelsalio.qbox_ble.data.bean.StatusApi;
import com.pelsalio.qbox_ble.enums.Mode;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.CheckCodeButton;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 注册和找回密码
 */
public class RegisterActivity extends CLTouchHideKbAty {
    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_check_code)
    private EditText etCheckCode;
    @ViewInject(R.id.et_psw)
    private EditText etPsw;
    @ViewInject(R.id.et_confirm_psw)
    private EditText etConfirmPsw;
    @ViewInject(R.id.btn_get_check_code)
    private CheckCodeButton btnGetCheckCode;

    /**
     * The default is replaced in onCreateNew by the intent's "mode" extra. Every later branch
     * compares against this field.
     */
    private Mode mode = Mode.register;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        super.onCreateNew(savedInstanceState);
        // The title string comes from the mode's titleId.
        mode = (Mode) getIntent().getSerializableExtra("mode");
        actionbar.setTitle(mode.titleId);
    }

    @OnClick({R.id.btn_finish, R.id.btn_get_check_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_check_code:
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入手机号");
                } else if (!RegularUtil.isMobileNO(phone)) {
                    toast("手机号输入有误");
                } else {
                    // Register mode checks the number with isBind before requesting a code, and
                    // find_psw requests it at once; any other mode does nothing here.
                    if (mode == Mode.register) {
                        isBind(phone);
                    } else if (mode == Mode.find_psw) {
                        getCheckCode(phone);
                    }
                }
                break;
            case R.id.btn_finish://注册或找回密码
                onRegisterClick();
                break;
        }
    }

    private void onRegisterClick() {
        String phone = etPhone.getText().toString();
        String code = etCheckCode.getText().toString();
        String psw = etPsw.getText().toString();
        String confirmPsw = etConfirmPsw.getText().toString();

        // checkInputEmpty throws a RuntimeException carrying the toast text. The message of the
        // first empty field is therefore shown, in the order phone, code, password, confirmation,
        // and the later checks are skipped.
        try {
            checkInputEmpty(etPhone, "请输入手机号");
            checkInputEmpty(etCheckCode, "请输入验证码");
            checkInputEmpty(etPsw, "请输入密码");
            checkInputEmpty(etConfirmPsw, "请确认密码");
            // Once no field is empty, the checks run as format, then match, then length. For
            // example, "12345" entered twice passes the match check but fails the six-character
            // minimum.
            if (!RegularUtil.isMobileNO(phone)) {
                toast("手机号格式不正确");
            } else if (!psw.equals(confirmPsw)) {
                toast("两次输入的密码不一致");
            } else if (psw.length() < 6) {
                toast("密码长度不能少于6位");
            } else {
                registerOrFindPassword(phone, code, psw);// 注册或找回密码操作
            }
        } catch (RuntimeException e) {
            toast(e.getMessage());
        }
    }

    /**
     * 注册或找回密码
     */
    private void registerOrFindPassword(final String phone, String code, final String psw) {
        // Values are added in the order phone, password, code. The same params object goes to
        // whichever endpoint the mode selects.
        GetParams params = new GetParams();
        params.add(phone);
        params.add(psw);
        params.add(code);

        // Only onSuccess is overridden, so nothing in this class reacts to a failed request.
        CallBack callback = new CallBack() {
            @Override
            public void onSuccess(String result) {
                toast(getString(mode == Mode.register ? R.string.register_success : R.string.find_psw_success));
                // 注册或找回密码成功后调用
                Handler handler = new Handler();
                // Runs 2000 ms after the success toast. The isFinishing check skips login or
                // finish if the activity is already closing by then.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (this == null || isFinishing()) {
                            return;
                        }
                        if (mode == Mode.register) {// 注册成功并自动登陆
                            login(phone, psw);
                        } else {// 找回密码成功返回login界面
                            finish();
                        }
                    }
                }, 2000);

            }
        };

        if (mode == Mode.register) {
            NetApi.newInstance().register(params, callback, true);
        } else if (mode == Mode.find_psw) {
            NetApi.newInstance().forgetPassword(params, callback, true);
        }
    }

    /**
     * Tests the untrimmed text, so a field holding only spaces passes this check.
     */
    private void checkInputEmpty(EditText et, String msg) {
        if (TextUtils.isEmpty(et.getText().toString())) {
            throw new RuntimeException(msg);
        }
    }

    /**
     * A status of 1 means the number is free, and the code is requested. Any other status, and a
     * response GsonUtils cannot parse (null), both produce the "already registered" toast.
     */
    private void isBind(final String phone) {// 检查是否注册
        GetParams params = new GetParams();
        params.add(phone);
        CallBack callback = new CallBack() {
            @Override
            public void onSuccess(String result) {
                StatusApi apiRes = GsonUtils.fromJson(result, StatusApi.class);
                if (apiRes != null && apiRes.getStatus() == 1) {
                    getCheckCode(phone);
                } else {
                    toast("手机号码已注册");
                }
            }
        };

        NetApi.newInstance().isBind(params, callback, true);
    }

    private void getCheckCode(String phone) {
        GetParams params = new GetParams();
        params.add(phone);
        // The second parameter is the mode's type written as text, for example "" + 1 gives "1".
        params.add("" + mode.type);

        CallBack callback = new CallBack() {
            @Override
            public void onSuccess(String result) {
                // The button is told only on success; a failed request leaves it unchanged here.
                btnGetCheckCode.onGetCheckCodeSuccess();
            }
        };

        NetApi.newInstance().getCheckCode(params, callback, true);
    }

    /**
     * Both outcomes post their UI work through runOnUiThread, so toasts and navigation run on the
     * main thread whichever thread reports completion.
     */
    private void login(String phone, String pwd) {// 登陆逻辑
        // 登陆
        AppHelper.getInstance().login(phone, pwd, new SyncListener() {

            @Override
            public void onSyncStart() {
            }

            @Override
            public void onSyncComplete(boolean success) {
                if (success) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            toast("登录成功");
                            // On success the main screen is opened and this one is finished,
                            // leaving neither registration nor login on the back stack from here.
                            UIHelper.toMainAty(RegisterActivity.this);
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
}
