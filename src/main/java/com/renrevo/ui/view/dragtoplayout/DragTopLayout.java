/*
 * Places a top view and a draggable content view from one number, contentTop, which touch drags
 * and a settle animation change. onInterceptTouchEvent takes over a vertical move once
 * setTouchMode and the current contentTop allow it. onTouchEvent then moves contentTop with the
 * finger; on release it picks open or closed and calls settle. Every change goes through
 * setContentTop, which places the children at once without a new measure. expanded remembers the
 * last settle so that onLayout keeps that state when the top view's height changes.
 */
package com.renrevo.ui.view.dragtoplayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout of two children: a top view, and below it a content view that can be dragged up over
 * the top view's place (the top view moves away with it) and down again. A released drag settles
 * open or closed by its speed, or else by which is nearer.
 * The content's owner tells through setTouchMode whether the content is scrolled to its own top:
 * only then does a drag go to this layout instead of the content, as far as the drag can move it.
 */
public class DragTopLayout extends FrameLayout {

	/**
	 * In milliseconds.
	 */
	private static final long SETTLE_DURATION = 250L;

	private View topView;
	private View dragContentView;
	private int topViewHeight;
	/** The content's top edge: topViewHeight when open, 0 when closed, more when over-dragged. */
	private int contentTop;
	/**
	 * Target of the last settle, true before any; onLayout reads it to place the content when the
	 * top view's height changes.
	 */
	private boolean expanded = true;
	/**
	 * Starts true, so drags may move the layout until setTouchMode says otherwise.
	 */
	private boolean shouldIntercept = true;
	private boolean overDrag = true;

	/**
	 * Both come from the device's ViewConfiguration, so they scale with screen density.
	 */
	private int touchSlop;
	private int minFlingVelocity;
	/**
	 * Y at the down event; the slop is measured from here.
	 */
	private float initialY;
	/**
	 * Y of the previous move; each move shifts contentTop by the difference.
	 */
	private float lastY;
	private boolean dragging;
	private VelocityTracker velocityTracker;
	/**
	 * The running settle, or null; listeners compare against it so that a replaced animator no
	 * longer moves the content.
	 */
	private ValueAnimator settleAnimator;

