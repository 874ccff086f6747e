/*
 * Puts a ListView in the pull-to-refresh base and adds a second pair of loading layouts inside the
 * list itself: one in a header frame added at construction, one in a footer frame added when the
 * first adapter is set. When a refresh starts on a non-empty list, onRefreshing hides the content
 * of the base's pulled layout, shows the matching copy in the list and eases the pull back.
 * onReset hides both copies again. addInnerLoadingLayouts registers the copies with the base's
 * proxy.
 */
package com.renrevo.ui.view.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renrevo.ui.view.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Pull to refresh around a ListView. The list holds a header and, once it has an adapter, a
 * footer of its own (so getHeaderViewsCount and getFooterViewsCount count one each, and item
 * positions start at 1); while a refresh runs the loading layout shows there, inside the list,
 * so the list scrolls freely and keeps its full height.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	/**
	 * Copies of the loading layout that live in the list and show only during a refresh; each
	 * starts GONE.
	 */
	private LoadingLayout mHeaderLoadingView;
	private LoadingLayout mFooterLoadingView;
	/**
	 * Frame for the footer copy; InternalListView.setAdapter adds it as a list footer once, and
	 * mAddedLvFooter records that.
	 */
	private FrameLayout mLvFooterLoadingFrame;
	private boolean mAddedLvFooter;

	public PullToRefreshListView(Context context) {
		super(context);
		initListViewExtras(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListViewExtras(context);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
		initListViewExtras(context);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		final ListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	private void initListViewExtras(Context context) {
		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		FrameLayout frame = new FrameLayout(context);
		mHeaderLoadingView = createLoadingLayout(context, true);
		mHeaderLoadingView.setVisibility(View.GONE);
		frame.addView(mHeaderLoadingView, lp);
		// isSelectable false keeps the header row from being selected or clicked.
		mRefreshableView.addHeaderView(frame, null, false);

		// Added to the list with its adapter, after any footer the caller adds before.
		mLvFooterLoadingFrame = new FrameLayout(context);
		mFooterLoadingView = createLoadingLayout(context, false);
		mFooterLoadingView.setVisibility(View.GONE);
		mLvFooterLoadingFrame.addView(mFooterLoadingView, lp);
	}

	/** The list keeps its full height while refreshing, so it may scroll meanwhile. */
	@Override
	boolean isScrollingWhileRefreshingByDefault() {
		return true;
	}

	@Override
	void addInnerLoadingLayouts(LoadingLayoutProxy proxy, boolean includeStart, boolean includeEnd) {
		// Runs from the base constructor too, before the list's own layouts exist.
		if (includeStart) {
			proxy.addLayout(mHeaderLoadingView);
		}
		if (includeEnd) {
			proxy.addLayout(mFooterLoadingView);
		}
	}

	@Override
	protected void onRefreshing(final boolean doScroll) {
		final ListAdapter adapter = mRefreshableView.getAdapter();
		// With no adapter or an empty one, the base's own refresh runs instead and the in-list
		// copies stay hidden.
		if (adapter == null || adapter.isEmpty()) {
			super.onRefreshing(doScroll);
			return;
		}
		// false stops the base from scrolling to its own layout, since the copy in the list is
		// shown instead.
		super.onRefreshing(false);

		// Only PULL_FROM_END uses the footer side; every other mode uses the header side.
		final boolean fromEnd = getCurrentMode() == Mode.PULL_FROM_END;
		final LoadingLayout outerLoadingView = fromEnd ? getFooterLayout() : getHeaderLayout();
		final LoadingLayout listViewLoadingView = fromEnd ? mFooterLoadingView : mHeaderLoadingView;
		final LoadingLayout oppositeListViewLoadingView = fromEnd ? mHeaderLoadingView : mFooterLoadingView;

		// The pulled layout's content goes INVISIBLE, not GONE, so the layout keeps its size while
		// the pull eases away; the opposite copy is hidden in case it was left showing.
		outerLoadingView.hideAllViews();
		oppositeListViewLoadingView.setVisibility(View.GONE);
		listViewLoadingView.setVisibility(View.VISIBLE);
		listViewLoadingView.refreshing();
		// The refresh now rests at scroll 0, since the visible loading layout is part of the
		// list's content.
		setRefreshingScrollValue(0);

		if (doScroll) {
			// The copy inside the list takes the room the pulled layout had; the rest of the
			// pull eases back.
			setHeaderScroll(fromEnd ? getScrollY() - getFooterSize() : getScrollY() + getHeaderSize());
			// Example, pulling from the start with a 60 px header and scrollY at -90: the offset
			// becomes -30, the list jumps to row 0 (the header holding the copy), and
			// smoothScrollTo(0) eases the leftover 30 px back.
			mRefreshableView.setSelection(fromEnd ? mRefreshableView.getCount() - 1 : 0);
			smoothScrollTo(0);
		}
	}

	@Override
	protected void onReset() {
		// Both copies are hidden and reset whichever direction the last refresh used, and the
		// outer layouts get back the content that hideAllViews made invisible.
		mHeaderLoadingView.setVisibility(View.GONE);
		mHeaderLoadingView.reset();
		mFooterLoadingView.setVisibility(View.GONE);
		mFooterLoadingView.reset();
		getHeaderLayout().showInvisibleViews();
		getFooterLayout().showInvisibleViews();
		super.onReset();
	}

	/**
	 * ListView that adds the footer frame the first time it gets an adapter.
	 */
	class InternalListView extends ListView {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			// The footer goes in at the last moment, after the caller's own footers.
			if (mLvFooterLoadingFrame != null && !mAddedLvFooter) {
				// The null check covers a setAdapter call made before initListViewExtras has run;
				// the flag keeps later adapters from adding the frame twice.
				addFooterView(mLvFooterLoadingFrame, null, false);
				mAddedLvFooter = true;
			}
			super.setAdapter(adapter);
		}
	}
}
