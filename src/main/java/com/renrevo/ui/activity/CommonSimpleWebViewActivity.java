/*
 * Shows a single web page whose URL arrives in the comurl extra and mirrors the page title in the
 * header. initData sets up the WebView with JavaScript on and the cache off, then loads the URL,
 * or closes at once if the URL is missing or empty. Links starting with http stay inside the same
 * view, and the back key walks the view's history before it leaves the screen.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;

public class CommonSimpleWebViewActivity extends BaseActivity {
	private WebView mWebview;
	/**
	 * Intent extra key that callers use to pass the URL.
	 */
	public static final String CommonWebUrl = "comurl";
	private TextView webtitleTextView;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_commonwebview_activity);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
    	webtitleTextView = (TextView) findViewById(R.id.webtitle_textView);
        

	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		findViewById(R.id.return_imageview).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mWebview = (WebView) findViewById(R.id.detail_webview);
		initWebView(mWebview);
		String mUrl = getIntent().getStringExtra(CommonWebUrl);
		if (TextUtils.isEmpty(mUrl)) {
			finish();
		} else
			mWebview.loadUrl(mUrl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final WebView mWebView) {
		// Cache is off, so each page load is fetched again rather than served from the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				webtitleTextView.setText(title);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The check covers both http and https; other schemes fall through to the default
				// WebViewClient handling.
				if (url.startsWith("http")) {
					mWebView.loadUrl(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while history exists; only on the first page does it
		// leave the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
