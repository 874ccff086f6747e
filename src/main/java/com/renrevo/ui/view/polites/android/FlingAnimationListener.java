/*
 * Callbacks for each fling step's displacement and for the end of the fling.
 */
package com.renrevo.ui.view.polites.android;

public interface FlingAnimationListener {

	public void onMove(float mx, float my);
	public void onComplete();
	
}
