/*
 * Advances the pager one page per interval through a main-thread Handler that reposts a single
 * Runnable, so at most one move is ever pending. The owner's wish to scroll is kept in
 * isAutoScroll, which the touch and window callbacks read: a finger down cancels the pending move,
 * and a lift or cancel schedules a full interval again. Detaching cancels the pending move and
 * reattaching schedules it again.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager
 * A ViewPager that moves to the next page every interval once {@link #startAutoScroll()} is
 * called, and from the last page back to the first. It waits while a finger is down and while
 * it is off the window, and goes on afterwards until {@link #stopAutoScroll()}.
 */
public class AutoScrollViewPager extends ViewPager {

	/** 默认轮播间隔 (ms) */
	private static final long DEFAULT_INTERVAL = 1500;

	private long interval = DEFAULT_INTERVAL;
	/**
	 * Set by start and cleared by stop; touch and attach callbacks resume only while it is set.
	 */
	private boolean isAutoScroll = false;
	/**
	 * Set only by a down that comes while scrolling is on, so a lift after a down made while
	 * stopped schedules nothing.
	 */
	private boolean isStoppedByTouch = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Each run moves once and then schedules the next run, so the chain goes on until the
	 * callbacks are removed.
	 */
	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			sendScrollMessage(interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置轮播间隔 (ms) */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** 开始轮播: the first move comes one interval from now. */
	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage(interval);
	}

	/** 停止轮播 */
	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollRunnable);
	}

	private void sendScrollMessage(long delayTimeInMills) {
		// Removing first keeps a single pending post, so a repeated start restarts the interval
		// instead of stacking moves: with 1500 ms, two starts 500 ms apart give the first move
		// 2000 ms after the first call.
		handler.removeCallbacks(scrollRunnable);
		handler.postDelayed(scrollRunnable, delayTimeInMills);
	}

	/** Moves one page on; after the last page comes the first, without the slide. */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int totalCount = adapter == null ? 0 : adapter.getCount();
		// With no adapter or a single page nothing moves, but the runnable still reposts, so
		// scrolling begins on its own once more pages arrive.
		if (totalCount <= 1) {
			return;
		}
		int nextItem = getCurrentItem() + 1;
		if (nextItem >= totalCount) {
			// With 3 pages, from item 2 the next index is 3, which is not below 3, so the pager
			// jumps to 0.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(nextItem, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
			isStoppedByTouch = true;
			handler.removeCallbacks(scrollRunnable);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStoppedByTouch) {
			isStoppedByTouch = false;
			if (isAutoScroll) {
				sendScrollMessage(interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			sendScrollMessage(interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The Handler is bound to the main looper and not to the view, so the pending move is
		// removed here or it would keep moving a pager that is no longer shown.
		handler.removeCallbacks(scrollRunnable);
		super.onDetachedFromWindow();
	}
}
