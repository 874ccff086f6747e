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
import com.renrevo.utils.UmengStat;

/**
 * Shows a link (the splash advertisement's) in a WebView, with the page title in the title bar.
 */
public class CommonWebActivity extends BaseActivity {
	private WebView mWebview;
	/**
	 * Intent extra key for the URL to open.
	 */
	private static final String CommonWebUrl = "comurl";
	private TextView webtitleTextView;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_commonwebview_activity);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
		webtitleTextView = (TextView) findViewById(R.id.webtitle_textView);
		mWebview = (WebView) findViewById(R.id.detail_webview);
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
		initWebView(mWebview);
		String mUrl = getIntent().getStringExtra(CommonWebUrl);
		// A missing or empty URL closes the screen at once.
		if (TextUtils.isEmpty(mUrl)) {
			finish();
		} else
			mWebview.loadUrl(mUrl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final WebView mWebView) {
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				webtitleTextView.setText(title);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links stay in this WebView; other schemes get the default
				// handling.
				if (url.startsWith("http")) {
					view.loadUrl(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first and closes the screen only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengStat.onPageResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengStat.onPagePause(this);
	}
}
