/*
 * Shows a web page inside the payment flow: onCreate removes the window title, inflates the
 * layout, then builds the title bar and the WebView, which loads the URL passed in the "key"
 * extra. The "title" int extra picks the heading: 0 or absent gives the user-agreement string, and
 * any other value gives the bank-list string. Links clicked on the page keep loading in the same
 * view, "tel:" links open the dialer instead, and the title bar's back area closes the activity.
 */
package com.fentenix.cardpay.fastpay.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentenix.cardpay.view.res.ResourceUtil;
import com.fentenix.cardpay.fastpay.view.TitleBarView;

/**
 * 通用webview
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommonWebActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar;
    private WebView webView;

    private Context activity;
    private RelativeLayout titleBarLayout;

    private void initTitleBar(){
        View titleBarViewContainer = findViewById(ResourceUtil.getId(this, "fentenix_oneclick_title_bar"));
        titleBar = new TitleBarView(this, titleBarViewContainer);

        // getIntExtra falls back to 0, so a caller that sends no "title" gets the user-agreement
        // heading; the card-number screen sends 1 to get the bank-list heading.
        int titleResId = getIntent().getIntExtra("title", 0) == 0 ? ResourceUtil.getString(this, "user_agreement")
                : ResourceUtil.getString(this, "bank_list");
        titleBar.setTitle(titleResId);
        titleBar.setSubTitle(ResourceUtil.getString(this, "bank_common_sub_title"));
        titleBar.setButtonVisibility(-1, View.GONE);
        titleBarLayout = (RelativeLayout) titleBarViewContainer.findViewById(ResourceUtil.getId(this, "title_bar_layout_back"));
        titleBarLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                finish();
            }});
    }

    private void initWebView() {
        webView = (WebView) findViewById(ResourceUtil.getId(this, "common_web"));
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持JavaScript
        webSettings.setBuiltInZoomControls(false);// 不支持缩放

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        // An empty or missing "key" leaves the view blank, since nothing else loads a page at
        // start.
        String key = getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(key)) {
            loadUrl(key);
        }
    }

    public void loadUrl(String url) {
        // loadUrl is public and may be called before initWebView has run, so it does nothing while
        // webView is still null.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d("", "progress:" + newProgress);
        }
    };


    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // The back key steps back through the page history while there is any; returning true
            // tells the WebView the event was handled here.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && view.canGoBack()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    view.goBack();
                }
                return true;
            }
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never navigates on its own: "tel:" URLs go to
            // the system dialer and every other URL is loaded into this same view, keeping the
            // user inside the activity.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and the layout must be set before
        // initTitleBar and initWebView look up their views by id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(ResourceUtil.getLayout(this, "fentenix_oneclick_common_web_layout"));
        activity = this;
        initTitleBar();
        initWebView();
    }
}
