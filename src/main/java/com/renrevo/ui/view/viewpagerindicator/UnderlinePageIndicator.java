/*
 * Draws a bar one page-width wide whose left edge tracks the pager's page plus scroll fraction, so
 * it slides in step with swipes. It takes the same ViewPager callbacks as the circle indicator and
 * forwards each to an optional listener. Fading is driven by mFadeRunnable, which lowers the
 * paint's alpha one step per frame and reposts itself until the bar is invisible; movement
 * restores full alpha and cancels the fade, and coming to rest schedules it again after
 * FADE_DELAY.
 */
package com.renrevo.ui.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar under the tabs, one page wide (the view's width over the page count), that slides with
 * the swipe. By default it fades out a moment after the pager comes to rest; setFades(false)
 * keeps it shown.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

    /** The selected tab title's colour. */
    private static final int SELECTED_COLOR = 0xFF361706;
    /**
     * Delay, fade length and frame interval are all in milliseconds.
     */
    private static final int FADE_DELAY = 300;
    private static final int FADE_LENGTH = 400;
    private static final int FADE_FRAME_MS = 30;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mFades = true;
    /**
     * Alpha step per frame: 400 / 30 = 13 frames, 255 / 13 = 19, so a fade from full takes 14
     * frames, about 420ms.
     */
    private final int mFadeBy = 0xFF / (FADE_LENGTH / FADE_FRAME_MS);

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mScrollState;
    private int mCurrentPage;
    private float mPositionOffset;

    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            // A step already posted stops at once if fading was turned off meanwhile.
            if (!mFades) {
                return;
            }
            // Clamped at 0; the runnable stops reposting once it gets there.
            final int alpha = Math.max(mPaint.getAlpha() - mFadeBy, 0);
            mPaint.setAlpha(alpha);
            invalidate();
            if (alpha > 0) {
                postDelayed(this, FADE_FRAME_MS);
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(SELECTED_COLOR);
    }

    /** Whether the bar fades out when the pager rests; true by default. */
    public void setFades(boolean fades) {
        if (fades != mFades) {
            mFades = fades;
            // Drops any pending fade step before restarting the fade or restoring the bar.
            removeCallbacks(mFadeRunnable);
            if (fades) {
                postDelayed(mFadeRunnable, FADE_DELAY);
            } else {
                // Fully opaque, so the bar reappears even if it had faded out.
                mPaint.setAlpha(0xFF);
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        final int currentPage = Math.min(mCurrentPage, count - 1);

        final int paddingLeft = getPaddingLeft();
        // Bar width is the content width split evenly; e.g. 300px over 3 pages is 100px, and page
        // 1 at offset 0.5 puts the bar at 150 to 250 plus padding.
        final float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1f * count);
        final float left = paddingLeft + pageWidth * (currentPage + mPositionOffset);
        final float right = left + pageWidth;
        final float top = getPaddingTop();
        final float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, top, right, bottom, mPaint);
    }

    /** Binding again (e.g. after a new adapter) is allowed; the pager's own listeners stay. */
    @Override
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        mPositionOffset = 0;
        invalidate();
        // Posted instead of run directly, so the fade starts from the message queue after this
        // call returns, with no FADE_DELAY.
        post(new Runnable() {
            @Override
            public void run() {
                if (mFades) {
                    post(mFadeRunnable);
                }
            }
        });
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        if (mFades) {
            // A nonzero pixel offset means the page is moving: keep the bar fully visible and
            // cancel any fade.
            if (positionOffsetPixels > 0) {
                removeCallbacks(mFadeRunnable);
                mPaint.setAlpha(0xFF);
            } else if (mScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                postDelayed(mFadeRunnable, FADE_DELAY);
            }
        }
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Mid-scroll selections are left to onPageScrolled, as in the circle indicator.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
            // Runs one fade step now; it reposts itself for the rest when fading is on, and does
            // nothing otherwise.
            mFadeRunnable.run();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }
}
