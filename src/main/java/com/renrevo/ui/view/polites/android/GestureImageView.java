/*
 * Shows a drawable through an image matrix built from three values: a scale and the image centre
 * in view coordinates. reset fits and centres the image whenever the drawable or the view size
 * changes. Pinches, double taps, drags and flings change the scale or the centre through zoomTo
 * and moveBy. Every change ends in apply, which clamps the centre and writes the matrix. A fling
 * runs as an Animation stepped once per frame by animationStep until it reports it is done or a
 * new touch clears it.
 */
package com.renrevo.ui.view.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that can be zoomed with two fingers (up to 5 times its fitted size) or a double tap,
 * moved with one finger when larger than the view, and flung (FlingAnimation). It starts fitted
 * and centered in the view. A long press and a single tap reach the view's own listeners.
 */
public class GestureImageView extends ImageView {

	/**
	 * Both zoom limits are relative to fitScale: with a fit of 0.4, MAX_ZOOM allows up to 2.0.
	 */
	private static final float MAX_ZOOM = 5f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	/**
	 * Reused by every apply, which overwrites it starting with setScale.
	 */
	private final Matrix imageMatrix = new Matrix();
	/** The scale that fits the whole image in the view. */
	private float fitScale = 1f;
	/**
	 * Current scale, kept between fitScale and fitScale × MAX_ZOOM by zoomTo.
	 */
	private float scale = 1f;
	/** Where the image's center is, in view coordinates. */
	private float centerX;
	private float centerY;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private FlingAnimation flingAnimation;
	private Animation animation;
	/**
	 * Time of the last step, so each update receives the milliseconds elapsed since the previous
	 * frame.
	 */
	private long lastAnimationTime;

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			// The field is null when a touch or reset has cancelled the animation after this step
			// was posted.
			if (animation == null)
				return;
			long now = SystemClock.uptimeMillis();
			boolean more = animation.update(GestureImageView.this, now - lastAnimationTime);
			lastAnimationTime = now;
			// Another step is posted only while update reports more and nothing has cancelled the
			// animation; otherwise the field is cleared.
			if (more && animation != null)
				postOnAnimation(this);
			else
				animation = null;
		}
	};

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// getScaleFactor is relative to the previous event, so multiplying builds up the
				// total zoom, which zoomTo then clamps.
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags are ignored during a pinch. The scroll distance is the old position minus
				// the new one, hence the sign flip.
				if (!scaleDetector.isInProgress())
					moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings only pan the image, so they are skipped at fitted scale, where apply
				// keeps the image centred anyway.
				if (!scaleDetector.isInProgress() && scale > fitScale) {
					flingAnimation.setVelocityX(velocityX);
					flingAnimation.setVelocityY(velocityY);
					runAnimation(flingAnimation);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Zoomed in: back to fitted; fitted: zoom in at the tapped point.
				if (scale > fitScale)
					reset();
				else
					zoomTo(fitScale * DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A single tap is reported only once a double tap is ruled out, so a double tap
				// never also clicks.
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
		flingAnimation = new FlingAnimation();
		flingAnimation.setListener(new FlingAnimationListener() {
			@Override
			public void onMove(float mx, float my) {
				// Each fling frame arrives as a delta and pans the image, and the clamp in apply
				// stops it at the edges.
				moveBy(mx, my);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new drawable starts fitted; if the view has no size yet, reset returns early and
		// onSizeChanged fits the image later.
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			animation = null;
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// The event is always consumed, so both detectors see the whole gesture.
		return true;
	}

	/**
	 * Fits the image in the view and centers it.
	 */
	private void reset() {
		Drawable drawable = getDrawable();
		// Also reached from ImageView's constructor, before this class's fields are set.
		if (drawable == null || getWidth() <= 0 || getHeight() <= 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0)
			return;
		animation = null;
		// Example: a 2000×1000 image in a 1000×800 view gives min(0.5, 0.8) = 0.5, a 1000×500
		// image with 150 px gaps above and below.
		fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		scale = fitScale;
		centerX = getWidth() / 2f;
		centerY = getHeight() / 2f;
		apply();
	}

	/**
	 * Zooms about the point (focusX, focusY), which stays where it is on screen.
	 */
	private void zoomTo(float newScale, float focusX, float focusY) {
		// apply needs a drawable, so a call made before one is set does nothing.
		if (getDrawable() == null)
			return;
		// The request is clamped first: with fitScale 0.5, any value lands between 0.5 and 2.5.
		newScale = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, newScale));
		// Scaling the centre's offset from the focus by newScale/scale keeps the point under the
		// focus still. Example: centre 500, focus 700, scale 1 to 2 gives 700 + (500 − 700) × 2 =
		// 300.
		centerX = focusX + (centerX - focusX) * newScale / scale;
		centerY = focusY + (centerY - focusY) * newScale / scale;
		scale = newScale;
		apply();
	}

	private void moveBy(float dx, float dy) {
		if (getDrawable() == null)
			return;
		centerX += dx;
		centerY += dy;
		apply();
	}

	private void runAnimation(Animation animation) {
		this.animation = animation;
		// The clock starts here, so the first step measures one frame rather than the time since
		// the last run.
		lastAnimationTime = SystemClock.uptimeMillis();
		postOnAnimation(animationStep);
	}

	/**
	 * Keeps the image on screen (a side smaller than the view is centered, a larger one leaves no
	 * gap at its edges) and sets the matrix.
	 */
	private void apply() {
		Drawable drawable = getDrawable();
		float imageWidth = drawable.getIntrinsicWidth() * scale;
		float imageHeight = drawable.getIntrinsicHeight() * scale;
		centerX = clamp(centerX, getWidth(), imageWidth);
		centerY = clamp(centerY, getHeight(), imageHeight);
		imageMatrix.setScale(scale, scale);
		// The matrix scales about the origin and then moves the image's top-left corner to the
		// centre minus half the scaled size.
		imageMatrix.postTranslate(centerX - imageWidth / 2f, centerY - imageHeight / 2f);
		setImageMatrix(imageMatrix);
	}

	private static float clamp(float center, float viewSize, float imageSize) {
		if (imageSize <= viewSize)
			return viewSize / 2f;
		// Example: with a 1000 px view and a 1600 px image, the centre is kept between 200 and
		// 800, so the left edge stays at or before 0 and the right edge at or past 1000.
		return Math.max(viewSize - imageSize / 2f, Math.min(imageSize / 2f, center));
	}
}
