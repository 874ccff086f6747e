/*
 * Fills in PullToRefreshBase's pull tests for AbsListView subclasses by looking at the adapter and
 * at the first and last child laid out. It also adds a last-item-visible callback. The object is
 * the inner view's own scroll listener: onScroll records whether the end is near, and
 * onScrollStateChanged fires the callback when scrolling goes idle. Any outside scroll listener
 * gets every event after that. The constructors register after super returns, when
 * createRefreshableView has already made mRefreshableView.
 */
package com.renrevo.ui.view.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;

/**
 * Pull to refresh around a list or grid. It listens to the inner view's scrolling itself, to
 * tell when the last item is in view; a scroll listener set here gets the events after it.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements OnScrollListener {

	/**
	 * Written on every scroll event, read when scrolling goes idle.
	 */
	private boolean mLastItemVisible;
	private OnScrollListener mOnScrollListener;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		// Registered here, once the base constructor has made the inner view.
		mRefreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode) {
		super(context, mode);
		mRefreshableView.setOnScrollListener(this);
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		// One short of the total: the list's own footer may be out of view.
		mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** The last-item listener fires when scrolling stops with the last item in view. */
	@Override
	public final void onScrollStateChanged(final AbsListView view, final int state) {
		// Fires on every idle with the end in view, so stopping there again calls it again.
		if (state == OnScrollListener.SCROLL_STATE_IDLE && mOnLastItemVisibleListener != null
				&& mLastItemVisible) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, state);
		}
	}

	/** Sets the inner view's adapter. */
	@SuppressWarnings("unchecked")
	public void setAdapter(ListAdapter adapter) {
		((AdapterView<ListAdapter>) mRefreshableView).setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/**
	 * Replaces the one outside listener; the inner view keeps this object as its listener.
	 */
	public final void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected boolean isReadyForPullStart() {
		final Adapter adapter = mRefreshableView.getAdapter();
		// An unset or empty adapter lets both ends be pulled.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// A list's own header is empty while at rest, so the first real row may be the first
		// one laid out.
		if (mRefreshableView.getFirstVisiblePosition() <= 1) {
			// Child 0 is the first view laid out; a top at or below the top padding means nothing
			// is scrolled off above it.
			final View firstVisibleChild = mRefreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= mRefreshableView.getPaddingTop();
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		final int lastItemPosition = mRefreshableView.getCount() - 1;
		final int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
		if (lastVisiblePosition >= lastItemPosition - 1) {
			// Turns an adapter position into a child index: first visible 20 and last visible 29
			// give child 9. With 30 items, 29 >= 28 passes the one-position slack above, and the
			// child must end at or above the bottom padding edge.
			final int childIndex = lastVisiblePosition - mRefreshableView.getFirstVisiblePosition();
			final View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= mRefreshableView.getHeight()
						- mRefreshableView.getPaddingBottom();
			}
		}
		return false;
	}
}
