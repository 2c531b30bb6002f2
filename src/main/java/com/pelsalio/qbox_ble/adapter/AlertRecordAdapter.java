/*
 * Feeds an ExpandableListView from a list of groups, each a title string plus a list of any child
 * objects. Group rows use the platform's expandable-list item layout showing msg. Child rows use
 * the platform's one-line layout showing String.valueOf(child), so a null child prints "null". The
 * adapter keeps the caller's list reference, so changes to that list show once the list is
 * notified.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒记录：按天分组，组下为当天的记录(以其 toString() 显示)
 */
public class AlertRecordAdapter extends BaseExpandableListAdapter {

	/**
	 * Plain holder with public fields; children starts as an empty list so a group can be added
	 * before it has any rows.
	 */
	public static class Group {
		public String msg;
		public List<Object> children = new ArrayList<Object>();
	}

	private LayoutInflater mInflater;
	private List<Group> mGroups;

	public AlertRecordAdapter(Context context, List<Group> groups) {
		mInflater = LayoutInflater.from(context);
		mGroups = groups;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroups.get(groupPosition).children.size();
	}

	@Override
	public Group getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions and hasStableIds returns false, so an id follows the slot, not
		// the group that happens to sit in it.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is recycled; both platform layouts contain
			// android.R.id.text1, which the next line fills.
			convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).msg);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(getChild(groupPosition,
				childPosition)));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child clicks reach the list's child-click listener.
		return true;
	}

}
