/*
 * Collects rows in mItems and builds views for them only in commit, so items added later appear
 * after the next commit. Each row's tap handler checks its item's flag at tap time. A flag changed
 * through setClickable after commit therefore takes effect without a rebuild.
 */
package com.pelsalio.qbox_ble.widget.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelsalio.common.util.ConvertUtil;
import com.pelsalio.qbox_ble.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组表格：addBasicItem / addViewItem 添加行，commit() 后显示；
 * 点击可点击的行时回调 ClickListener.onClick(行号, 该行的右箭头)
 */
public class UITableView extends LinearLayout {

	private final List<IListItem> mItems = new ArrayList<IListItem>();
	private ClickListener mClickListener;

	public interface ClickListener {
		void onClick(int index, ImageView iv);
	}

	public UITableView(Context context) {
		this(context, null);
	}

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addBasicItem(BasicItem item) {
		mItems.add(item);
	}

	public void addViewItem(ViewItem item) {
		mItems.add(item);
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * 生成各行
	 */
	public void commit() {
		// Clearing first makes repeated commits rebuild the table instead of appending.
		removeAllViews();
		int minHeight = ConvertUtil.dip2px(getContext(), 48);
		for (int i = 0; i < mItems.size(); i++) {
			final IListItem item = mItems.get(i);
			// The index reported to the listener is the row's position in mItems, in the order
			// items were added.
			final int index = i;
			View row;
			if (item instanceof BasicItem) {
				UserInfoItem basic = new UserInfoItem(getContext());
				basic.setTitle(((BasicItem) item).getTitle());
				row = basic;
			} else {
				// Only addBasicItem and addViewItem add items, so any item that is not a BasicItem
				// is a ViewItem.
				row = ((ViewItem) item).getView();
			}
			row.setMinimumHeight(minHeight);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null && item.isClickable()) {
						// findViewById returns null if the row has no view with the chevron id, so
						// the listener can receive null.
						mClickListener.onClick(index, (ImageView) v.findViewById(R.id.chevron));
					}
				}
			});
			// This comes after setOnClickListener, which makes a view clickable, so this line sets
			// the flag that stays in effect.
			row.setClickable(item.isClickable());
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 设置某个 ViewItem 行是否可点击
	 */
	public void setClickable(View view, boolean clickable) {
		for (IListItem item : mItems) {
			// Matches by view identity and updates every matching ViewItem; rows for BasicItem are
			// not affected.
			if (item instanceof ViewItem && ((ViewItem) item).getView() == view) {
				item.setClickable(clickable);
				view.setClickable(clickable);
			}
		}
	}
}
