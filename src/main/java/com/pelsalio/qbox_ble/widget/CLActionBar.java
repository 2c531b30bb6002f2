/*
 * Custom title bar with a title, a left slot and a right slot, each slot holding an image view and
 * a text view. init inflates action_bar and binds the fields. It then installs a back arrow that
 * calls the host Activity's onBackPressed, hides the divider, and adds the layout at full screen
 * width and 50dp high. Each public slot setter shows at most one of that slot's two views, hiding
 * the other, and attaches any click listener it is given.
 */
package com.pelsalio.qbox_ble.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.common.util.ConvertUtil;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * 自定义ActionBar
 * 
 */
public class CLActionBar extends RelativeLayout {
	@ViewInject(R.id.action_bar_main)
	private View main;
	@ViewInject(R.id.iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.iv_right_view)
	private ImageView ivRightView;
	@ViewInject(R.id.tv_left_view)
	private TextView tvLeftView;
	@ViewInject(R.id.tv_right_view)
	private TextView tvRightView;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.action_bar_divider)
	private TextView tvDivider;
	/**
	 * Kept for the back arrow's listener, which needs an Activity to call onBackPressed on.
	 */
	private Context mContext;
	private View view;

	public CLActionBar(Context context) {
		this(context, null);
	}

	public CLActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CLActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.action_bar, null);
		// Fields are bound from the inflated tree before it is attached. This must come before
		// setDefaultBackLogo and setDividerGone, which use the bound views.
		ViewUtils.inject(this, view);
		setDefaultBackLogo();
		setDividerGone();
		// UIUtil.getScreenWidth() is cast to int for the child width; the height is 50dp converted
		// to pixels by ConvertUtil.
		addView(view, (int) UIUtil.getScreenWidth(),
				ConvertUtil.dip2px(context, 50));
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setTitle(int id) {
		tvTitle.setText(id);
	}
	
	public void setRightViewGone() {
		ivRightView.setVisibility(GONE);	
		tvRightView.setVisibility(GONE);	
	}
	public void setRightImageVisible() {
		ivRightView.setVisibility(VISIBLE);	
		tvRightView.setVisibility(GONE);
	}
	public void setRightTextVisible() {
		ivRightView.setVisibility(GONE);	
		tvRightView.setVisibility(VISIBLE);	
	}
	public void setLeftViewGone() {
		ivBack.setVisibility(GONE);	
		tvLeftView.setVisibility(GONE);	
	}
	public void setRightText(String text, OnClickListener onClickListener) {
		ivRightView.setVisibility(GONE);	
		tvRightView.setVisibility(VISIBLE);		
		tvRightView.setText(text);
		tvRightView.setOnClickListener(onClickListener);	
	}
	/**
	 * Keeps whatever click listener the right text view already had.
	 */
	public void setRightText(String text) {
		ivRightView.setVisibility(GONE);	
		tvRightView.setVisibility(VISIBLE);		
		tvRightView.setText(text);
	}
	
	/**
	 * Only changes the enabled flag; visibility and listener are left untouched.
	 */
	public void setRightTextEnabled(boolean enabled) {
		tvRightView.setEnabled(enabled);
	}
	
	public void setRightText(int id, OnClickListener onClickListener) {
		ivRightView.setVisibility(GONE);	
		tvRightView.setVisibility(VISIBLE);		
		tvRightView.setText(id);
		tvRightView.setOnClickListener(onClickListener);	
	}
	/**
	 * Either shows the right text or hides the whole right slot; the image is hidden in both
	 * cases.
	 */
	public void setRightTextView(boolean isShow) {
		if (isShow) {
			ivRightView.setVisibility(GONE);	
			tvRightView.setVisibility(VISIBLE);
		} else {
			ivRightView.setVisibility(GONE);	
			tvRightView.setVisibility(GONE);
		}
	}
	
	public void setLeftText(String text, OnClickListener onClickListener) {
		ivBack.setVisibility(GONE);	
		tvLeftView.setVisibility(VISIBLE);
		tvLeftView.setText(text);
		tvLeftView.setOnClickListener(onClickListener);
	}

	public void setLeftText(int id, OnClickListener onClickListener) {
		ivBack.setVisibility(GONE);	
		tvLeftView.setVisibility(VISIBLE);
		tvLeftView.setText(id);
		tvLeftView.setOnClickListener(onClickListener);
	}

	public void setRightImage(int id, OnClickListener onClickListener) {
		ivRightView.setVisibility(VISIBLE);	
		tvRightView.setVisibility(GONE);
		ivRightView.setImageResource(id);
		ivRightView.setOnClickListener(onClickListener);
	}

	public void setLeftImage(int id, OnClickListener onClickListener) {
		ivBack.setVisibility(VISIBLE);	
		tvLeftView.setVisibility(GONE);
		ivBack.setImageResource(id);
		ivBack.setOnClickListener(onClickListener);
	}

	/**
	 * Restores the back arrow; if the context is not an Activity, the click does nothing.
	 */
	public void setDefaultBackLogo() {
		setLeftImage(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext != null && mContext instanceof Activity) {
					((Activity) mContext).onBackPressed();
				}
			}
		});
	}

	public void setDividerGone() {
		tvDivider.setVisibility(View.GONE);
	}
}
