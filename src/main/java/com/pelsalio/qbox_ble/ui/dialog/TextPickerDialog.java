/*
 * A wheel dialog that lets the user pick one string from a list and hands the chosen string to a
 * callback. The title, the list, the starting index and the callback are stored by setters. They
 * are read only when initDialog builds the views, so changes made after that do not reach the
 * wheel. On OK, the wheel's selected position is used directly as an index into the same list that
 * filled the adapter.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.common.util.LogUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLDialog;
import com.lee.wheel.widget.WheelView;
import com.lee.wheel.widget.adapter.WheelTextAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextPickerDialog extends CLDialog {
	
	
	@ViewInject(R.id.wheelview)
	private WheelView wheelview;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	private String title;
	/**
	 * Starts as an empty list, so a dialog shown without setData gets an empty wheel rather than
	 * skipping wheel setup.
	 */
	private List<String> data = new ArrayList<String>();
	/**
	 * Position the wheel is scrolled to when the view is built. It must be a valid index into
	 * data.
	 */
	private int mCurDataIndex = 0;
	private CallBack mCallBack;
	@Override
	protected void initDialog(Dialog dialog) {
		LogUtil.i("TextPickerDialog initDialog.");
		
		// The views are injected from this inflated layout, so tvTitle and wheelview are usable
		// only after the inject call.
		View contentView = inflateContentView(R.layout.dialog_num_picker);
		ViewUtils.inject(this, contentView);
		if (title != null) {
			tvTitle.setText(title);
		}
		
		initWheelView();
		dialog.setContentView(contentView);
	}

	private void initWheelView() {
		if (data != null) {
			wheelview.setScrollCycle(false);
			wheelview.setSoundEffectsEnabled(false);
			WheelTextAdapter adapter = new WheelTextAdapter(getActivity());
			wheelview.setAdapter(adapter);
			ArrayList<WheelTextAdapter.TextInfo> _data = new ArrayList<WheelTextAdapter.TextInfo>();
			// Each TextInfo carries its list index, so wheel position i maps back to data.get(i)
			// when OK is pressed.
			for (int i = 0; i < data.size(); i++) {
				_data.add(new WheelTextAdapter.TextInfo(i, data.get(i), false));
			}
			adapter.setData(_data);
			wheelview.setSelection(mCurDataIndex);
		}
	}
	
	@OnClick({ R.id.btn_ok, R.id.btn_cancel })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			if (mCallBack != null) {
				// The callback runs before dismiss. Cancel dismisses without calling it.
				mCallBack.onResult(data.get(wheelview.getSelectedItemPosition()));
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}


	public void setTitle(String title) {
		this.title = title;
	}
	public void setTitle(int id) {
		this.title = getResources().getString(id);
	}
	

	/**
	 * A null array leaves the previous list in place. Arrays.asList gives a fixed-size view backed
	 * by the caller's array.
	 */
	public void setData(String[] data) {
		if (data != null) {
			this.data = Arrays.asList(data);
		}
	}
	
	/**
	 * Unlike the array overload, null is stored here. initWheelView then skips configuring the
	 * wheel.
	 */
	public void setData(List<String> data) {
		this.data = data;
	}
	
	public void setCurDataIndex(int mCurDataIndex) {
		this.mCurDataIndex = mCurDataIndex;
	}

	public void setCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public interface CallBack {
		void onResult(String text);
	}



	
	
}
