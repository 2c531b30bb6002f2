/*
 * Base list adapter that holds its rows in an ArrayList and can add one footer row whose look
 * follows a load state. The state set with setState decides in getCount whether a footer row is
 * counted. getView draws that last row itself and passes every other position to the subclass's
 * getViewNew. The footer it last built is kept, so setFooterViewLoading and setFooterViewText can
 * change it later. Each method that changes the data calls notifyDataSetChanged so the list
 * redraws.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsalio.common.util.AppDevice;
import com.pelsalio.qbox_ble.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CWAdapter<T> extends BaseAdapter {
	public static final int STATE_EMPTY_ITEM = 0;
	public static final int STATE_LOAD_MORE = 1;
	public static final int STATE_NO_MORE = 2;
	public static final int STATE_NO_DATA = 3;
	public static final int STATE_LESS_ONE_PAGE = 4;
	public static final int STATE_NETWORK_ERROR = 5;
	public static final int STATE_OTHER = 6;
	/**
	 * Starts in a state that adds no footer, so a new adapter shows only its data rows.
	 */
	protected int state = STATE_LESS_ONE_PAGE;
	protected int _loadmoreText, _loadFinishText, _noDateText;
	private boolean needFooter = true;
	protected Context mContext;
	protected LayoutInflater mInflater;
	private LinearLayout mFooterView;
	protected ArrayList<T> data = new ArrayList<T>();
	/**
	 * Custom message for the STATE_EMPTY_ITEM footer; when null or empty, the default no-data
	 * string is shown.
	 */
	public String textShow;

	public void setNeedFooter(boolean needFooter) {
		this.needFooter = needFooter;
	}

	public CWAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		_loadmoreText = R.string.loading;
		_loadFinishText = R.string.loading_no_more;
		_noDateText = R.string.error_view_no_data;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	protected View inflaterContertView(int layout) {
		// Inflates with no parent, so the layout params of the root are not applied.
		return mInflater.inflate(layout, null);
	}

	@Override
	public int getCount() {
		// Example with 10 items: STATE_LOAD_MORE, STATE_NO_MORE, STATE_EMPTY_ITEM and
		// STATE_NETWORK_ERROR give 11 rows, the last being the footer; STATE_NO_DATA gives exactly
		// 1 row whatever the data holds; STATE_LESS_ONE_PAGE and unknown states give 10.
		int state = getState();
		switch (state) {
		case STATE_LOAD_MORE:
			return getDataSize() + 1;
		case STATE_NO_MORE:
			return getDataSize() + 1;
		case STATE_EMPTY_ITEM:
			return getDataSize() + 1;
		case STATE_NETWORK_ERROR:
			return getDataSize() + 1;
		case STATE_NO_DATA:
			return 1;
		case STATE_LESS_ONE_PAGE:
			return getDataSize();
		default:
			return getDataSize();
		}
	}
	
	public int getDataSize() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		// Positions past the data, such as the footer row or the single STATE_NO_DATA row, give
		// null, so getViewNew implementations must handle a null item.
		return data.size() > position ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int s = getState();
		// Only the last row in one of the four footer states is built here; in STATE_NO_DATA the
		// lone row goes to getViewNew as position 0 with a null item.
		if (position == (getCount() - 1)
				&& ((s == STATE_LOAD_MORE) || (s == STATE_NO_MORE)
						|| (state == STATE_EMPTY_ITEM) || (s == STATE_NETWORK_ERROR))) {
			// A new footer is inflated every time instead of reusing convertView, and it replaces
			// the one kept for the footer setters.
			mFooterView = (LinearLayout) LayoutInflater
					.from(parent.getContext()).inflate(R.layout.list_cell_footer,
							null);
			ProgressBar progress = (ProgressBar) mFooterView
					.findViewById(R.id.progressbar);
			TextView text = (TextView) mFooterView.findViewById(R.id.text);
			switch (getState()) {
			case STATE_EMPTY_ITEM:
				progress.setVisibility(View.GONE);
				mFooterView.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(textShow))
					text.setText(_noDateText);
				else
					text.setText(textShow);
				break;
			case STATE_LOAD_MORE:
				setFooterViewLoading();
				break;
			case STATE_NO_MORE:
				mFooterView.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				text.setText(_loadFinishText);
				break;
			case STATE_NETWORK_ERROR:
				mFooterView.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				// Chooses between two fixed messages by whether AppDevice reports a network.
				if (AppDevice.hasNetwork()) {
					text.setText("加载出错了");
				} else {
					text.setText("没有可用的网络");
				}

				break;
			default:
				progress.setVisibility(View.GONE);
				mFooterView.setVisibility(View.GONE);
				text.setVisibility(View.GONE);
				break;
			}
			// Runs after the switch, so turning the footer off overrides every state; the row is
			// still counted but hidden.
			if (!needFooter) {
				progress.setVisibility(View.GONE);
				mFooterView.setVisibility(View.GONE);
				text.setVisibility(View.GONE);
			}
			return mFooterView;
		} else {
			// Negative positions are clamped to 0.
			return getViewNew(position < 0 ? 0 : position, convertView, parent);
		}
	}

	public abstract View getViewNew(int position, View convertView,
			ViewGroup parent);
	
	public ArrayList<T> getData() {
		if (data == null) {
			data = new ArrayList<T>();
		}
		return data;
	}

	public void addData(T t) {
		data.add(t);
		notifyDataSetChanged();
	}

	public void addData(T[] t) {
		data.addAll(Arrays.asList(t));
		notifyDataSetChanged();
	}

	public void addData(List<T> data) {
		// A null or empty list adds nothing but still triggers a redraw.
		if (this.data != null && data != null) {
			if (!data.isEmpty()) {
				this.data.addAll(data);
			}
		}
		notifyDataSetChanged();
	}

	public void setData(int index, T t) {
		data.set(index, t);
		notifyDataSetChanged();
	}

	public void removeData(int index) {
		data.remove(index);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	public View getFooterView() {
		return mFooterView;
	}

	public void setFooterViewLoading(String loadMsg) {
		// Needs mFooterView, which exists only after getView has drawn a footer row at least once.
		ProgressBar progress = (ProgressBar) mFooterView
				.findViewById(R.id.progressbar);
		TextView text = (TextView) mFooterView.findViewById(R.id.text);
		mFooterView.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(loadMsg))
			text.setText(_loadmoreText);
		else {
			text.setText(loadMsg);
		}
	}

	public void setFooterViewText(String msg) {
		ProgressBar progress = (ProgressBar) mFooterView
				.findViewById(R.id.progressbar);
		TextView text = (TextView) mFooterView.findViewById(R.id.text);
		mFooterView.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		text.setText(msg);
	}

	public void setFooterViewLoading() {
		setFooterViewLoading("");
	}

	protected void setText(TextView textView, String text, boolean needGone) {
		// Null or empty text leaves the view's current text in place and hides the view only when
		// needGone is set; non-empty text is set without changing visibility.
		if (text == null || TextUtils.isEmpty(text)) {
			if (needGone)
				textView.setVisibility(View.GONE);
		} else {
			textView.setText(text);
		}
	}

	protected void setText(TextView textView, String text) {
		setText(textView, text, false);
	}

}
