/*
 * Moves an HTML5 video into a separate container for fullscreen and restores the normal layout
 * when it ends. onShowCustomView hides the normal content and adds the player view;
 * onHideCustomView, called by WebView or through onBackPressed, reverses this, tells WebView
 * through the stored CustomViewCallback and notifies the optional fullscreen listener.
 * isVideoFullscreen keeps the hide steps from running twice.
 */
package com.pelsalio.android.ui.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 支持网页视频全屏的 WebChromeClient：
 * 视频进入全屏时隐藏普通内容（activityNonVideoView），把视频视图放进 activityVideoView；
 * 退出全屏（或按返回键）时恢复。
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private final View activityNonVideoView;
	private final ViewGroup activityVideoView;
	private final View loadingView;
	private final VideoEnabledWebView webView;

	/**
	 * Set in onShowCustomView and cleared in onHideCustomView; onBackPressed reads it.
	 */
	private boolean isVideoFullscreen;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	/**
	 * @param activityNonVideoView 非全屏时显示的内容（含 webView）
	 * @param activityVideoView    全屏视频的容器
	 * @param loadingView          视频加载中显示的视图，可为 null
	 * @param webView              所属的 WebView
	 */
	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView,
			View loadingView, VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
		this.webView = webView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		isVideoFullscreen = true;
		// Kept so WebView can be told later that the custom view is gone.
		videoViewCallback = callback;
		// INVISIBLE hides the content while keeping its layout size.
		activityNonVideoView.setVisibility(View.INVISIBLE);
		// Fills the container; hiding removes all its children, so it is empty on the next show.
		activityVideoView.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		// Both WebView and onBackPressed can call this; only the first call while fullscreen acts.
		if (!isVideoFullscreen) {
			return;
		}
		isVideoFullscreen = false;
		activityVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.removeAllViews();
		activityNonVideoView.setVisibility(View.VISIBLE);
		if (videoViewCallback != null) {
			// Lets WebView leave fullscreen; set to null so it is called only once.
			videoViewCallback.onCustomViewHidden();
			videoViewCallback = null;
		}
		if (loadingView != null) {
			// The loading view may still be visible from getVideoLoadingProgressView.
			loadingView.setVisibility(View.GONE);
		}
		// Returns focus to the page so key events reach the WebView again.
		webView.requestFocus();
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			// Shown here and hidden again only in onHideCustomView.
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}

	/**
	 * 全屏播放时退出全屏并返回 true；否则返回 false，由调用者自行处理返回键
	 */
	public boolean onBackPressed() {
		if (isVideoFullscreen) {
			onHideCustomView();
			return true;
		}
		return false;
	}
}
