/*
 * Shows an external web page, given as the "thirdparty_link" extra, in a pull-to-refresh WebView,
 * with the title and share data taken from the same intent. initView sets the layout and initData
 * then finds the views, so initData depends on that layout already being set. The page's load
 * progress drives a progress bar and ends the pull-to-refresh state. A load error hides the web
 * view and shows an error image, and tapping that image reloads the page. The isError flag is
 * shared by the WebView callbacks and the click handler, and it decides whether the web view may
 * be shown again.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.ui.view.MoreOperationPopupWindow;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.RefreshUtils;

public class ThirdPartyActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshWebView thirdPartyWebView;
    private LinearLayout thirdPartyLayout;
    private ProgressBar loadProgressBar;
    private ImageView errorImageView;

    /**
     * Set by onReceivedError and cleared by a tap on the error image; while it is true, progress
     * updates do not reveal the web view and page starts do not hide the error image.
     */
    private boolean isError;

    /* Share */
    private MoreOperationPopupWindow sharePopupWindow;
    private String shareTitle;
    private String shareContent;
    private String shareIcon;
    private String shareUrl;
    private String shareImage;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_thirdparty_activity);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // Loaded into the WebView at the end of initData, after the WebView is configured.
        String thirdparty_link = intent.getStringExtra("thirdparty_link");
        shareTitle = intent.getStringExtra("shareTitle");
        shareContent = intent.getStringExtra("shareContent");
        shareUrl = intent.getStringExtra("shareUrl");
        shareIcon = intent.getStringExtra("shareIcon");
        shareImage = intent.getStringExtra("shareImage");

        TextView titleTextView = (TextView) findViewById(R.id.title_textview);
        titleTextView.setText(shareTitle);

        thirdPartyLayout = (LinearLayout) findViewById(R.id.third_party_layout);
        thirdPartyWebView = (PullToRefreshWebView) findViewById(R.id.third_party_webview);
        loadProgressBar = (ProgressBar) findViewById(R.id.load_progressbar);
        loadProgressBar.setVisibility(View.VISIBLE);
        // The range is set to 0 through 100 to match the progress values the WebChromeClient
        // reports.
        loadProgressBar.setMax(100);
        errorImageView = (ImageView) findViewById(R.id.error_imageview);
        RefreshUtils.setRefreshFont(thirdPartyWebView);
        initWebView(thirdPartyWebView.getRefreshableView());

        // Only pull from the top is enabled; no refresh listener is set here, and the spinner ends
        // when progress reaches 100.
        thirdPartyWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        thirdPartyWebView.getRefreshableView().loadUrl(thirdparty_link);
    }

    /**
     * 初始化SharePopupWindow
     */
    private void initSharePopupWindow() {
        // The first call only creates the window, while later calls call showShareWindow on the
        // existing one; both paths then set the content and show the window at the bottom.
        if (sharePopupWindow == null) {
            sharePopupWindow = new MoreOperationPopupWindow(this);
        } else {
            sharePopupWindow.showShareWindow();
        }

        // 设置监听
        sharePopupWindow.setSocialShareListener(new MoreOperationPopupWindow.SocialShareListener() {
            @Override
            public void onShare(int moreOperationCode) {

            }

            @Override
            public void needData(int moreOperationCode) {

            }
        });

        // All five share values come from the intent extras, and any of them may be null if the
        // caller omitted it.
        sharePopupWindow.setSocialShareContent(shareTitle, shareContent, shareUrl, shareIcon, shareImage);
        sharePopupWindow.showAtLocation(thirdPartyLayout, Gravity.BOTTOM, 0, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView mWebView) {
        // 网络状态
        if (CommonUtils.isWifiAvailable(this)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 是否支持缩放
        mWebView.getSettings().setSupportZoom(false);
        // 是否支持缩放按钮
        mWebView.getSettings().setBuiltInZoomControls(false);
        // 是否支持JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the pull spinner ends and the bar hides; any lower value keeps the bar
                // visible and updates it.
                if (progress >= 100) {
                    thirdPartyWebView.onRefreshComplete();
                    loadProgressBar.setVisibility(View.GONE);
                } else {
                    loadProgressBar.setVisibility(View.VISIBLE);
                    loadProgressBar.setProgress(progress);
                }

                // The web view is revealed once progress passes 3, unless an error has hidden it.
                if (!isError && progress > 3) {
                    mWebView.setVisibility(View.VISIBLE);
                }

            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isIntercept = false;

                // Any URL starting with "http", which includes https, opens inside this WebView
                // instead of leaving the app; other schemes fall back to the default handling.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    isIntercept = true;
                } else {
                    isIntercept = super.shouldOverrideUrlLoading(view, url);
                }

                return isIntercept;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The error image is hidden only when no error is pending, so a failed page keeps
                // showing it.
                if (!isError) {
                    errorImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Every error code except -10 hides the web view, shows the error image and sets
                // isError.
                if (-10 != errorCode) {
                    mWebView.setVisibility(View.GONE);
                    errorImageView.setVisibility(View.VISIBLE);
                    isError = true;
                }

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        findViewById(R.id.third_return_imageview).setOnClickListener(this);
        findViewById(R.id.third_share_imageview).setOnClickListener(this);
        findViewById(R.id.error_imageview).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.third_return_imageview:
                finish();
                break;
            case R.id.third_share_imageview:
                initSharePopupWindow();
                break;
            case R.id.error_imageview:
                // The flag is cleared after reload() so that the next page start hides the error
                // image and progress can show the web view again.
                thirdPartyWebView.getRefreshableView().reload();
                isError = false;
                break;
        }
    }
}
