/*
 * Wraps a WebView in the pull-to-refresh base and tells the base when a pull may begin: from the
 * start when the page is scrolled to its top, and from the end when the page's scaled bottom is in
 * view.
 */
package com.renrevo.ui.view.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * Pull to refresh around a WebView. The callers reload the page in their listener and call
 * {@link #onRefreshComplete()} when it has loaded.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshWebView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		final WebView webView = new WebView(context, attrs);
		webView.setId(View.NO_ID);
		return webView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected boolean isReadyForPullEnd() {
		// getContentHeight is in page units, so it is multiplied by the zoom scale and floored to
		// get pixels: 2000 × 1.5 is 3000 px.
		float exactContentHeight = (float) Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
		// Continuing the example, in an 800 px tall view the end is reached at scrollY 2200 or
		// more.
		return mRefreshableView.getScrollY() >= (exactContentHeight - mRefreshableView.getHeight());
	}
}
