// Stand-in for com.lee.wheel's WheelTextAdapter: the wheel's adapter, one TextView per TextInfo.
package com.lee.wheel.widget.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class WheelTextAdapter extends BaseAdapter {

	public static class TextInfo {
		public int mIndex;
		public String mText;
		public boolean mChecked;

		public TextInfo(int index, String text, boolean checked) {
			mIndex = index;
			mText = text;
			mChecked = checked;
		}
	}

	private final Context mContext;
	private ArrayList<TextInfo> mData = new ArrayList<TextInfo>();

	public WheelTextAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<TextInfo> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TextInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
		}
		tv.setText(getItem(position).mText);
		return tv;
	}
}
