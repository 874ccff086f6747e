/*
 * Contract for one animation step on a GestureImageView, given the elapsed time.
 */
package com.renrevo.ui.view.polites.android;

public interface Animation {

	public boolean update(GestureImageView view, long elapsedTime);
	
}
