/*
 * Renders the CalendarManager's current weeks as rows of seven tappable day cells. populateLayout
 * rebuilds every row whenever the manager's view changes: an arrow, a selection, or unfolding. The
 * manager owns dates, range, selection and the month or week state, and mWeeks mirrors the rows on
 * screen. Folding and unfolding animate row heights through view holders. To fold, the manager is
 * switched first, the other rows shrink to zero and the layout is then rebuilt; to unfold, the
 * month is built first and the other rows grow from zero. mAnimator holds the running animation,
 * so a rebuild can cancel it first.
 */
package com.renrevo.ui.view.calendarview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.ui.view.calendarview.manager.CalendarManager;
import com.renrevo.ui.view.calendarview.models.AbstractViewHolder;
import com.renrevo.ui.view.calendarview.models.SizeViewHolder;
import com.renrevo.ui.view.calendarview.models.StubViewHolder;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 可收起的日历：a month, or one week, of days under a title with arrows to the previous and next
 * month (week), as its CalendarManager says. A tap on a day that may be chosen selects it and
 * tells the OnDateSelect listener; setState folds the month into one week or unfolds it.
 * Call init before use.
 */
public class CollapseCalendarView extends LinearLayout implements View.OnClickListener {

	public interface OnDateSelect {
		public void onDateSelected(LocalDate date);
	}

	private static final long ANIMATION_DURATION = 200L;
	private static final int COLOR_ACCENT = Color.rgb(0xff, 0x80, 0x00);
	private static final int COLOR_TEXT = Color.rgb(0x33, 0x33, 0x33);
	private static final int COLOR_OTHER_MONTH = Color.rgb(0x99, 0x99, 0x99);
	private static final int COLOR_DISABLED = Color.rgb(0xd5, 0xd5, 0xd5);

	private CalendarManager mManager;
	private OnDateSelect mListener;
	private TextView mTitleView;
	private TextView mPrevView;
	private TextView mNextView;
	private LinearLayout mWeekDaysView;
	private LinearLayout mWeeksView;
	/** The Mondays of the rows in mWeeksView, in order. */
	private List<LocalDate> mWeeks = new ArrayList<LocalDate>();
	/**
	 * The running fold animation, or null; its end listener compares against it, so an animation
	 * that was cut short does not rebuild over newer rows.
	 */
	private ValueAnimator mAnimator;
	/**
	 * Fixed 40 dp row height; SizeViewHolder moves rows between this and 0.
	 */
	private int mRowHeight;
	private float mDensity;

	public CollapseCalendarView(Context context) {
		super(context);
		setupViews();
	}

