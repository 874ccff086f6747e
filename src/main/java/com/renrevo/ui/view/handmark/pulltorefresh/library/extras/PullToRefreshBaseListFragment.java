/*
 * Replaces the list that ListFragment builds with a pull-to-refresh view made by the subclass,
 * putting it in the same parent, at the same position and with the same layout params, and returns
 * the fragment's layout unchanged otherwise.
 */
package com.renrevo.ui.view.handmark.pulltorefresh.library.extras;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A ListFragment whose list is a pull-to-refresh view: the subclass makes it, and it takes the
 * place of the fragment's plain list. Its inner list keeps the id android.R.id.list, so the
 * fragment's list methods work on it.
 */
abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The stock layout holds a ListView with id android.R.id.list; the lookup and cast below
		// depend on it.
		View layout = super.onCreateView(inflater, container, savedInstanceState);

		ListView lv = (ListView) layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) lv.getParent();

		// Removing the list and inserting the new view at the same index keeps its place among its
		// siblings, and reusing the old layout params keeps its size and position.
		int lvIndex = parent.indexOfChild(lv);
		parent.removeViewAt(lvIndex);
		// onCreateView is final, so subclasses change the list only through this factory method.
		T pullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);
		parent.addView(pullToRefreshListView, lvIndex, lv.getLayoutParams());

		return layout;
	}

	/** Makes the pull-to-refresh view that replaces the fragment's list. */
	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
