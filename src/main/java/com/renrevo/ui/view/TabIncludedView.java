/*
 * Base for tab content that keeps the activity and exposes a view, starting as an empty
 * placeholder View.
 */
package com.renrevo.ui.view;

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
