/*
 * Decaying fling. Each update moves the view by the current velocity over the elapsed time, then
 * shrinks both velocities by factor.
 */
package com.renrevo.ui.view.polites.android;

public class FlingAnimation implements Animation {

	private FlingAnimationListener listener;
	private float factor = 0.95f;
		
	private float velocityX;
	private float velocityY;
	
	@Override
	public boolean update(GestureImageView view, long elapsedTime) {

		// Elapsed milliseconds become seconds, so 16 ms at 1000 units/s moves 16 units.
		float sec = elapsedTime / 1000f;
		
		float nextX = velocityX * sec;
		float nextY = velocityY * sec;
		
		// Decay is applied once per call, not per second, so the call rate sets how fast the fling
		// slows.
		velocityX *= factor;
		velocityY *= factor;
		
		float threshold = 10;
		
		// ended is true while both speeds still exceed 10, so a true return means the fling
		// continues. Once either axis drops to 10 or below, onComplete fires and false is
		// returned.
		boolean ended = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;
		
		if(listener != null) {
			listener.onMove(nextX, nextY);
			
			if(!ended)
				listener.onComplete();
		}
		
		return ended;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
	
}
