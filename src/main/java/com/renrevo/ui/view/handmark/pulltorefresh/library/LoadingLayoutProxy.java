/*
 * Passes each ILoadingLayout setter on to a list of LoadingLayouts, so one call sets a label,
 * drawable or typeface on the header and footer together. PullToRefreshBase fills a new proxy on
 * each getLoadingLayoutProxy call; once returned, the proxy gains no more layouts. A setter on an
 * empty proxy does nothing.
 */
package com.renrevo.ui.view.handmark.pulltorefresh.library;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.renrevo.ui.view.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Hands each setter on to every loading layout it was given (header, footer, or the copies a
 * list keeps inside itself).
 */
class LoadingLayoutProxy implements ILoadingLayout {

	private final List<LoadingLayout> mLoadingLayouts = new ArrayList<LoadingLayout>();

	void addLayout(LoadingLayout layout) {
		// Nulls are dropped here, so the setters below need no null check.
		if (layout != null) {
			mLoadingLayouts.add(layout);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// Layouts are set in the order they were added: header, then footer, then any inner ones.
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setLastUpdatedLabel(label);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setLoadingDrawable(drawable);
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setPullLabel(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setReleaseLabel(releaseLabel);
		}
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setTextTypeface(tf);
		}
	}
}
