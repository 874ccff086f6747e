/*
 * Base for a tab page; TabView shows its view, calling onFirstTouchOrBack when switching to it and
 * onRefresh when it is selected again.
 */
package com.renrevo.view;

import android.app.Activity;
import android.view.View;

public abstract class TabIncludedView {
	protected Activity mActivity;
	protected View mView;

	public TabIncludedView(Activity activity) {
		mActivity = activity;
		mView = new View(activity);
	}

	public View getView() {
		return mView;
	}

	public abstract void onFirstTouchOrBack();

	public abstract void onRefresh();
}
