/*
 * Wraps a ScrollView in the pull-to-refresh base and tells the base when a pull may begin: from
 * the start when the scroll view is at its top, and from the end when its first child is scrolled
 * fully into view.
 */
package com.renrevo.ui.view.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull to refresh around a ScrollView. The child given in XML goes into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshScrollView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		final ScrollView scrollView = new ScrollView(context, attrs);
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View scrollViewChild = mRefreshableView.getChildAt(0);
		if (scrollViewChild != null) {
			// Example: a 1500 px child in a 1000 px view with 20 px padding top and bottom has 960
			// px of room, so the end is reached at scrollY 540 or more.
			return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeightWithoutPadding());
		}
		// No child means there is no content to scroll, so no pull from the end.
		return false;
	}

	/**
	 * Height of the area the child scrolls in, which is the view's height less its vertical
	 * padding.
	 */
	private int getHeightWithoutPadding() {
		return mRefreshableView.getHeight() - mRefreshableView.getPaddingTop()
				- mRefreshableView.getPaddingBottom();
	}
}
