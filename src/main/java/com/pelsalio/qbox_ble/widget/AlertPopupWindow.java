/*
 * Shows a message in a full-width popup that closes when its close icon is tapped or by itself
 * three seconds after being shown. The constructor inflates popup_alert, fills in the text, and
 * sets size, focus and a transparent background. Every show override then arms the timer through a
 * Handler message, so showing the popup again while it is visible restarts the three seconds.
 * setContent swaps the text of a popup that has already been built.
 */
package com.pelsalio.qbox_ble.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalio.common.util.ConvertUtil;
import com.pelsalio.qbox_ble.R;

@SuppressLint("ViewConstructor")
public class AlertPopupWindow extends PopupWindow{
	
	private Context context;
	private TextView tvContent;
	
	public AlertPopupWindow(Context context, String content){
		super();
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		View contentView = inflater.inflate(R.layout.popup_alert, null);
		tvContent = (TextView) contentView.findViewById(R.id.popup_alert_tv_content);
		tvContent.setText(content);
		ImageView ivClose = (ImageView) contentView.findViewById(R.id.popup_alert_iv_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A fully transparent drawable gives the popup a background without painting anything over
		// the layout's own.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Exceptions from dismiss are printed and swallowed, so a failure when the timer fires
			// is only logged.
			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private synchronized void startDismissThread() {
		// Removing the pending message first means repeated shows keep a single timer: shown at
		// t=0s and again at t=2s, the popup closes at t=5s, not t=3s.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 3000);
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		startDismissThread();
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		startDismissThread();
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		startDismissThread();
	}
	
	/**
	 * Convenience form that uses the top of the parent's window, offset 70dp down, converted to
	 * pixels by ConvertUtil.
	 */
	public void showAtLocation(View parent) {
		showAtLocation(parent, Gravity.TOP, 0, ConvertUtil.dip2px(context, 70));
	}
	
	public void setContent(String content) {
		if (tvContent != null) {
			tvContent.setText(content);
		}
	}
}
