/*
 * Keeps a calendar's selected day, its allowed range, and which month or week is on screen, and
 * turns these into the rows and header text a view draws. Two anchors are kept side by side:
 * mActiveMonth (the 1st of a month) for month view and mActiveWeek (a Monday) for week view.
 * getWeeks, hasPrev, hasNext, prev, next and getHeaderText read only the anchor that matches
 * mState. setState and selectDay also move the other anchor, so a later switch lands on the right
 * days. Every row runs Monday to Sunday and is named by its Monday.
 */
package com.renrevo.ui.view.calendarview.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a CollapseCalendarView: the selected day, the days that may be chosen (minDate to
 * maxDate, either end open when null), and what is shown: a month (the weeks, Monday to Sunday,
 * that hold its days) or one week.
 */
public class CalendarManager {

	public enum State {
		MONTH, WEEK
	}

	/**
	 * Indexed by Joda's day of week minus one; that day runs from 1 (Monday) to 7 (Sunday), so the
	 * first entry is Monday's.
	 */
	private static final String[] DAY_NAMES = { "一", "二", "三", "四", "五", "六", "日" };

	private State mState;
	private LocalDate mSelected;
	/**
	 * Set only in the constructor, so it stays on the day the manager was made.
	 */
	private LocalDate mToday;
	@Nullable private LocalDate mMinDate;
	@Nullable private LocalDate mMaxDate;
	/** First day of the month shown in month view. */
	private LocalDate mActiveMonth;
	/** Monday of the week shown in week view. */
	private LocalDate mActiveWeek;
	/**
	 * Built in the constructor and never replaced: day names come from DAY_NAMES, and the header
	 * joins a year and a month number.
	 */
	private Formatter mFormatter;

	public CalendarManager(@NonNull LocalDate selected, @NonNull State state, @Nullable LocalDate minDate,
			@Nullable LocalDate maxDate) {
		mToday = LocalDate.now();
		mSelected = selected;
		mState = state;
		mMinDate = minDate;
		mMaxDate = maxDate;
		// Both anchors start from the selected day, so either state first shows it.
		mActiveMonth = selected.withDayOfMonth(1);
		mActiveWeek = monday(selected);
		mFormatter = new Formatter() {
			@Override
			public String getDayName(@NonNull LocalDate date) {
				return DAY_NAMES[date.getDayOfWeek() - 1];
			}

			@Override
			public String getHeaderText(int month, @NonNull LocalDate firstDate, @NonNull LocalDate lastDate) {
				// The year is that of the shown days that fall in the month.
				LocalDate date = firstDate.getMonthOfYear() == month ? firstDate : lastDate;
				// For a week running from late December into January with month January, firstDate
				// is in December, so lastDate's year is used.
				return date.getYear() + "年" + month + "月";
			}
		};
	}

	public State getState() {
		return mState;
	}

	/**
	 * Changing to week view shows the week of the selected day when it is among the days the
	 * month view shows, else the month's first week. Changing to month view shows the month of the
	 * week's Sunday.
	 */
	public void setState(@NonNull State state) {
		// Setting the same state again leaves both anchors untouched.
		if (state == mState)
			return;
		// getActiveWeek is read while mState is still MONTH, so it looks at the month rows; mState
		// changes only after. Going back, the Sunday picks the month: a week from Monday the 29th
		// to Sunday the 4th opens the month holding the 4th.
		if (state == State.WEEK)
			mActiveWeek = getActiveWeek();
		else
			mActiveMonth = mActiveWeek.plusDays(6).withDayOfMonth(1);
		mState = state;
	}

	/**
	 * The week that week view shows, or would show after a change from month view.
	 */
	public LocalDate getActiveWeek() {
		if (mState == State.WEEK)
			return mActiveWeek;
		// Still in MONTH state, so this is the list of month rows.
		List<LocalDate> weeks = getWeeks();
		LocalDate selectedWeek = monday(mSelected);
		// A selected day outside the shown month, as after prev or next, falls back to the first
		// row.
		return weeks.contains(selectedWeek) ? selectedWeek : weeks.get(0);
	}

