/*
 * Finds the end of a list in two steps. onScroll records whether the last data row is on screen,
 * and when scrolling then settles to idle OnLastItemVisibleListener is called, so one fling gives
 * at most one call. The list is its own scroll listener, and a listener set through
 * setmOnScrollListener gets each event after that bookkeeping. A footer row built in init stays
 * hidden until the first setFooter; it then shows a spinner with the loading text, or the end text
 * alone.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载更多的ListView
 * A ListView that tells its listener when the user stops scrolling with the last item in view,
 * and holds a footer for the load that follows: {@link #setFooter(int)} with 0 shows "loading",
 * with 1 "no more data". The footer is empty until the first setFooter. The list listens to its
 * own scrolling; another scroll listener goes in through {@link #setmOnScrollListener}.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	/** setFooter: a page is loading. */
	private static final int FOOTER_LOADING = 0;

	private OnLastItemVisibleListener onLastItemVisibleListener;
	private AbsListView.OnScrollListener mOnScrollListener;
	/**
	 * Written by every onScroll and read by onScrollStateChanged, so it holds the position of the
	 * last scroll before the list went idle.
	 */
	private boolean lastItemVisible;

	private LinearLayout footerView;
	private ProgressBar footerProgressBar;
	private TextView footerTextView;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 12 dp in pixels; at density 2 this is 24 px, used above and below the footer, and half
		// of it, 12 px, between the spinner and the text.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, padding, 0, padding);
		footerProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerView.addView(footerProgressBar);
		footerTextView = new TextView(context);
		footerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		footerTextView.setTextColor(0xFF999999);
		footerTextView.setPadding(padding / 2, 0, 0, 0);
		footerView.addView(footerTextView);
		// GONE gives the footer no height, so the list shows no blank row before setFooter.
		footerView.setVisibility(View.GONE);

		// The frame is the row the list holds; hiding footerView inside it shrinks that row to
		// nothing while the row itself stays in place.
		LinearLayout footerFrame = new LinearLayout(context);
		footerFrame.addView(footerView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Passing false makes the footer row not selectable like a data row, but it still counts
		// in totalItemCount.
		addFooterView(footerFrame, null, false);

		// A later setOnScrollListener from outside would replace this and end the last-item
		// detection, so outside listeners belong in setmOnScrollListener.
		super.setOnScrollListener(this);
	}

	/**
	 * 设置底部状态
	 * @param state 0 正在加载, 1 没有更多数据
	 */
	public void setFooter(int state) {
		footerView.setVisibility(View.VISIBLE);
		// Any state other than 0, not just 1, shows the end text without the spinner.
		if (state == FOOTER_LOADING) {
			footerProgressBar.setVisibility(View.VISIBLE);
			footerTextView.setText("正在加载…");
		} else {
			footerProgressBar.setVisibility(View.GONE);
			footerTextView.setText("没有更多数据了");
		}
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener onLastItemVisibleListener) {
		this.onLastItemVisibleListener = onLastItemVisibleListener;
	}

	/** A scroll listener that gets the list's scroll events after the list itself. */
	public void setmOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.mOnScrollListener = onScrollListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer counts as the last item, so the last real row is one short of it.
		lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reported only on reaching idle, and again after every later scroll that ends near the
		// bottom, so the caller must keep a load from starting twice.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastItemVisible
				&& onLastItemVisibleListener != null) {
			onLastItemVisibleListener.onLastItemVisible();
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 滑动到最后一项的监听
	 */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}
}
