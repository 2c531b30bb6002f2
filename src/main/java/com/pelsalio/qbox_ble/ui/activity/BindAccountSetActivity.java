/*
 * Binds a phone number and password to an existing account whose id, nickname and avatar arrive as
 * Intent extras, then logs in with the new credentials. The "send code" button checks the number,
 * asks the server through isPhoneExist whether it may be bound, and only then requests an SMS code
 * through getCheckCode. The "finish" button checks every field and posts them through bindPhone.
 * When that succeeds, login runs through AppHelper, and on success posts LOGIN_FINISH, opens the
 * main screen and closes this one. The userId field is set in initData and read later by
 * bindPhone.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelsalio.android.utils.SyncListener;
import com.pelsalio.common.exception.HeaderCodeError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.network.PostParams;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.IvLoadUtil;
import com.pelsalio.common.util.RegularUtil;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.data.bean.StatusApi;
import com.pelsalio.qbox_ble.ui.dialog.SingleButtonDialog;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.CheckCodeButton;
import com.pelsalio.qbox_ble.widget.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 绑定账号设置
 */
public class BindAccountSetActivity extends CLActivity {
    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_check_code)
    private EditText etCode;
    @ViewInject(R.id.btn_send_code)
    private CheckCodeButton btnSendCode ;
    @ViewInject(R.id.et_password)
    private EditText etPassword;
    @ViewInject(R.id.et_confirm_password)
    private EditText etConfirmPassword;
    @ViewInject(R.id.iv_head)
    private CircleImageView ivHead;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    /**
     * Read from the "_user_id_" extra in initData and sent as "user_id" when binding.
     */
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_account_set;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        actionbar.setTitle("账号设置");
        initData();
    }

    /**
     * 1.接收传过来的user_id
     */
    private void initData() {
        userId = getIntent().getStringExtra("_user_id_");
        // finish() does not return, so the nickname and avatar below are still applied even when
        // the id is missing.
        if (TextUtils.isEmpty(userId)) {
            finish();
        }
        String nick = getIntent().getStringExtra("_user_nick_");
        if (!StringUtils.isEmpty(nick)) {
            tvName.setText(nick);
        }
        String head = getIntent().getStringExtra("_user_avatar_");
        IvLoadUtil.getInstance().headUri(head, ivHead);
    }

    @OnClick({R.id.btn_finish, R.id.btn_send_code})
    public void onClick(View view) {
        // Read once for both buttons, because both branches need the phone number.
        final String phone = etPhone.getText().toString();
        switch (view.getId()) {
            case R.id.btn_send_code:
                if (TextUtils.isEmpty(phone) || !RegularUtil.isMobileNO(phone)) {
                    toast("手机号输入有误");
                } else {
                    isPhoneExist(phone);
                }
                break;
            case R.id.btn_finish :
                final String code = etCode.getText().toString();
                final String psw = etPassword.getText().toString();
                final String confirmPsw = etConfirmPassword.getText().toString();
                // The checks run in order and only the first failure is shown. For example, a
                // valid phone and code with passwords "abc" and "abd" reach the last check and
                // show the mismatch toast.
                if (TextUtils.isEmpty(phone) || !RegularUtil.isMobileNO(phone)) {
                    toast("手机号输入有误");
                } else if(TextUtils.isEmpty(code)){
                    toast("请输入验证码");
                }else if(TextUtils.isEmpty(psw)){
                    toast("请输入密码");
                }else if(TextUtils.isEmpty(confirmPsw)){
                    toast("请确认密码");
                }else if(!psw.equals(confirmPsw)){
                    toast("两次输入的密码不一致");

                }else{
                    bindPhone(phone,code,psw);
                }
                break;
        }
    }

    /**
     * 绑定手机号，完成后自动登录
     */
    private void bindPhone(final String phone,String code,final String psw) {
        PostParams params = new PostParams();
        params.add("user_id",userId);
        params.add("phone",phone);
        params.add("code",code);
        params.add("password",psw);
        // phone and psw are final because this callback uses them to log in right after the bind
        // succeeds.
        CallBack callback = new CallBack(){
            @Override
            public void onSuccess(String result) {
                toast("绑定成功");
                // Logs in with the same phone and password that were just bound, so a login
                // failure happens after the binding is already saved.
                login(phone,psw);
            }
        };
        NetApi.newInstance().bindPhone(params,callback,true);
    }

    private void isPhoneExist(final String phone) {
        GetParams params = new GetParams();
        // GetParams takes values by position; here the phone number is the only one.
        params.add(phone);
        CallBack callback = new CallBack(){
            @Override
            public void onSuccess(String result) {
                StatusApi apiRes = GsonUtils.fromJson(result, StatusApi.class);
                // Only status 1 lets a code be requested. Any other status, or a null parse
                // result, shows the "already registered" dialog and sends no SMS.
                if (apiRes != null && apiRes.getStatus() == 1) {
                    getCheckCode(phone);
                }else{
                    SingleButtonDialog dialog = new SingleButtonDialog();
                    dialog.setMsg("该手机号码已注册");
                    dialog.setBtnText("知道了");
                    dialog.show(getSupportFragmentManager(), "");
                }


            }

            @Override
            protected void onError(VolleyError e, boolean hasNet) {
                if (e instanceof HeaderCodeError) {
                    HeaderCodeError error = (HeaderCodeError) e;
                    if (error.error_code == 1007) {
                    }
                }
            }
        };
        NetApi.newInstance().isBind(params,callback,true);
    }

    private void getCheckCode(String phone) {
        GetParams params = new GetParams();
        params.add( phone);
        // The second value "2" is the same fixed value that BindMobileChangeAty sends with its own
        // code request.
        params.add("2");
        CallBack callback = new CallBack(){
            @Override
            public void onSuccess(String result) {
                // The button's code-sent state changes only after the server accepts the request.
                btnSendCode.onGetCheckCodeSuccess();
            }
        };
        NetApi.newInstance().getCheckCode(params,callback,true);
    }

    private void login(String phone, String pwd) {
        // Both outcomes wrap their UI work in runOnUiThread, so toasts and navigation run on the
        // main thread whatever thread calls onSyncComplete.
        AppHelper.getInstance().login(phone, pwd, new SyncListener() {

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
                            // LOGIN_FINISH is posted before the main screen opens and this
                            // activity closes.
                            Event.post(Event.Type.LOGIN_FINISH);
                            UIHelper.toMainAty(BindAccountSetActivity.this);
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // On failure the user stays on this screen with the fields still
                            // filled in.
                            toast("登录失败，数据出错");
                        }
                    });
                }
            }
        });
    }
}
