/*
 * Lists injection records under sticky date headers. Records with the same date string share a
 * header id, so adjacent rows of one date are grouped under one header. Headers show a today or
 * yesterday label for recent dates and the raw date otherwise. Each row shows the medicine name
 * looked up by type, the time and the dose. A top marker shows on headers of the first date group,
 * and a bottom marker on the final row of the last group.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelsalio.common.util.StringUtils;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.viewholder.InjectChildHolder;
import com.pelsalio.qbox_ble.adapter.viewholder.InjectGroupHolder;
import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;
import com.pelsalio.qbox_ble.data.bean.DataMedicine;
import com.pelsalio.qbox_ble.db.TbMedicine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class InjectRecordApapterV3 extends BaseAdapter implements StickyListHeadersAdapter {
	private Context mContext;
	/**
	 * setDataList and the second constructor keep the caller's list itself, and updateDatas clears
	 * whatever list is held before copying into it.
	 */
	private List<DataInjectRecord> mList = null;

	public InjectRecordApapterV3(Context context) {
		mContext = context;
		mList = new ArrayList<DataInjectRecord>();
	}

	public InjectRecordApapterV3(Context context, List<DataInjectRecord> injectInfos) {
		mContext = context;
		mList = injectInfos;
	}

	public void setDataList(List<DataInjectRecord> injectInfos) {
		mList = injectInfos;
	}

	public List<DataInjectRecord> getDataList() {
		return mList;
	}

	public void updateDatas(List<DataInjectRecord> injectInfos) {
		if (null == mList) {
			mList = new ArrayList<DataInjectRecord>();
		}
		mList.clear();
		if (injectInfos != null) {
			if (!injectInfos.isEmpty()) {
				mList.addAll(injectInfos);
			}
		}
		notifyDataSetChanged();
	}

	public void addDatas(List<DataInjectRecord> injectInfos) {
		if (null == mList) {
			mList = new ArrayList<DataInjectRecord>();
		}
		mList.addAll(injectInfos);
	}

	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must lie inside the list; no bounds check is made here.
		return null == mList ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == mList) {
			return null;
		}
		
		InjectChildHolder holder;

		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_inject_child, null);
			holder = new InjectChildHolder(convertView);
		} else {
			holder = (InjectChildHolder) convertView.getTag();
		}
		
		// The bottom marker shows only on the final row, and that row is always in the last group.
		if (isLastGroup(position) && position == getCount() - 1) {
			holder.tvBottom.setVisibility(View.VISIBLE);
		} else {
			holder.tvBottom.setVisibility(View.GONE);
		}

		DataInjectRecord injectRecord = (DataInjectRecord) getItem(position);
		
		// When TbMedicine has no medicine of this type, the numeric type is shown as the name.
		String name = String.valueOf(injectRecord.getMedicineType());
		DataMedicine medicine = TbMedicine.getInstance().getMedicineByType(injectRecord.getMedicineType());
		if (medicine != null) {
			name = medicine.getMedicineName();
		}
		holder.tvName.setText(name);
		holder.tvTime.setText(injectRecord.getTime());
		// The dose is shown with a fixed unit suffix appended.
		holder.tvDose.setText(injectRecord.getDose() + "单位");

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (null == mList) {
			return null;
		}
		
		InjectGroupHolder holder;

		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_inject_group, null);
			holder = new InjectGroupHolder(convertView);
		} else {
			holder = (InjectGroupHolder) convertView.getTag();
		}
		
		if (isFirstGroup(position)) {
			holder.tvTop.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the marker's space in the layout, which GONE would remove.
			holder.tvTop.setVisibility(View.INVISIBLE);
		}

		// getGroupString needs a non-null date with at least three dash-separated numeric parts,
		// or split or parseInt throws.
		holder.tv.setText(getGroupString(mList.get(position).getDate()));
		
		convertView.setOnClickListener(null);

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// With no list or an empty date the id is -1, so all such records form one group;
		// otherwise equal date strings give equal hashCodes and share a header.
		return (mList == null || StringUtils.isEmpty(mList.get(position).getDate())) ? -1 : mList.get(position)
				.getDate().hashCode();
	}

	private boolean isFirstGroup(int pos) {
		// A row is in the first group when its header id equals that of row 0.
		return getHeaderId(0) == getHeaderId(pos);
	}

	private boolean isLastGroup(int pos) {
		// An empty list has no last group.
		if (getCount() >= 1) {
			return getHeaderId(getCount() - 1) == getHeaderId(pos);
		}
		return false;
	}

	private String getGroupString(String time) {
		// Expects year, month and day parts in that order; they are compared as numbers, so
		// zero-padded and unpadded parts match alike.
		String[] arr = time.split("-");
		int y = Integer.parseInt(arr[0]);
		int m = Integer.parseInt(arr[1]);
		int d = Integer.parseInt(arr[2]);

		Calendar nowCa = Calendar.getInstance();
		Calendar preCa = Calendar.getInstance();
		// Subtracting a day through Calendar crosses month and year boundaries, so the first day
		// of a month still finds the previous month's last day.
		preCa.add(Calendar.DATE, -1);

		// Calendar months count from 0, hence the +1 to match the parsed month.
		if ((y == nowCa.get(Calendar.YEAR)) && (m == (nowCa.get(Calendar.MONTH) + 1))
				&& (d == nowCa.get(Calendar.DATE))) {
			time = "今天";
		} else if ((y == preCa.get(Calendar.YEAR)) && (m == (preCa.get(Calendar.MONTH) + 1))
				&& (d == preCa.get(Calendar.DATE))) {
			time = "昨天";
		}

		// Dates other than today and yesterday are returned unchanged.
		return time;
	}
}
