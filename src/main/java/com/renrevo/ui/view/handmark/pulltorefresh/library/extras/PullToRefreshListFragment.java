/*
 * Plain-list counterpart whose factory hook returns a new PullToRefreshListView built on the host
 * activity. It does not use the inflater or saved state.
 */
package com.renrevo.ui.view.handmark.pulltorefresh.library.extras;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListFragment extends
		PullToRefreshBaseListFragment<PullToRefreshListView> {

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}

}
