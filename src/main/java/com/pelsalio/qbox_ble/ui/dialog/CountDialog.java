/*
 * Alert dialog with x, y and level text fields. The plus and minus buttons change the level by one
 * and then, like the plain button, send all three parsed values to the callback. Values are read
 * from the text fields every time, so edits typed by hand are included.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.pelsalio.common.util.StringUtils;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.ClAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CountDialog extends ClAlertDialog {

	public interface CallBack {
		void onResult(float x, float y, float level);
	}

	private CallBack callback;

	@ViewInject(R.id.et_x)
	private EditText et_x;

	@ViewInject(R.id.et_y)
	private EditText et_y;

	@ViewInject(R.id.et_level)
	private EditText et_level;

	public CountDialog(Context context) {
		super(context);
	}

	@Override
	protected int getTheme() {
		return 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog;
	}

	@OnClick({ R.id.btn_add, R.id.btn, R.id.btn_minus })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add:
			// The field is rewritten from the float, so typing "2" and pressing plus shows "3.0".
			float l = StringUtils.toFloat(et_level.getText().toString(), 0);
			l = l + 1;
			et_level.setText(l + "");
			setResult();
			break;

		case R.id.btn_minus:
			// Minus has no lower limit, so the level can go below zero.
			float level = StringUtils.toFloat(et_level.getText().toString(), 0);
			level = level - 1;
			et_level.setText(level + "");
			setResult();
			break;

		case R.id.btn:
			setResult();
			break;

		default:
			break;
		}

	}

	private void setResult() {
		// Without a callback nothing is parsed or sent, but the plus and minus buttons still
		// update the level text.
		if (callback != null) {
			float level = StringUtils.toFloat(et_level.getText().toString(), 0);
			float x = StringUtils.toFloat(et_x.getText().toString(), 0);
			float y = StringUtils.toFloat(et_y.getText().toString(), 0);
			callback.onResult(x, y, level);
		}
	}

	public void setCallBack(CallBack callback) {
		this.callback = callback;
	}

}
