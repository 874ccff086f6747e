/*
 * Base for objects that drive one view through the month and week change. animate clamps the
 * progress and hands it to onAnimate; onFinish sets the end state. setView must come before
 * either, since subclasses read the view.
 */
package com.renrevo.ui.view.calendarview.models;

import android.view.View;

/**
 * Holds one view of the calendar while the calendar changes between month and week view, and
 * moves it along with the animation's progress.
 */
public abstract class AbstractViewHolder {

	private View mView;

	public View getView() {
		return mView;
	}

	public void setView(View view) {
		mView = view;
	}

	/**
	 * @param time the animation's progress, from 0 (start) to 1 (end)
	 */
	public void animate(float time) {
		// Subclasses never see values outside 0 to 1: an overshooting 1.2 arrives as 1.
		onAnimate(Math.max(0f, Math.min(1f, time)));
	}

	/**
	 * Called once at the end; the view must then show its final state.
	 *
	 * @param doAnimation true if the animation ran to its end, false if it was cut short
	 */
	public abstract void onFinish(boolean doAnimation);

	protected abstract void onAnimate(float cycleTime);
}
