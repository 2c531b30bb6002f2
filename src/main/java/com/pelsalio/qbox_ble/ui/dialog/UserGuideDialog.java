/*
 * A full-screen-height guide overlay that shows an image, with an adjustable top spacer and an
 * adjustable clickable content area. The sizes and the image are set before the dialog is built
 * and are applied in initDialog; a value of zero keeps the layout's own size or image. Tapping the
 * content area or the close button dismisses the dialog first and then calls the shared click
 * listener. Touches on the overlay are also passed to the hosting activity.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.common.util.ConvertUtil;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserGuideDialog extends CLDialog {
	@ViewInject(R.id.btn_close)
	private Button btnClose;
	@ViewInject(R.id.iv)
	private ImageView iv;
	@ViewInject(R.id.tv_content)
	private TextView tvContent;
	@ViewInject(R.id.tv_top)
	private TextView tvTop;
	
	private OnClickListener onclick;
	/**
	 * Height of the top spacer view in dp, converted with dip2px. Zero leaves the layout height
	 * unchanged.
	 */
	private int top;
	/**
	 * Height of the content view in dp. Zero leaves the layout height unchanged.
	 */
	private int contentHeight;

	private int resId;
	

	@Override
	protected void initDialog(Dialog dialog) {
		setDialogGravity(Gravity.CENTER);
		View contentView = inflateContentView(R.layout.dialog_user_guide);
		// Forces the content to be at least as tall as the screen, so the overlay covers the whole
		// screen.
		contentView.setMinimumHeight((int)UIUtil.getScreenHeight());
		if (top != 0) {
			LayoutParams lp = tvTop.getLayoutParams();
			lp.height = ConvertUtil.dip2px(getActivity(), top);
			tvTop.setLayoutParams(lp);
		}
		if (resId != 0) {
			iv.setImageResource(resId);
		}
		if (contentHeight != 0) {
			LayoutParams lp = tvContent.getLayoutParams();
			lp.height = ConvertUtil.dip2px(getActivity(), contentHeight);
			tvContent.setLayoutParams(lp);
		}
		// This click path behaves the same as the close button: dismiss, then the optional
		// listener.
		tvContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if(onclick != null) {
					onclick.onClick(v);
				}
			}
		});

		dialog.setContentView(contentView);
		
		// Forward touches on the guide to the hosting activity
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false marks the touch as not consumed, so the views inside still
				// receive their own clicks.
				getActivity().onTouchEvent(event);
				return false;
			}
		});
	}
		
	@OnClick({ R.id.btn_close})
	public void onClick(View view) {
		dismiss();
		if(onclick != null) {
			onclick.onClick(view);
		}
	}
	
	public void setOnClickListener(OnClickListener onclick) {
		this.onclick = onclick;
	}

	@Override
	protected int getAnimStyle() {
		return R.style.BottomDialogStyleNoAnimTrans;
	}

	public void setTopHeight(int top) {
		this.top = top;
	}
	
	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
	}

	public void setImageId(int resId) {
		this.resId = resId;
	}

	/**
	 * Only delegates to the parent implementation.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
