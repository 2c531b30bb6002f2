/*
 * WebView that enables JavaScript, DOM storage, wide viewport and overview mode, with fullscreen
 * video handled by VideoEnabledWebChromeClient.
 */
package com.pelsalio.android.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 可播放 HTML5 视频的 WebView：开启视频页面需要的 JavaScript 与 DOM 存储，
 * 全屏切换由 VideoEnabledWebChromeClient 完成
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context) {
		super(context);
		// Every constructor calls init, so views built in code and inflated from layouts get the
		// same settings.
		init();
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// With overview mode, the page is laid out at its viewport width and then zoomed out to
		// fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}
}
