/*
 * Builds the loading view used at either end of a pull-to-refresh view: a row with an icon frame,
 * where the spinner sits over the icon, and a column of two labels. Its height is fixed by
 * CONTENT_SIZE_DP. The owner steps it through pullToRefresh, releaseToRefresh, refreshing and
 * reset, and onPull turns the icon. The spinner's visibility is the layout's only record of
 * whether a refresh is running, and the label and drawable setters check it to decide whether to
 * show a change at once.
 */
package com.renrevo.ui.view.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrevo.ui.view.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * The header (pulled from the start) or footer (pulled from the end): an icon that turns as the
 * pull nears the threshold, a spinner while refreshing, the state label and, under it, the
 * last-updated label. Built in code; the height is fixed so the pull threshold is known before
 * layout.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/** Height of the layout, in dp; also the distance to pull before a release refreshes. */
	private static final int CONTENT_SIZE_DP = 60;

	/**
	 * Opaque grey used when the caller passes 0, so a text colour of 0 (fully transparent black)
	 * can't be chosen.
	 */
	private static final int DEFAULT_TEXT_COLOR = 0xFF666666;

	/**
	 * True for the header; it decides which way onPull turns the icon and which edge the content
	 * is pinned to.
	 */
	private final boolean mFromStart;
	/**
	 * CONTENT_SIZE_DP converted to pixels; the icon's size and the gap before the labels are both
	 * derived from it.
	 */
	private final int mContentSize;

	private final LinearLayout mInnerLayout;
	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	/**
	 * Labels for each state; refreshing() and reset() apply them again, so a setter's change also
	 * shows in later states.
	 */
	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	/**
	 * @param fromStart true for the header, false for the footer
	 * @param textColor label colour, or 0 for the default
	 * @param background background, or null for none
	 * @param drawable the icon, or null for none
	 */
	public LoadingLayout(Context context, boolean fromStart, int textColor, Drawable background,
			Drawable drawable) {
		super(context);
		mFromStart = fromStart;
		// The cast drops any fraction: 60 dp at density 2.0 is 120 px, while at 1.33 it is 79.8
		// px, which becomes 79.
		mContentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_SIZE_DP,
				context.getResources().getDisplayMetrics());
		if (textColor == 0) {
			textColor = DEFAULT_TEXT_COLOR;
		}
		if (background != null) {
			setBackgroundDrawable(background);
		}

		mInnerLayout = new LinearLayout(context);
		mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
		mInnerLayout.setGravity(Gravity.CENTER);

		FrameLayout iconFrame = new FrameLayout(context);
		// Example at 120 px: a 60 px square icon frame, and below a 20 px left margin
		// (mContentSize / 6) before the labels.
		int iconSize = mContentSize / 2;
		mHeaderImage = new ImageView(context);
		mHeaderImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iconFrame.addView(mHeaderImage, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// The spinner starts hidden; refreshing() shows it and reset() hides it again.
		mHeaderProgress.setVisibility(View.GONE);
		iconFrame.addView(mHeaderProgress, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mInnerLayout.addView(iconFrame, new LinearLayout.LayoutParams(iconSize, iconSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderText = new TextView(context);
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderText.setTextColor(textColor);
		mHeaderText.setSingleLine(true);
		texts.addView(mHeaderText, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		// The last-updated label uses the same colour at alpha 0xB0, about 69 percent, so it reads
		// fainter than the state label.
		mSubHeaderText.setTextColor(Color.argb(0xB0, Color.red(textColor), Color.green(textColor),
				Color.blue(textColor)));
		mSubHeaderText.setSingleLine(true);
		// Stays GONE until setLastUpdatedLabel gives it non-empty text.
		mSubHeaderText.setVisibility(View.GONE);
		texts.addView(mSubHeaderText, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textsParams.leftMargin = mContentSize / 6;
		mInnerLayout.addView(texts, textsParams);

		// The content is exactly mContentSize tall, pinned to the bottom for the header and the
		// top for the footer, which is the edge facing the list when the layout is stretched
		// taller.
		addView(mInnerLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mContentSize,
				fromStart ? Gravity.BOTTOM : Gravity.TOP));

		if (fromStart) {
			// Defaults for the header; the footer gets its own wording, and the setters can
			// replace both.
			mPullLabel = "下拉刷新…";
			mReleaseLabel = "松开刷新…";
			mRefreshingLabel = "正在刷新…";
		} else {
			mPullLabel = "上拉加载更多…";
			mReleaseLabel = "松开加载更多…";
			mRefreshingLabel = "正在加载…";
		}
		// The drawable is set before reset, because reset shows the icon only when a drawable is
		// present.
		setLoadingDrawable(drawable);
		reset();
	}

	/** The height of the layout, which is also the pull threshold. */
	public final int getContentSize() {
		return mContentSize;
	}

	/** Hides the content, so that the layout keeps its place but shows nothing. */
	public final void hideAllViews() {
		mInnerLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Undoes hideAllViews.
	 */
	public final void showInvisibleViews() {
		mInnerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Turns the icon with the pull: 0 at rest, 1 at the threshold; past it the icon points the
	 * other way.
	 */
	public final void onPull(float scaleOfLayout) {
		// The turn is a single step, not gradual: any value below 1 leaves the icon at rest, and 1
		// or more flips it. The header icon goes from 0 to 180 degrees, and the footer icon from
		// 180 to 0, so the footer's icon rests pointing the other way.
		float angle = scaleOfLayout >= 1f ? 180f : 0f;
		mHeaderImage.setRotation(mFromStart ? angle : 180f - angle);
	}

	public final void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	public final void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		// The icon and spinner share one frame, and only one of them shows at a time.
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	public final void reset() {
		mHeaderText.setText(mPullLabel);
		// Hiding the spinner also ends the refreshing state that the setters test.
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.setVisibility(mHeaderImage.getDrawable() != null ? View.VISIBLE : View.INVISIBLE);
		onPull(0f);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		// Null or empty text hides the label and frees its line, so the state label sits centred
		// alone.
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	/** A null drawable shows no icon. */
	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mHeaderImage.setImageDrawable(drawable);
		// During a refresh the icon stays hidden, and a new drawable shows only at the next reset.
		if (mHeaderProgress.getVisibility() != View.VISIBLE) {
			mHeaderImage.setVisibility(drawable != null ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** The label shown while pulling; shown at once when no refresh is running. */
	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		// When no refresh is running the pull label is shown at once, even if the release label
		// was showing.
		if (mHeaderProgress.getVisibility() != View.VISIBLE) {
			mHeaderText.setText(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		// The new label shows at once only during a refresh; otherwise it waits for refreshing().
		if (mHeaderProgress.getVisibility() == View.VISIBLE) {
			mHeaderText.setText(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		// The release label is never shown at once; it appears at the next releaseToRefresh.
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
		mSubHeaderText.setTypeface(tf);
	}
}
