/*
 * Makes a ListView measure to the full height of its rows by swapping the incoming height spec for
 * a large AT_MOST one, so a scrolling parent sees every row and the list has nothing left to
 * scroll.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, for use inside a ScrollView: it never scrolls itself.
 */
public class NoScrollBarListView extends ListView {

	public NoScrollBarListView(Context context) {
		super(context);
	}

	public NoScrollBarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollBarListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest height a measure spec holds, at most: the list measures every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Every row is made and measured up front, not only those in view, so the cost grows with
		// the adapter's count.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
