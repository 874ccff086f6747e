/*
 * Hosts a web mall page: initData colours the title bar from the extras, configures the WebView
 * and loads the URL. The chrome client then mirrors the page title and load progress into the
 * title bar, and the back key walks the page history.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.utils.UmengStat;

/**
 * 兑吧积分商城
 * <p>
 * Shows the "url" extra (Url.getDuiBaLoginUrl) in a WebView. The title bar takes its background
 * from the "navColor" extra and its text colour from "titleColor", both as "#RRGGBB".
 */
public class DuiBaActivity extends BaseActivity {

	private WebView duibaWebView;
	private TextView titleTextView;
	private ProgressBar webloadProgressBar;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_duiba_activity);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
		titleTextView = (TextView) findViewById(R.id.duiba_title_textView);
		webloadProgressBar = (ProgressBar) findViewById(R.id.webload_progressBar);
		duibaWebView = (WebView) findViewById(R.id.duiba_webview);
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		// The return arrow closes the screen at once, skipping the page history that the back key
		// walks.
		findViewById(R.id.duiba_return_imageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		String navColor = getIntent().getStringExtra("navColor");
		String titleColor = getIntent().getStringExtra("titleColor");
		// Without a colour extra the title bar keeps the layout's colours.
		if (!TextUtils.isEmpty(navColor)) {
			// Color.parseColor throws IllegalArgumentException for text it cannot parse, so both
			// colour extras must be well-formed.
			findViewById(R.id.duiba_title_layout).setBackgroundColor(Color.parseColor(navColor));
		}
		if (!TextUtils.isEmpty(titleColor)) {
			titleTextView.setTextColor(Color.parseColor(titleColor));
		}
		// Matches WebChromeClient's progress scale, which runs from 0 to 100.
		webloadProgressBar.setMax(100);
		// The WebView is set up before loadUrl so that the first page already gets these settings
		// and clients.
		initWebView(duibaWebView);
		String url = getIntent().getStringExtra("url");
		// A missing or empty URL closes the screen at once.
		if (TextUtils.isEmpty(url)) {
			// finish() only schedules the close: onCreate still goes on to initEvent, and the
			// activity then ends without loading anything.
			finish();
		} else {
			duibaWebView.loadUrl(url);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView mWebView) {
		// The mall's pages show the current credits, so they are always fetched fresh.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		// Scripts run and pages may use DOM storage, while zoom is turned off entirely.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Each page's title replaces the title text as pages load.
				titleTextView.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is shown only strictly between 0 and 100.
				if (newProgress > 0 && newProgress < 100) {
					webloadProgressBar.setVisibility(View.VISIBLE);
					// Example: a value of 45 shows the bar at 45 of 100, while 100 hides it, as
					// does 0.
					webloadProgressBar.setProgress(newProgress);
				} else {
					webloadProgressBar.setVisibility(View.GONE);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links stay in this WebView; other schemes get the default
				// handling.
				if (url.startsWith("http")) {
					// Loading the link here and returning true keeps it in this WebView, so it
					// joins the history that canGoBack sees; the "http" prefix also matches
					// "https".
					view.loadUrl(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the mall's history first and closes the screen only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && duibaWebView.canGoBack()) {
			duibaWebView.goBack();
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
