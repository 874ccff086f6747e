/*
 * Contract that exposes two ways of setting the empty view on a list-style view.
 */
package com.renrevo.ui.view.handmark.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
