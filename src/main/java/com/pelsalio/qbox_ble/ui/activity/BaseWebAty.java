/*
 * Hosts a web page whose address arrives in the BUNDLE_KEY_URL intent extra. It keeps every link
 * inside the WebView, copies the page title into the action bar and shows load progress. A
 * VideoEnabledWebChromeClient moves full-screen video between the normal and video layouts, and
 * its callback switches the window to full-screen landscape and back. Back presses go first to the
 * chrome client, then to WebView history, and then to the activity. The WebView is destroyed in
 * onDestroy.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelsalio.android.ui.webview.VideoEnabledWebChromeClient;
import com.pelsalio.android.ui.webview.VideoEnabledWebView;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *WEB页面用此加载，可以监听标题，可以自定义参数传递
 */
public class BaseWebAty extends CLActivity{

    /**
     * Intent extra key for the page address; AboutUsActivity puts asset addresses under it.
     */
    public static final String BUNDLE_KEY_URL ="BUNDLE_KEY_URL";//地址

    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;
    @ViewInject(R.id.webView)
    private VideoEnabledWebView mWebView; // WEB核心组件
    @ViewInject(R.id.bar_loading)
    private ProgressBar barLoading;//进度
    @ViewInject(R.id.nonVideoLayout)
    private View nonVideoLayout;
    @ViewInject(R.id.videoLayout)
    private ViewGroup videoLayout;

    private VideoEnabledWebChromeClient webChromeClient;
    private String mWebUrl = null;// WEB URL

   @Override
    public int getLayoutId() {
       return R.layout.activity_common_web;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
         initWidget();
     }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleWebView();
    }

    /**
     * Hides the WebView, removes its children and destroys it, then nulls the field so a second
     * call does nothing.
     */
    public void recycleWebView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * 初始化网页组件并加载地址
     */
    private void initWidget() {
        mWebUrl = getIntent().getStringExtra(BUNDLE_KEY_URL);
        // An address that fails StringUtils.isURL only shows a toast, leaving webChromeClient null
        // and loading nothing.
        if(StringUtils.isURL(mWebUrl)){
            webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout,videoLayout,null,mWebView){
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // At 100 the bar is hidden; any lower value shows it, so 40 shows the bar at
                    // 40.
                    if (progress == 100) {
                        barLoading.setVisibility(View.GONE);
                        barLoading.setProgress(progress);
                    } else {
                        barLoading.setVisibility(View.VISIBLE);
                        barLoading.setProgress(progress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // The action bar title follows each title the page reports.
                    actionbar.setTitle(title);
                }
            };

            webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
            {
                @Override
                public void toggledFullscreen(boolean fullscreen)
                {
                    // Full screen video: hide the title bar and switch to landscape
                    if (fullscreen)
                    {
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        // Flags are ORed in so that other window flags are kept; the else branch
                        // clears only these two with AND NOT.
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        // The check keeps the SYSTEM_UI_FLAG_ calls off devices below API 14.
                        if (Build.VERSION.SDK_INT >= 14)
                        {
                            //noinspection all
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        actionbar.setVisibility(View.GONE);
                    }
                    else
                    {
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= 14)
                        {
                            //noinspection all
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                        // Leaving full screen always returns to portrait with a visible action
                        // bar, whatever the orientation was before.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
                        actionbar.setVisibility(View.VISIBLE);
                    }

                }
            });

            // Both clients are set before loadUrl so that the first load already reports progress
            // and title.
            mWebView.setWebChromeClient(webChromeClient);
            mWebView.setWebViewClient(new InsideWebViewClient());
            mWebView.loadUrl(mWebUrl);
        }else{
            ToastUtil.showToast("获取网页地址失败");
        }
    }

    @Override
    public void onBackPressed() {
        // Notify the VideoEnabledWebChromeClient, and handle it ourselves if it doesn't handle it
        if (webChromeClient == null || !webChromeClient.onBackPressed()) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Force links to be opened inside WebView and not in Default Browser
            view.loadUrl(url);
            // Loading the address in the same view and returning true keeps every link out of an
            // external browser.
            return true;
        }
    }
}
