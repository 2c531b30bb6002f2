/*
 * Builds an in-app browser in code as a vertical stack: a 2dp progress bar, a WebView that takes
 * the rest of the height, and a row of back and forward buttons. WebView callbacks drive the
 * progress bar, and the buttons step through the WebView's own history. recycleWebView ends the
 * WebView's life.
 */
package com.pelsalio.qbox_ble.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelsalio.android.ui.webview.VideoEnabledWebView;
import com.pelsalio.common.util.ConvertUtil;

/**
 * 内嵌浏览器：加载进度条 + WebView + 底部前进/后退控制栏
 */
public class BrowserLayout extends LinearLayout {

	private VideoEnabledWebView mWebView;
	private ProgressBar mProgressBar;
	private LinearLayout mBrowserController;

	public BrowserLayout(Context context) {
		this(context, null);
	}

	public BrowserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// A maximum of 100 matches the 0 to 100 progress that WebChromeClient reports.
		mProgressBar.setMax(100);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(context, 2)));

		mWebView = new VideoEnabledWebView(context);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				mProgressBar.setProgress(progress);
				// The bar hides when progress reaches 100 and shows again as soon as a new load
				// reports less.
				mProgressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 链接在本页内打开
				view.loadUrl(url);
				// Returning true tells the WebView the link was handled here, so no other app is
				// asked to open it.
				return true;
			}
		});
		// A height of 0 with weight 1 lets the WebView fill whatever the progress bar and the
		// button row leave.
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		mBrowserController = new LinearLayout(context);
		Button btnBack = new Button(context);
		btnBack.setText("后退");
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no history in that direction, a tap does nothing.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});
		Button btnForward = new Button(context);
		btnForward.setText("前进");
		btnForward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}
			}
		});
		// Equal weights split the row's width evenly between the two buttons.
		mBrowserController.addView(btnBack, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mBrowserController.addView(btnForward, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mBrowserController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public void hideBrowserController() {
		mBrowserController.setVisibility(View.GONE);
	}

	/**
	 * Hides the WebView, removes its children, destroys it and drops the reference; the null check
	 * makes repeated calls do nothing. loadUrl needs the WebView, so it must not be called after
	 * this.
	 */
	public void recycleWebView() {
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}
}