	public DragTopLayout(Context context) {
		super(context);
		init(context);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragTopLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	/**
	 * @param shouldIntercept true when the content is at its top, so that a drag may move the
	 *            layout; false leaves every drag to the content
	 */
	public void setTouchMode(boolean shouldIntercept) {
		this.shouldIntercept = shouldIntercept;
	}

	/**
	 * @param overDrag whether the content may be pulled further down than the open place; it
	 *            springs back on release
	 */
	public void setOverDrag(boolean overDrag) {
		this.overDrag = overDrag;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Failing at inflation means a missing child shows up before any measure or touch reads
		// it.
		if (getChildCount() < 2)
			throw new IllegalStateException("DragTopLayout needs a top view and a content view");
		topView = getChildAt(0);
		dragContentView = getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Closed, the content fills the whole layout.
		dragContentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The first layout with a non-zero top view also passes the check below, since
		// topViewHeight starts at 0; with expanded true the content starts open. While a drag or
		// settle runs, contentTop is left alone.
		int height = topView.getMeasuredHeight();
		// A top view that changes its height keeps the open or closed state.
		if (height != topViewHeight && !dragging && settleAnimator == null)
			contentTop = expanded ? height : 0;
		// Stored after the check, so the next layout compares against this height.
		topViewHeight = height;
		layoutChildren();
	}

	private void layoutChildren() {
		int width = getWidth();
		// The top view goes up with the content, and stays at the top when over-dragged.
		int topTop = Math.min(0, contentTop - topViewHeight);
		// With a top view 300 high and contentTop 120, topTop is -180, so the top view's lower 120
		// px show; with contentTop 400, topTop stays 0.
		topView.layout(0, topTop, width, topTop + topViewHeight);
		// The content keeps its full measured height, the layout's own, so while open its lower
		// part lies below the bottom edge.
		dragContentView.layout(0, contentTop, width, contentTop + dragContentView.getMeasuredHeight());
	}

	private void setContentTop(int top) {
		contentTop = top;
		// Places the children directly, without requesting a layout, so each move and animation
		// frame shows without a measure pass.
		layoutChildren();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Both start at the down point; dragging is cleared so that each gesture starts fresh.
			initialY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, not the last move, so a slow drag still crosses the
			// slop.
			float dy = ev.getY() - initialY;
			// Down while the content is at its top, or up while the top view still shows.
			if (shouldIntercept && ((dy > touchSlop && (overDrag || contentTop < topViewHeight))
					|| (dy < -touchSlop && contentTop > 0))) {
				// Returning true takes the gesture from the child; its later events come to
				// onTouchEvent.
				startDrag(ev);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch on the top view that no child took may become a drag.
			initialY = lastY = event.getY();
			// Claiming the down keeps the rest of this gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				// Moves within the slop are taken but move nothing.
				if (Math.abs(event.getY() - initialY) <= touchSlop)
					return true;
				startDrag(event);
			}
			// The tracker exists by now, because startDrag made it.
			velocityTracker.addMovement(event);
			// startDrag set lastY to the event that began the drag, so the move counts from there,
			// not from the down point.
			float dy = event.getY() - lastY;
			lastY = event.getY();
			float next = contentTop + dy;
			// Down past the open place the content moves at half speed.
			if (dy > 0 && next > topViewHeight) {
				// Only the part beyond the open place is halved: from 280 with a top view 300
				// high, a 40 px move gives 300 + (320 - 300) / 2 = 310.
				int from = Math.max(contentTop, topViewHeight);
				next = from + (next - from) / 2;
			}
			// Without over-drag the content stops at the open place; with it, at the layout's
			// bottom.
			int max = overDrag ? getHeight() : topViewHeight;
			// Never below 0, so the content cannot pass the layout's top; the fraction is dropped.
			setContentTop((int) Math.max(0, Math.min(max, next)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				velocityTracker.addMovement(event);
				// Pixels per second, the same unit as minFlingVelocity.
				velocityTracker.computeCurrentVelocity(1000);
				float yVelocity = velocityTracker.getYVelocity();
				boolean open;
				// A fast fling wins by its direction, and down (positive) opens. A slow release
				// opens if more than half the top view shows: contentTop 160 of 300 opens. An
				// over-dragged release also opens and springs back to the open place.
				if (Math.abs(yVelocity) >= minFlingVelocity)
					open = yVelocity > 0;
				else
					open = contentTop > topViewHeight / 2;
				// The tracker is released before the settle starts.
				endDrag();
				settle(open);
			}
			return true;
		default:
			return true;
		}
	}

	private void startDrag(MotionEvent event) {
		dragging = true;
		lastY = event.getY();
		// A running settle is stopped and dropped, so its update listener stops moving the content
		// while the finger does.
		if (settleAnimator != null)
			settleAnimator.cancel();
		settleAnimator = null;
		// One tracker serves each drag and is cleared at its start; endDrag releases it.
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.clear();
		velocityTracker.addMovement(event);
		// Keeps parents, such as a scrolling container, from taking the gesture away mid-drag.
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	private void endDrag() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void settle(boolean open) {
		// expanded is set even when the content is already in place and nothing animates.
		expanded = open;
		int target = open ? topViewHeight : 0;
		// Already at the target: no animator is made, and settleAnimator keeps its value.
		if (contentTop == target)
			return;
		final ValueAnimator animator = ValueAnimator.ofInt(contentTop, target);
		animator.setDuration(SETTLE_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// A later drag or settle replaces settleAnimator, and from then on this animator's
				// frames are ignored.
				if (settleAnimator == animator)
					setContentTop((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clears the field only if no newer animator has taken it.
				if (settleAnimator == animator)
					settleAnimator = null;
			}
		});
		settleAnimator = animator;
		animator.start();
	}
}
