/*
 * Wraps a GridView in the adapter-view pull-to-refresh base, which builds it through
 * createRefreshableView and handles the pulling itself.
 */
package com.renrevo.ui.view.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Pull to refresh around a GridView; the loading layout shows above (or below) the grid.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		final GridView gv = new GridView(context, attrs);
		// The grid gets no id, unlike the list wrappers, so a lookup by android.R.id.list does not
		// find it.
		gv.setId(View.NO_ID);
		return gv;
	}
}
