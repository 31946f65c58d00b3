package com.galraria.hyc.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
    private ProgressBar pbLoading;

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

        setTitle(StringUtils.isEmpty(title) ? "" : title);

        // 分享入口在标题栏右侧；表单等页面传 disableShare="true" 时不显示
        if (!"true".equals(disableShare)) {
            TextView tvRight = setRightText("分享");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
        }

        pbLoading = (ProgressBar) findViewById(R.id.pb_webview);
        webView = (WebView) findViewById(R.id.webview);
        initWebView();

        if (StringUtils.isEmpty(url)) {
            Toast.makeText(this, "页面地址为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // 网页链接留在本页打开；tel:、weixin: 等其他协议交给系统处理
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    Toast.makeText(WebviewActivity.this, "无法打开该链接", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                super.onPageStarted(view, link, favicon);
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                super.onPageFinished(view, link);
                pbLoading.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbLoading.setProgress(newProgress);
                if (newProgress >= 100) {
                    pbLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // 调用方没给标题时用网页自己的标题
                if (StringUtils.isEmpty(title) && !StringUtils.isEmpty(pageTitle)) {
                    title = pageTitle;
                    setTitle(pageTitle);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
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
        oks.show(this);
    }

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
