/*
 * Draws a page indicator for a ViewPager: one outlined, translucent dot per adapter page plus one
 * solid dot whose x is interpolated between pages from the pager's scroll callbacks. setViewPager
 * registers this view as a page-change listener and reads the current item; onPageScrolled then
 * stores the page and fractional offset and redraws, while onPageSelected only applies when the
 * pager is idle. A listener set with setOnPageChangeListener receives every callback after the
 * indicator has updated itself. Spacing, stroke inset and measured size all derive from one
 * radius.
 */
package com.renrevo.ui.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page, centred in the view; the current page's circle is filled and
 * slides with the swipe. Bound to a ViewPager with {@link #setViewPager(ViewPager)}.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int FILL_COLOR = 0xFFFFFFFF;
    private static final int PAGE_COLOR = 0x66FFFFFF;
    private static final int STROKE_COLOR = 0xFFDDDDDD;

    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3dp in pixels, fixed at construction.
     */
    private final float mRadius;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    /**
     * Fraction from 0 to 1 of the way from mCurrentPage to the next page, as reported by
     * onPageScrolled.
     */
    private float mPageOffset;
    /**
     * Last scroll state from the pager; onPageSelected reads it to ignore selections made
     * mid-scroll.
     */
    private int mScrollState;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(PAGE_COLOR);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(STROKE_COLOR);
        // The stroke is one dp wide and so always positive, which makes pageFillRadius smaller
        // than mRadius and the outline always drawn.
        mPaintStroke.setStrokeWidth(density);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(FILL_COLOR);
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Clamps in case the adapter shrank since the page was recorded.
        final int currentPage = Math.min(mCurrentPage, count - 1);

        // Circles are 3 radii apart, centre to centre.
        final float threeRadius = mRadius * 3;
        final float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        final float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centers the row: with 3 pages and a 6px radius the spacing is 18px and the row spans
        // 36px between outer centres, so the first centre sits 18px left of the content centre.
        final float startX = getPaddingLeft() + contentWidth / 2f - ((count - 1) * threeRadius) / 2f;

        // The fill shrinks by half the stroke width so it sits inside the outline instead of under
        // it.
        final float pageFillRadius = mPaintStroke.getStrokeWidth() > 0
                ? mRadius - mPaintStroke.getStrokeWidth() / 2f : mRadius;
        for (int i = 0; i < count; i++) {
            float dx = startX + i * threeRadius;
            if (mPaintPageFill.getAlpha() > 0) {
                canvas.drawCircle(dx, centerY, pageFillRadius, mPaintPageFill);
            }
            if (pageFillRadius != mRadius) {
                canvas.drawCircle(dx, centerY, mRadius, mPaintStroke);
            }
        }

        // E.g. on page 1 swiped 40% toward page 2, the solid dot sits 1.4 spacings right of the
        // first circle.
        float cx = startX + (currentPage + mPageOffset) * threeRadius;
        canvas.drawCircle(cx, centerY, mRadius, mPaintFill);
    }

    /** Binding again (e.g. after a new adapter) is allowed; the pager's own listeners stay. */
    @Override
    public void setViewPager(ViewPager view) {
        // Unregisters from the previous pager so it no longer drives this view.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        mPageOffset = 0;
        // The page count may have changed, so the width is measured again.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Binding comes first because setCurrentItem throws when no pager is set.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // Updated immediately instead of waiting for the pager's callbacks.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        // The adapter size affects both the measured width and how many circles are drawn.
        requestLayout();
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
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager scrolls, onPageScrolled keeps the position current; taking the selected
        // page here would jump the dot ahead of the animation.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPageOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureLong(widthMeasureSpec), measureShort(heightMeasureSpec));
    }

    /** Width: all the circles and their gaps, unless the parent fixes it. */
    private int measureLong(int measureSpec) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        // With an exact size, or no pager bound, the content is not measured; UNSPECIFIED then
        // falls back to the suggested minimum.
        if (specMode == MeasureSpec.EXACTLY || mViewPager == null) {
            return specMode == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumWidth() : specSize;
        }
        final int count = getPageCount();
        // Count diameters plus count-1 one-radius gaps plus padding, with 1px for the truncation;
        // e.g. 3 pages at a 6px radius give 36 + 12 + 1 = 49px before padding.
        int result = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * mRadius)
                + (count - 1) * mRadius + 1);
        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    /** Height: one circle and its stroke, unless the parent fixes it. */
    private int measureShort(int measureSpec) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        // E.g. a 6px radius and 2px stroke give 12 + 2 + 1 = 15px plus padding.
        int result = (int) (2 * mRadius + mPaintStroke.getStrokeWidth() + getPaddingTop()
                + getPaddingBottom() + 1);
        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }
}
