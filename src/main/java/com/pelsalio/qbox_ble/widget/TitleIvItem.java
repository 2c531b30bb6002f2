/*
 * A row view with a title, a middle image and a right chevron. The overridden init runs the
 * parent's init, then inflates view_title_iv into this view and binds the three fields through
 * xUtils injection. The setters forward to those child views, and the title can come from a string
 * or a string resource id.
 */
package com.pelsalio.qbox_ble.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 带图标的标题栏目条目
 * 
 */
public class TitleIvItem extends CWRelativeLayout {

	@ViewInject(R.id.title)
	private TextView tvTitle;

	@ViewInject(R.id.chevron)
	private ImageView ivRightArrow;

	@ViewInject(R.id.iv)
	private ImageView ivMid;

	public TitleIvItem(Context context, AttributeSet attrs, int theme) {
		super(context, attrs, theme);
	}

	public TitleIvItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleIvItem(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context, LayoutInflater layoutInflater,
			AttributeSet attrs) {
		super.init(context, layoutInflater, attrs);

		// Inflating comes before injection so the R.id fields are found in this view's tree.
		layoutInflater.inflate(R.layout.view_title_iv, this);
		ViewUtils.inject(this, this);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setTitle(int title) {
		tvTitle.setText(getResources().getString(title));
	}

	public void setIvMid(int id) {
		ivMid.setImageResource(id);
	}

	public void setIvMidBitMap(Bitmap image) {
		ivMid.setImageBitmap(image);
	}
	
	public ImageView getIvMid (){
		if (ivMid != null){
			return ivMid;
		}
		return null;
	}

	/**
	 * INVISIBLE keeps the chevron's space so the other children stay in place. setIvRightGone
	 * frees that space instead.
	 */
	public void setIvRightShow(boolean show) {
		ivRightArrow.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	public void setIvRightGone() {
		ivRightArrow.setVisibility(View.GONE);
	}
}
