/*
 * Abstract list-choice dialog. Subclasses supply the rows through getData and the heading through
 * getTitle; both are read once while the view is built. A tapped row's position is passed to the
 * registered listener, and the cancel text closes the dialog.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.ChooseDialogAdapter;
import com.pelsalio.qbox_ble.base.CLDialog;

import java.util.List;

public abstract class ChooseDialog extends CLDialog implements
		AdapterView.OnItemClickListener {
	public interface OnItemClickListener {
		public void onItemClick(int itemIndex);
	}

	private ListView listview;
	private TextView tvTitle;

	private List<String> data;

	private TextView tvCancel;

	private OnItemClickListener mOnItemClickListener;

	@Override
	protected void initDialog(Dialog dialog) {
		View view = inflateContentView(R.layout.dialog_choose);
		listview = (ListView) view.findViewById(R.id.listview_dialog);
		tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
		tvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);

		data = getData();
		// Null or empty data leaves the list without an adapter, so no rows appear, but the click
		// listener is still attached.
		if (data != null && data.size() > 0) {
			ChooseDialogAdapter adapter = new ChooseDialogAdapter(getActivity());
			adapter.addData(data);
			listview.setAdapter(adapter);
		}

		listview.setOnItemClickListener(this);

		String title = getTitle();
		// An empty or null title hides the title view, so the list starts at the top of the
		// dialog.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		dialog.setContentView(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are dropped when no listener is set, and this method does not dismiss the dialog,
		// so the listener must do that if it is needed.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(position);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	protected abstract List<String> getData();

	protected abstract String getTitle();
}
