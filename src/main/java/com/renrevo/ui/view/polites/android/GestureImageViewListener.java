package com.renrevo.ui.view.polites.android;

/**
 * Listener for position, scale and touch events.
 * 
 */
public interface GestureImageViewListener {
	public void onPosition(float x, float y);
	public void onScale(float scale);
	public void onTouch(float x, float y);
}
