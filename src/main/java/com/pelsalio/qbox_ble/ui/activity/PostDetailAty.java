/*
 * Shows a forum post in an embedded browser and lets the user share its link through the Umeng
 * share SDK. The caller passes the URL and title as intent extras under the two BUNDLE_KEY
 * constants. The page loads only when StringUtils.isURL accepts the URL; otherwise a toast reports
 * the failure. The action bar's share button sends the URL with a title built from the app name.
 * onActivityResult hands results to UMShareAPI so the SDK can finish flows it started in other
 * activities.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.ShareData;
import com.pelsalio.qbox_ble.umeng.UMShareManager;
import com.pelsalio.qbox_ble.widget.BrowserLayout;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * <pre>
 * 功  能:贴子详情
 *
 * </pre>
 */
public class PostDetailAty extends CLActivity {
    /**
     * Callers put the post's URL and title into the intent extras under these two keys.
     */
    public static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";
    public static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

    @ViewInject(R.id.action_bar)
    private CLActionBar actionBar;
    @ViewInject(R.id.common_web_browser_layout)
    private BrowserLayout mBrowserLayout;

    private String mWebUrl = null;
    private String mWebTitle = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_detail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the browser's WebView once the activity has gone through its own teardown.
        mBrowserLayout.recycleWebView();
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        mWebUrl = getIntent().getStringExtra(BUNDLE_KEY_URL);
        mWebTitle = getIntent().getStringExtra(BUNDLE_KEY_TITLE);
        actionBar.setTitle("帖子详情");
        actionBar.setRightImage(R.drawable.share, shareListener);
        mBrowserLayout.hideBrowserController();
        // An invalid or missing URL leaves the browser empty and only shows a toast. Sharing still
        // uses whatever value mWebUrl holds.
        if (StringUtils.isURL(mWebUrl)) {
            mBrowserLayout.loadUrl(mWebUrl);
        } else {
            ToastUtil.showToast("获取网页地址失败");
        }
    }

    private View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The share title embeds the app name. The post title goes as the content and the post
            // URL as the link.
            String title = String.format("分享了一条[%s]链接", getString(R.string.app_name));
            UMShareManager.share(PostDetailAty.this, title, mWebTitle, mWebUrl, new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    ToastUtil.showToast("分享成功");
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    ToastUtil.showToast("分享失败");
                    if (t != null){
                        LogUtil.e("throw","throw:" + t.getMessage());
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    ToastUtil.showToast("分享取消");
                }
            });
        }
    };

    /**
     * Builds a ShareData from the URL and title, with the app-name share title and the launcher
     * icon as image. The content argument is not read.
     */
    private ShareData getShareData(String url,String title,String content){
        ShareData data = new ShareData();
        data.setShareUrl(url);
        data.setShareTitle(String.format("分享了一条[%s]链接", getString(R.string.app_name)));
        data.setShareContent(title);
        UMImage shareImg = new UMImage(getBaseContext(), R.drawable.ic_launcher);
        data.setShareImg(shareImg);
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng's share flow returns through this callback, so the result must be forwarded here
        // for the share listener to be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        LogUtil.e("result", "onActivityResult");
    }
}
