/*
 * Callbacks for each zoom step's scale factor and focus point, and for completion.
 */
package com.renrevo.ui.view.polites.android;

public interface ZoomAnimationListener {

	public void onZoom(float scaleFactor, float x, float y);
	public void onComplete();
	
}
