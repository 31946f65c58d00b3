/*
 * Shows a web page given by the launching intent's extras, with an optional share button in the
 * title bar. onCreate reads the title, url and imageLink extras into fields, then configures the
 * WebView and loads the url. showShare later reuses those same fields for the share panel. The
 * back key, pause, resume and destroy are routed to the WebView while it exists; after onDestroy
 * the field is null and every handler skips it.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.utils.StringUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 网页浏览：资讯、推送文章和商户申请表单
 * Extras: title, url, imageLink (分享配图), disableShare ("true" 时不显示分享)
 */
public class WebviewActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private WebView webView;

    private String title;
    private String url;
    private String imageLink;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBack();

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        imageLink = intent.getStringExtra("imageLink");
        String disableShare = intent.getStringExtra("disableShare");

        // A missing title extra gives an empty title rather than null.
        setTitle(StringUtils.isEmpty(title) ? "" : title);

        // 分享入口在标题栏右侧；表单等页面传 disableShare="true" 时不显示
        if (!"true".equals(disableShare)) {
            TextView tvRight = setRightText("分享");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
        }

        // The WebView must be configured before loadUrl so the first page already runs with these
        // settings.
        webView = (WebView) findViewById(R.id.webview);
        initWebView();
        webView.loadUrl(url);
    }

    /**
     * Pages run scripts and use DOM storage. They are laid out at their own viewport width and
     * zoomed out to fit the screen.
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // With a WebViewClient installed, links open inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while the shared isClick flag is set. Each accepted click sets the
        // flag and sends the same message to unlockHandler from both branches.
        if (isClick) {
            return;
        }
        isClick = true;
        switch (v.getId()) {
            case R.id.tv_right:
                unlockHandler.sendEmptyMessage(1000);
                showShare();
                break;
            default:
                unlockHandler.sendEmptyMessage(1000);
                break;
        }
    }

    /**
     * 分享当前文章：标题、链接和配图
     */
    private void showShare() {
        // The page title is used as both the share title and the share text, and the page url as
        // both link fields.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(title);
        if (!StringUtils.isEmpty(imageLink)) {
            oks.setImageUrl(imageLink);
        }
        oks.setUrl(url);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 微信好友和朋友圈按网页分享，点开即是文章链接
                if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }
        });
        // Opens the share panel over this activity.
        oks.show(this);
    }

    /**
     * Back pops the WebView's own history first; only when there is none does the activity handle
     * it as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先在网页内后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    /**
     * The WebView is detached from its parent before destroy, then nulled so that later key and
     * lifecycle calls skip it.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