	public CollapseCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	public CollapseCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews();
	}

	private void setupViews() {
		setOrientation(VERTICAL);
		mDensity = getResources().getDisplayMetrics().density;
		// dp reads mDensity, so mDensity is set just before.
		mRowHeight = dp(40);

		LinearLayout header = new LinearLayout(getContext());
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		mPrevView = headerText("‹");
		mPrevView.setOnClickListener(this);
		mTitleView = headerText("");
		mNextView = headerText("›");
		mNextView.setOnClickListener(this);
		// The arrows are a fixed 48 dp wide, and the title, weight 1 on zero width, takes the
		// remaining width.
		header.addView(mPrevView, new LayoutParams(dp(48), dp(40)));
		header.addView(mTitleView, new LayoutParams(0, dp(40), 1));
		header.addView(mNextView, new LayoutParams(dp(48), dp(40)));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mWeekDaysView = new LinearLayout(getContext());
		mWeekDaysView.setOrientation(HORIZONTAL);
		addView(mWeekDaysView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(24)));

		mWeeksView = new LinearLayout(getContext());
		mWeeksView.setOrientation(VERTICAL);
		addView(mWeeksView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Until init runs mManager is null; getState and setState check for this, but onClick uses it
	 * directly, so init must come before any tap.
	 */
	public void init(CalendarManager manager) {
		mManager = manager;
		mWeekDaysView.removeAllViews();
		// Day names come from the seven days starting at the active week's Monday, so the header
		// order matches the rows, which also begin on Monday.
		LocalDate monday = manager.getActiveWeek();
		for (int i = 0; i < 7; i++) {
			TextView dayName = new TextView(getContext());
			dayName.setGravity(Gravity.CENTER);
			dayName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			dayName.setTextColor(COLOR_OTHER_MONTH);
			dayName.setText(manager.getFormatter().getDayName(monday.plusDays(i)));
			// Weight 1 on zero width splits the header into seven equal columns that line up with
			// the day cells below.
			mWeekDaysView.addView(dayName, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		populateLayout();
	}

	public void setListener(OnDateSelect listener) {
		mListener = listener;
	}

	public CalendarManager.State getState() {
		return mManager == null ? null : mManager.getState();
	}

	/**
	 * Folds the month into the week that week view keeps, or unfolds that week into its month.
	 * getState gives the new state at once; the rows follow in a short animation.
	 */
	public void setState(CalendarManager.State state) {
		// An unchanged state also returns here, so a repeated call runs no animation.
		if (mManager == null || mManager.getState() == state)
			return;
		// A fold still running is cut short first; its end listener then finds mAnimator no longer
		// pointing at it and skips its rebuild.
		cancelAnimation();
		// Read before the state changes, so the row matched is the week the manager keeps in both
		// states.
		LocalDate keep = mManager.getActiveWeek();
		if (state == CalendarManager.State.WEEK) {
			mManager.setState(state);
			// The month rows still on screen are animated; populateLayout runs only when the fold
			// ends, leaving the single week.
			animateRows(mWeeks.indexOf(keep), true);
		} else {
			mManager.setState(state);
			// The month rows must exist before they can grow; animateRows starts them at zero
			// height.
			populateLayout();
			// If keep is not in mWeeks, indexOf gives -1 and every row animates.
			animateRows(mWeeks.indexOf(keep), false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mPrevView) {
			// prev and next report whether the manager moved, and the rows are rebuilt only then.
			if (mManager.prev())
				populateLayout();
		} else if (v == mNextView) {
			if (mManager.next())
				populateLayout();
		} else if (v.getTag() instanceof LocalDate) {
			LocalDate day = (LocalDate) v.getTag();
			// A tap on the day already selected is told again, so it can be chosen once more.
			if (mManager.selectDay(day)) {
				// The whole grid is rebuilt so the old selection circle goes and the new one
				// shows.
				populateLayout();
				if (mListener != null)
					mListener.onDateSelected(day);
			}
		}
	}

	private void populateLayout() {
		// Cancelled before the rows are removed, so no holder keeps resizing a discarded row.
		cancelAnimation();
		mTitleView.setText(mManager.getHeaderText());
		mPrevView.setVisibility(mManager.hasPrev() ? VISIBLE : INVISIBLE);
		mNextView.setVisibility(mManager.hasNext() ? VISIBLE : INVISIBLE);
		mWeeksView.removeAllViews();
		// Takes the manager's list, keeping mWeeks in step with the rows added below; setState
		// finds the kept week by its index here.
		mWeeks = mManager.getWeeks();
		for (LocalDate monday : mWeeks)
			mWeeksView.addView(createWeekRow(monday), new LayoutParams(LayoutParams.MATCH_PARENT, mRowHeight));
	}

	/**
	 * One row of seven days; each day's view carries its LocalDate as tag.
	 */
	private View createWeekRow(LocalDate monday) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		// Other-month gray applies only in month state; in week state a week that crosses into the
		// next month shows every day in the normal color.
		boolean monthView = mManager.getState() == CalendarManager.State.MONTH;
		int month = mManager.getActiveMonth().getMonthOfYear();
		for (int i = 0; i < 7; i++) {
			LocalDate day = monday.plusDays(i);
			TextView dayView = new TextView(getContext());
			dayView.setTag(day);
			dayView.setGravity(Gravity.CENTER);
			dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			dayView.setText(String.valueOf(day.getDayOfMonth()));
			boolean inRange = mManager.isInRange(day);
			// Precedence: selected, then out of range, then today, then other month; a today
			// outside the range shows disabled gray, not the accent.
			if (day.equals(mManager.getSelectedDay())) {
				GradientDrawable circle = new GradientDrawable();
				circle.setShape(GradientDrawable.OVAL);
				circle.setColor(COLOR_ACCENT);
				dayView.setBackgroundDrawable(circle);
				dayView.setTextColor(Color.WHITE);
			} else if (!inRange) {
				dayView.setTextColor(COLOR_DISABLED);
			} else if (day.equals(mManager.getToday())) {
				dayView.setTextColor(COLOR_ACCENT);
			} else if (monthView && day.getMonthOfYear() != month) {
				dayView.setTextColor(COLOR_OTHER_MONTH);
			} else {
				dayView.setTextColor(COLOR_TEXT);
			}
			// Only days in range get the listener, so taps on the others never reach onClick,
			// though every day carries its tag.
			if (inRange)
				dayView.setOnClickListener(this);
			FrameLayout cell = new FrameLayout(getContext());
			// The 32 dp day view centered in its cell keeps the selection circle round at a fixed
			// size, whatever the cell width.
			cell.addView(dayView, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.CENTER));
			row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		return row;
	}

	/**
	 * Folds (collapse) or unfolds every row but the one kept; after folding, the layout is made
	 * again with just the week.
	 */
	private void animateRows(int keepIndex, final boolean collapse) {
		final List<AbstractViewHolder> holders = new ArrayList<AbstractViewHolder>();
		for (int i = 0; i < mWeeksView.getChildCount(); i++) {
			// The kept row gets a holder that does nothing; the others go from mRowHeight to 0
			// when folding, or from 0 to mRowHeight when unfolding.
			AbstractViewHolder holder = i == keepIndex ? new StubViewHolder()
					: new SizeViewHolder(collapse ? mRowHeight : 0, collapse ? 0 : mRowHeight);
			holder.setView(mWeeksView.getChildAt(i));
			// Fraction 0 is applied at once, so unfolding rows start collapsed before the first
			// frame and the full month never flashes.
			holder.animate(0f);
			holders.add(holder);
		}
		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				for (AbstractViewHolder holder : holders)
					holder.animate(animation.getAnimatedFraction());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// One flag per animation: on cancel, onAnimationEnd follows onAnimationCancel, and the
			// holders then get onFinish(false).
			private boolean cancelled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				for (AbstractViewHolder holder : holders)
					holder.onFinish(!cancelled);
				// A cut-short fold is made up by the caller, which lays the rows out anew.
				if (mAnimator == animator) {
					// Cleared before populateLayout, whose cancelAnimation then finds nothing to
					// cancel.
					mAnimator = null;
					if (collapse)
						populateLayout();
				}
			}
		});
		mAnimator = animator;
		animator.start();
	}

	private void cancelAnimation() {
		if (mAnimator != null) {
			ValueAnimator animator = mAnimator;
			// Nulled before cancel, so the end listener that runs inside cancel sees it is no
			// longer current and skips the rebuild.
			mAnimator = null;
			animator.cancel();
		}
	}

	private TextView headerText(String text) {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(COLOR_TEXT);
		textView.setText(text);
		return textView;
	}

	private int dp(float value) {
		// Rounds to the nearest pixel: at density 1.5, 40 dp is (int) 60.5 = 60 px and 48 dp is
		// (int) 72.5 = 72 px.
		return (int) (value * mDensity + 0.5f);
	}
}
