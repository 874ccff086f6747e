/*
 * Wraps an ExpandableListView in the pull-to-refresh base, which calls createRefreshableView to
 * build the inner view; all pulling and refreshing comes from the base.
 */
package com.renrevo.ui.view.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Pull to refresh around an ExpandableListView; the loading layout shows above (or below) the
 * list.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshExpandableListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		final ExpandableListView lv = new ExpandableListView(context, attrs);
		// The id android.R.id.list is the one the platform's list fragment and list activity use
		// to find their list.
		lv.setId(android.R.id.list);
		return lv;
	}
}
