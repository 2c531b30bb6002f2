/*
 * Compound status row made of an icon plus a top and a bottom line of text. Construction inflates
 * view_box_status into this layout, binds the annotated fields with xUtils, and takes the icon
 * from the optional TitleImage attribute. BoxSet fills both lines and shows the bottom one; BoxErr
 * replaces the top text with a fixed error message and hides the bottom line.
 */
package com.pelsalio.qbox_ble.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BoxStatusView extends LinearLayout {

	@ViewInject(R.id.tv_content_bottom)
	private TextView tvBottom;
	@ViewInject(R.id.tv_content_top)
	private TextView tvTop;
	@ViewInject(R.id.iv_title)
	private ImageView ivTitle;

	public BoxStatusView(Context context) {
		this(context, null);
	}

	public BoxStatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BoxStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		View.inflate(context, R.layout.view_box_status, this);
		// Injection must follow inflation, because the annotated views are looked up among the
		// children just added.
		ViewUtils.inject(this, this);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.BoxStatusView);
		Drawable image = ta.getDrawable(R.styleable.BoxStatusView_TitleImage);
		ta.recycle();// ta.recycle()一定要调用.
		// Without the attribute, the layout's own image is left in place.
		if (image != null) {
			ivTitle.setImageDrawable(image);
		}
	}

	public void BoxSet(CharSequence top, CharSequence bottom) {
		tvTop.setText(top);
		tvBottom.setText(bottom);
		tvBottom.setVisibility(View.VISIBLE);
	}

	public void BoxErr() {
		tvTop.setText("药盒数据出错");
		tvBottom.setVisibility(View.GONE);
	}
}