	public LocalDate getActiveMonth() {
		return mActiveMonth;
	}

	/**
	 * The Mondays of the rows shown: one in week view, four to six in month view.
	 */
	public List<LocalDate> getWeeks() {
		List<LocalDate> weeks = new ArrayList<LocalDate>();
		if (mState == State.WEEK) {
			weeks.add(mActiveWeek);
			return weeks;
		}
		// The month's last day bounds the loop below.
		LocalDate last = mActiveMonth.dayOfMonth().withMaximumValue();
		// Rows start at the Monday on or before the 1st and go on while that Monday is not past
		// the last day. A 30-day month whose 1st is a Sunday gives the Monday before it, then the
		// 2nd, 9th, 16th, 23rd and 30th: six rows. A 28-day month whose 1st is a Monday gives
		// four.
		for (LocalDate week = monday(mActiveMonth); !week.isAfter(last); week = week.plusWeeks(1))
			weeks.add(week);
		return weeks;
	}

	public LocalDate getSelectedDay() {
		return mSelected;
	}

	public LocalDate getToday() {
		return mToday;
	}

	public boolean isInRange(@NonNull LocalDate date) {
		// Both ends are inclusive, and a null end sets no limit.
		return (mMinDate == null || !date.isBefore(mMinDate)) && (mMaxDate == null || !date.isAfter(mMaxDate));
	}

	/**
	 * Selects a day that may be chosen; the view moves to the month or week holding it.
	 *
	 * @return false, with nothing changed, if the day is out of range
	 */
	public boolean selectDay(@NonNull LocalDate date) {
		if (!isInRange(date))
			return false;
		mSelected = date;
		// Both anchors move, so the day shows in whichever state is active now or set next.
		mActiveMonth = date.withDayOfMonth(1);
		mActiveWeek = monday(date);
		return true;
	}

	public boolean hasPrev() {
		// Looks at the day just before what is shown: the last day of the previous month, or the
		// previous Sunday. A mMinDate in the middle of the previous month still allows going back.
		LocalDate lastOfPrev = mState == State.MONTH ? mActiveMonth.minusDays(1) : mActiveWeek.minusDays(1);
		return mMinDate == null || !lastOfPrev.isBefore(mMinDate);
	}

	public boolean hasNext() {
		// The next month's 1st, or the next Monday, must not be after mMaxDate.
		LocalDate firstOfNext = mState == State.MONTH ? mActiveMonth.plusMonths(1) : mActiveWeek.plusWeeks(1);
		return mMaxDate == null || !firstOfNext.isAfter(mMaxDate);
	}

	/**
	 * Shows the previous month or week.
	 *
	 * @return false if there is none with a day that may be chosen
	 */
	public boolean prev() {
		if (!hasPrev())
			return false;
		if (mState == State.MONTH)
			mActiveMonth = mActiveMonth.minusMonths(1);
		else
			mActiveWeek = mActiveWeek.minusWeeks(1);
		return true;
	}

	/**
	 * Shows the next month or week.
	 *
	 * @return false if there is none with a day that may be chosen
	 */
	public boolean next() {
		if (!hasNext())
			return false;
		if (mState == State.MONTH)
			mActiveMonth = mActiveMonth.plusMonths(1);
		else
			mActiveWeek = mActiveWeek.plusWeeks(1);
		return true;
	}

	public String getHeaderText() {
		if (mState == State.MONTH)
			return mFormatter.getHeaderText(mActiveMonth.getMonthOfYear(), mActiveMonth,
					mActiveMonth.dayOfMonth().withMaximumValue());
		// In week view the header names the Sunday's month, the same month setState opens.
		LocalDate sunday = mActiveWeek.plusDays(6);
		return mFormatter.getHeaderText(sunday.getMonthOfYear(), mActiveWeek, sunday);
	}

	public Formatter getFormatter() {
		return mFormatter;
	}

	/**
	 * Joda weeks run Monday to Sunday, so a Sunday maps to the Monday six days earlier.
	 */
	private static LocalDate monday(LocalDate date) {
		return date.withDayOfWeek(DateTimeConstants.MONDAY);
	}
}
