/*
 * Turns drags at either end of a wrapped scrolling view into refreshes through a small state
 * machine. Dragging moves from RESET through PULL_TO_REFRESH and RELEASE_TO_REFRESH, a release
 * with a listener starts REFRESHING, and setRefreshing starts MANUAL_REFRESHING; onRefreshComplete
 * returns to RESET. onInterceptTouchEvent and onTouchEvent both start a drag through
 * checkStartDrag, which picks the end (mCurrentMode). pullEvent then turns finger distance into
 * this view's scrollY and the state. setState alone changes mState and tells the matching loading
 * layout, and setHeaderScroll bounds every scroll, dragged or animated.
 */
package com.renrevo.ui.view.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renrevo.R;
import com.renrevo.ui.view.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Wraps a scrolling view (the refreshable view) between a header and a footer loading layout.
 * When the inner view rests at its start (or end) and the user drags on, the whole view follows
 * the finger at half speed; a release past the loading layout's height starts a refresh, which
 * calls the listener, and {@link #onRefreshComplete()} ends it. The loading layouts sit outside
 * the view's bounds (negative padding) and are brought in by scrolling this view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The finger moves this many times as far as the view. */
	static final float FRICTION = 2.0f;

	/**
	 * smoothScrollTo uses this both for snapping back and for moving into the refreshing place.
	 */
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	/**
	 * Which ends may be pulled to refresh.
	 */
	public static enum Mode {

		/** No pulling. */
		DISABLED(0x0),

		/** Only down from the start (the top). */
		PULL_FROM_START(0x1),

		/** Only up from the end (the bottom). */
		PULL_FROM_END(0x2),

		/** Both ends; {@link PullToRefreshBase#getCurrentMode()} tells which one was pulled. */
		BOTH(0x3);

		/**
		 * The number the ptrMode attribute gives for this mode; BOTH is START's and END's bits
		 * together.
		 */
		private final int mIntValue;

		Mode(int intValue) {
			mIntValue = intValue;
		}

		/** The value of the ptrMode attribute; PULL_FROM_START for an unknown one. */
		static Mode mapIntToValue(final int modeInt) {
			for (Mode value : Mode.values()) {
				if (modeInt == value.mIntValue) {
					return value;
				}
			}
			return PULL_FROM_START;
		}

		boolean permitsPullToRefresh() {
			return this != DISABLED;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static enum State {

		/** At rest. */
		RESET,

		/** Being pulled, not yet far enough to refresh on release. */
		PULL_TO_REFRESH,

		/** Pulled far enough: a release refreshes. */
		RELEASE_TO_REFRESH,

		/** Refreshing after the user's pull. */
		REFRESHING,

		/** Refreshing after {@link PullToRefreshBase#setRefreshing()}. */
		MANUAL_REFRESHING
	}

	/** Called when a refresh starts, from either end. */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** Called when a refresh starts, with the end it came from. */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** Called when the user stops scrolling with the last item of the list in view. */
	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	/**
	 * mMode is what may be pulled; mCurrentMode is the single end in use, always PULL_FROM_START
	 * or PULL_FROM_END.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;

	/**
	 * Package-private so subclasses in this package read it directly; set once in init.
	 */
	T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private int mHeaderTextColor;
	private Drawable mHeaderBackground;
	private Drawable mLoadingDrawable;

	/**
	 * When false, touches during a refresh are taken here, so the inner view cannot scroll.
	 */
	private boolean mScrollingWhileRefreshingEnabled = false;
	/**
	 * Where the view returns after a drag made during a refresh; onRefreshing sets it.
	 */
	private int mRefreshingScrollValue;

	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	/**
	 * The down point; pullEvent measures the pull from here, so the slop already crossed counts
	 * toward the pull.
	 */
	private float mInitialMotionY;
	private boolean mIsBeingDragged = false;

	/**
	 * At most one scroll animation runs; smoothScrollTo cancels the one before.
	 */
	private ValueAnimator mScrollAnimator;

	/**
	 * Only one of the two listeners is set at a time; each setter clears the other.
	 */
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	/**
	 * Makes the inner view. Runs from the constructor, before the subclass's own fields are set.
	 *
	 * @param attrs the attributes of this view, so that the inner view takes those meant for it
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the inner view rests at its start, so that a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the inner view rests at its end, so that a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Read first: the loading layouts built below take their text colour, background and
		// drawable from these fields.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
			mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
		}
		mHeaderTextColor = a.getColor(R.styleable.PullToRefresh_ptrHeaderTextColor, 0);
		mHeaderBackground = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
		if (a.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
			mLoadingDrawable = a.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
		} else {
			mLoadingDrawable = context.getResources().getDrawable(
					in.srain.cube.views.ptr.R.drawable.ptr_rotate_arrow);
		}
		// The XML value wins; otherwise the subclass default is used, read here during
		// construction.
		mScrollingWhileRefreshingEnabled = a.getBoolean(
				R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, isScrollingWhileRefreshingByDefault());
		a.recycle();

		mRefreshableView = createRefreshableView(context, attrs);
		// The inner view is made from this view's attributes; it must not copy its visibility.
		mRefreshableView.setVisibility(View.VISIBLE);
		// The wrapper sits between the header and the footer, and the inner view fills it.
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mHeaderLayout = createLoadingLayout(context, true);
		mFooterLayout = createLoadingLayout(context, false);
		// addViewInternal goes to LinearLayout directly; the overridden addView would put these
		// into the inner view.
		addViewInternal(mHeaderLayout, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Weight 1 over the negative padding gives the wrapper exactly this view's height.
		addViewInternal(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addViewInternal(mFooterLayout, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Negative top and bottom padding of the loading layouts' sizes puts them just outside the
		// visible area, so a scrollY of minus the header size shows the header exactly.
		setPadding(0, -mHeaderLayout.getContentSize(), 0, -mFooterLayout.getContentSize());

		// Sets the starting end from the mode.
		updateUIForMode();
	}

	/** Whether the inner view may scroll while refreshing, when the XML does not say. */
	boolean isScrollingWhileRefreshingByDefault() {
		return false;
	}

	/** A loading layout styled by this view's attributes. */
	protected final LoadingLayout createLoadingLayout(Context context, boolean fromStart) {
		// A background with a constant state is copied for each layout, so header and footer do
		// not share one drawable's state.
		Drawable background = mHeaderBackground;
		if (background != null && background.getConstantState() != null) {
			background = background.getConstantState().newDrawable();
		}
		return new LoadingLayout(context, fromStart, mHeaderTextColor, background, mLoadingDrawable);
	}

	/** Children given in XML go into the inner view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every outside addView call lands here, not only inflation; the header, wrapper and
		// footer use addViewInternal instead.
		final T refreshableView = getRefreshableView();
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	private void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		// Setting the same mode again does nothing.
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	/** The end of the pull or refresh under way, or the one the next refresh will use. */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final State getState() {
		return mState;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	/**
	 * Whether the header is in view: pulled down, or held open by a refresh from the start.
	 */
	public boolean isHeaderShown() {
		// A negative scrollY shows the area above the top edge, where the header sits.
		return getScrollY() < 0 || (isRefreshing() && mCurrentMode == Mode.PULL_FROM_START);
	}

	/** Whether the inner view may still be scrolled while a refresh runs. */
	public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		// Clearing the other listener makes callRefreshListener call exactly one.
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Header and footer labels together. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** The labels of the header (includeStart), the footer (includeEnd), or both. */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// Each call makes a new proxy over the layouts as they are now.
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.addLayout(mHeaderLayout);
		}
		if (includeEnd) {
			proxy.addLayout(mFooterLayout);
		}
		// The base adds nothing here; subclasses with loading layouts of their own add them.
		addInnerLoadingLayouts(proxy, includeStart, includeEnd);
		return proxy;
	}

	/** For views that keep more loading layouts of their own. */
	void addInnerLoadingLayouts(LoadingLayoutProxy proxy, boolean includeStart, boolean includeEnd) {
	}

	/** Starts a refresh as if the user had pulled, showing the loading layout. */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Starts a refresh; the listener is called from the message queue.
	 *
	 * @param doScroll whether to bring the loading layout into view
	 */
	public final void setRefreshing(boolean doScroll) {
		// A refresh already running is left alone, with its end and listener call unchanged.
		if (!isRefreshing()) {
			setState(State.MANUAL_REFRESHING, doScroll);
		}
	}

	/** Ends the refresh and hides the loading layout. */
	public final void onRefreshComplete() {
		// With no refresh running, nothing happens.
		if (isRefreshing()) {
			setState(State.RESET, true);
		}
	}

	protected final LoadingLayout getHeaderLayout() {
		return mHeaderLayout;
	}

	protected final LoadingLayout getFooterLayout() {
		return mFooterLayout;
	}

	protected final int getHeaderSize() {
		return mHeaderLayout.getContentSize();
	}

	protected final int getFooterSize() {
		return mFooterLayout.getContentSize();
	}

	private void updateUIForMode() {
		// BOTH and DISABLED start from the header; only PULL_FROM_END starts from the footer.
		mCurrentMode = (mMode != Mode.PULL_FROM_END) ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
	}

	final void setState(State state, boolean doScroll) {
		// Stored before the callbacks, so any code they run sees the new state.
		mState = state;
		switch (state) {
			case RESET:
				onReset();
				break;
			case PULL_TO_REFRESH:
				currentLoadingLayout().pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				currentLoadingLayout().releaseToRefresh();
				break;
			// Both refresh states take the same path here.
			case REFRESHING:
			case MANUAL_REFRESHING:
				onRefreshing(doScroll);
				break;
		}
	}

	private LoadingLayout currentLoadingLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	/**
	 * Shows the refreshing state and calls the listener. Subclasses that show it elsewhere call
	 * this and then {@link #setRefreshingScrollValue(int)}.
	 */
	protected void onRefreshing(final boolean doScroll) {
		currentLoadingLayout().refreshing();
		// A 120 px header gives -120, with the header shown above; a 120 px footer gives +120.
		mRefreshingScrollValue = mCurrentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize();
		if (doScroll) {
			smoothScrollTo(mRefreshingScrollValue);
		}
		// Posting lets this call return and the scroll start first; the check inside skips the
		// listener if onRefreshComplete ran in between.
		post(new Runnable() {
			@Override
			public void run() {
				if (isRefreshing()) {
					callRefreshListener();
				}
			}
		});
	}

	/** Where this view rests while refreshing: 0 when the loading layout shows inside. */
	protected final void setRefreshingScrollValue(int value) {
		mRefreshingScrollValue = value;
	}

	protected void onReset() {
		mIsBeingDragged = false;
		// Both layouts are reset, whichever end was used.
		mHeaderLayout.reset();
		mFooterLayout.reset();
		smoothScrollTo(0);
	}

	private void callRefreshListener() {
		// If both listeners were set, only this one would be called.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private boolean isReadyForPull() {
		// Used only on a down event in onTouchEvent: a touch no child took is claimed if either
		// allowed end is ready.
		return (mMode.showHeaderLoadingLayout() && isReadyForPullStart())
				|| (mMode.showFooterLoadingLayout() && isReadyForPullEnd());
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// DISABLED lets every touch pass through.
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		final int action = event.getActionMasked();
		// Up and cancel end the drag here; when this view owns the gesture, onTouchEvent handles
		// the release.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has begun, every later move is taken without testing again.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// While refreshing, moves are taken from the inner view unless scrolling is
				// allowed.
				if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
					return true;
				}
				checkStartDrag(event);
				break;
		}
		return mIsBeingDragged;
	}

	/** Starts a drag once the finger has moved past the slop, towards an end that is ready. */
	private void checkStartDrag(MotionEvent event) {
		// Compared with the last recorded point, which is the down point until a drag starts.
		final float diff = event.getY() - mLastMotionY;
		final float absDiff = Math.abs(diff);
		// The move must pass the slop and be more vertical than sideways: dy 20 with dx 25 starts
		// nothing, so horizontal swipes stay with the inner view.
		if (absDiff > mTouchSlop && absDiff > Math.abs(event.getX() - mLastMotionX)) {
			Mode mode = null;
			if (diff > 0 && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
				mode = Mode.PULL_FROM_START;
			} else if (diff < 0 && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
				mode = Mode.PULL_FROM_END;
			}
			if (mode != null) {
				mLastMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = true;
				// During a refresh the end in use is kept, so the layout showing the refresh stays
				// the one that moves.
				if (!isRefreshing()) {
					mCurrentMode = mode;
				}
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		// Touches during a refresh are taken and do nothing unless scrolling is allowed.
		if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The down is claimed only if an end is ready, so that the later moves come here.
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = event.getX();
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Here also when no child took the touch, so nothing was intercepted.
				if (!mIsBeingDragged) {
					checkStartDrag(event);
				} else {
					mLastMotionY = event.getY();
					mLastMotionX = event.getX();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// A refresh needs a listener; without one, a release past the threshold only
					// snaps back.
					if (mState == State.RELEASE_TO_REFRESH
							&& (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
						setState(State.REFRESHING, true);
					} else if (isRefreshing()) {
						// A drag made during a refresh returns to the refreshing place instead of
						// resetting.
						smoothScrollTo(mRefreshingScrollValue);
					} else {
						setState(State.RESET, true);
					}
					return true;
				}
				break;
		}
		return false;
	}

	/** Follows the finger and moves between the pull and release states. */
	private void pullEvent() {
		final boolean fromEnd = mCurrentMode == Mode.PULL_FROM_END;
		// Positive when the finger moved up (toward the footer), negative when it moved down.
		final float distance = mInitialMotionY - mLastMotionY;
		// Only movement toward the current end counts, and it is divided by FRICTION: a 150 px
		// pull down gives round(-150 / 2) = -75.
		final int newScrollValue = Math.round((fromEnd ? Math.max(distance, 0) : Math.min(distance, 0))
				/ FRICTION);
		final int itemDimension = fromEnd ? getFooterSize() : getHeaderSize();
		setHeaderScroll(newScrollValue);
		// During a refresh the view still follows the finger, but the state and pull progress are
		// left alone.
		if (newScrollValue != 0 && !isRefreshing()) {
			// The layout gets its pull progress: 75 px of a 100 px header is 0.75, and the value
			// goes past 1 beyond the threshold.
			currentLoadingLayout().onPull(Math.abs(newScrollValue) / (float) itemDimension);
			// The threshold is the layout's own size: up to 100 px the state stays pull, beyond
			// that it is release; each is set only when it changes.
			if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
				setState(State.PULL_TO_REFRESH, false);
			} else if (mState != State.RELEASE_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
				setState(State.RELEASE_TO_REFRESH, false);
			}
		}
	}

	/** Scrolls this view, within half its height either way. */
	protected final void setHeaderScroll(int value) {
		// The bound is half the larger of the view's height and both layouts together: a 1000 px
		// view allows ±500.
		final int maximumPullScroll = Math.round(Math.max(getHeight(),
				getHeaderSize() + getFooterSize()) / FRICTION);
		value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
		scrollTo(0, value);
	}

	protected final void smoothScrollTo(int scrollValue) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
			mScrollAnimator = null;
		}
		// Already there: no new animator, and the old one is already cancelled.
		if (getScrollY() == scrollValue) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
		mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
		mScrollAnimator.setInterpolator(new DecelerateInterpolator());
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Animated values also pass through setHeaderScroll's bound.
				setHeaderScroll((Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}
}
