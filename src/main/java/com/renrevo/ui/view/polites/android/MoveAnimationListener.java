/*
 * Single callback that receives the x and y displacement of a move step.
 */
package com.renrevo.ui.view.polites.android;

public interface MoveAnimationListener {

	public void onMove(float mx, float my);
	
}
