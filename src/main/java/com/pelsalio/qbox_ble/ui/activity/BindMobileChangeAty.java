/*
 * Replaces the logged-in user's bound phone number. The code button and the finish button check
 * the number the same way. The finish button also requires a code of at least six characters, then
 * posts the current login user id with the new number and code. On success the new number is
 * stored in AppContext and returned to the calling screen under the "update_phone" result extra.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.network.PostParams;
import com.pelsalio.common.util.RegularUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.CheckCodeButton;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 更换手机
 */
public class BindMobileChangeAty extends CLActivity {

	@ViewInject(R.id.action_bar)
	private CLActionBar actionbar;
	@ViewInject(R.id.et_tel)
	private EditText etTel;
	@ViewInject(R.id.et_check_code)
	private EditText etCheckCode;
	@ViewInject(R.id.btn_get_check_code)
	private CheckCodeButton btnGetCheckCode;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_mobile_change;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		actionbar.setTitle("更换手机");
	}

	@OnClick({ R.id.btn_finish, R.id.btn_get_check_code })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_finish:
			String phone = etTel.getText().toString();
			String checkCode = etCheckCode.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				toast("请输入手机号");
			} else if (!RegularUtil.isMobileNO(phone)) {
				toast("手机号格式不正确");
			} else if (TextUtils.isEmpty(checkCode)) {
				toast("请输入验证码");
			} else if (checkCode.length() < 6) {
				toast("验证码输入有误");
			} else {
				bindMobile(phone, checkCode);
			}
			break;
		case R.id.btn_get_check_code:
			String tel = etTel.getText().toString();
			if (TextUtils.isEmpty(tel)) {
				toast("请输入手机号");
			} else if (!RegularUtil.isMobileNO(tel)) {
				toast("手机号格式不正确");
			} else {
				getCheckCode(tel);
			}
			break;
		}
	}

	/**
	 * 更新绑定手机号
	 */
	private void bindMobile(final String phone, String checkCode) {
		PostParams params = new PostParams();
		// The user id comes from AppContext's logged-in session, not from the Intent.
		params.add("user_id", AppContext.context().getLoginUserId());
		params.add("phone", phone);
		params.add("code", checkCode);

		NetApi.newInstance().editBindPhone(params, new CallBack() {
			@Override
			public void onSuccess(String result) {
				// The cached phone is updated first, so anything that reads AppContext later sees
				// the new number.
				AppContext.context().setPhone(phone);
				// The launching Intent itself carries the result back. The caller reads
				// "update_phone" in onActivityResult when resultCode is RESULT_OK.
				setResult(RESULT_OK, getIntent().putExtra("update_phone", phone));
				finish();
			}
		}, true);
	}

	/**
	 * 获取验证码
	 */
	private void getCheckCode(String tel) {
		GetParams params = new GetParams();
		params.add(tel);
		// Same positional pair as in BindAccountSetActivity: the phone number followed by the
		// fixed "2".
		params.add("2");
		NetApi.newInstance().getCheckCode(params, new CallBack() {
			@Override
			public void onSuccess(String result) {
				// The button's code-sent state is triggered only on a successful response.
				btnGetCheckCode.onGetCheckCodeSuccess();
			}
		}, true);
	}

}
