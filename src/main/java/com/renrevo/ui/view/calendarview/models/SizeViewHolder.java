/*
 * Moves its view's layout height linearly between two pixel values as the animation runs, and
 * fixes it at the target when it ends.
 */
package com.renrevo.ui.view.calendarview.models;

import android.view.View;
import android.view.ViewGroup;

/**
 * Changes its view's height from one value to another as the animation runs: a week row that
 * folds away (to 0) or unfolds (from 0).
 */
public class SizeViewHolder extends AbstractViewHolder {

	private final int mFromHeight;
	private final int mToHeight;

	public SizeViewHolder(int fromHeight, int toHeight) {
		mFromHeight = fromHeight;
		mToHeight = toHeight;
	}

	@Override
	public void onFinish(boolean doAnimation) {
		// The height ends at mToHeight whether or not the animation ran to its end.
		setHeight(mToHeight);
	}

	@Override
	protected void onAnimate(float cycleTime) {
		// At 0.25, going from 200 to 0, the height is round(200 - 50) = 150.
		setHeight(Math.round(mFromHeight + (mToHeight - mFromHeight) * cycleTime));
	}

	private void setHeight(int height) {
		View view = getView();
		// The view must already have layout params; setting them back makes the view lay out again
		// with the new height.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
}
