/*
 * No-op view holder: finishing and every animation step do nothing.
 */
package com.renrevo.ui.view.calendarview.models;

public class StubViewHolder extends AbstractViewHolder {

	@Override
	public void onFinish(boolean doAnimation) {
	}

	@Override
	protected void onAnimate(float cycleTime) {
	}

}
