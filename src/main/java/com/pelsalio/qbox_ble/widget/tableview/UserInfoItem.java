/*
 * A row view with a title, a summary text and a right chevron. The one- and two-argument
 * constructors pass down to the three-argument one. That constructor inflates user_info_item into
 * this view and binds the fields through xUtils injection. The setters and getSummary forward to
 * the child views, and the title can be set as plain text, HTML or a string resource.
 */
package com.pelsalio.qbox_ble.widget.tableview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 用户信息条目
 * 
 */
public class UserInfoItem extends RelativeLayout {

	@ViewInject(R.id.title)
	private TextView tvTitle;
	/**
	 * Public, so callers can also reach the summary TextView directly.
	 */
	@ViewInject(R.id.itemCount)
	public TextView tvSummary;

	@ViewInject(R.id.chevron)
	private ImageView ivRightArrow;

	public UserInfoItem(Context context, AttributeSet attrs, int theme) {
		super(context, attrs, theme);
		// Runs after the superclass constructor so the view exists to inflate into. Inside init,
		// injection follows inflation so the ids resolve.
		init(context, LayoutInflater.from(context), attrs);
	}

	public UserInfoItem(Context context, AttributeSet attrs) {
		// The third argument 0 passes no default style attribute to RelativeLayout.
		this(context, attrs, 0);
	}

	public UserInfoItem(Context context) {
		this(context, null);
	}

	private void init(Context context, LayoutInflater layoutInflater,
			AttributeSet attrs) {
		layoutInflater.inflate(R.layout.user_info_item, this);
		ViewUtils.inject(this, this);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setHtmlTitle(String title) {
		// The title is parsed as HTML, so simple markup in the string renders as styled text.
		tvTitle.setText(Html.fromHtml(title));
	}

	public void setTitle(int title) {
		tvTitle.setText(getResources().getString(title));
	}

	public void setSummary(String summary) {
		tvSummary.setText(summary);
	}

	public void setSummaryColor(int color) {
		tvSummary.setTextColor(color);
	}

	public void setIvRightShow(boolean show) {
		ivRightArrow.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	public void setIvRightGone() {
		ivRightArrow.setVisibility(View.GONE);
	}

	public String getSummary() {
		// Returns the current text as a plain String, dropping any styling spans.
		return tvSummary.getText().toString();
	}
}
