/*
 * Overlay for the scanner preview: every size change recomputes a centered square framing rect,
 * exposed through getFramingRect, and each draw shades the four areas around it, paints L-shaped
 * marks in its corners and a thin scan line across it. The line moves one mark thickness per draw,
 * and onDraw reschedules a redraw of the square every 40ms, so the animation keeps going as long
 * as the view is drawn.
 */
package com.renrevo.ui.view.zxingscanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner's overlay: darkens everything outside a centered square and draws the square's
 * corners and a scan line across it.
 */
public class ViewFinderView extends View implements IViewFinder {

	private static final int MASK_COLOR = Color.argb(0x60, 0, 0, 0);
	private static final int FRAME_COLOR = Color.rgb(0x4c, 0xd9, 0x64);
	private static final long LINE_DELAY = 40L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Null until the first size change; onDraw draws nothing while it is null or empty.
	 */
	private Rect framingRect;
	private int linePosition;

	public ViewFinderView(Context context) {
		super(context);
	}

	public ViewFinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setupViewFinder() {
		// A square of 5/8 of the shorter side, in the middle.
		int side = Math.min(getWidth(), getHeight()) * 5 / 8;
		// E.g. 1080x1920 gives a side of 675 at left 202, top 622.
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		framingRect = new Rect(left, top, left + side, top + side);
		invalidate();
	}

	@Override
	public Rect getFramingRect() {
		return framingRect;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupViewFinder();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (framingRect == null || framingRect.isEmpty())
			return;
		Rect frame = framingRect;
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four shaded rects: full-width bands above and below, and side strips level with the
		// square.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		float density = getResources().getDisplayMetrics().density;
		// Corner arm length and mark thickness in pixels; at density 3 these are 60 and 12.
		int corner = (int) (20 * density);
		int thick = (int) (4 * density);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

		// The scan line walks down the square and starts again at the top.
		linePosition = (linePosition + thick) % frame.height();
		// The position wraps at the square's height; at thickness 12 the line is 7px tall (thick /
		// 2 + 1).
		canvas.drawRect(frame.left + thick, frame.top + linePosition, frame.right - thick,
				frame.top + linePosition + thick / 2 + 1, paint);
		// Only the square's area is invalidated for the next frame.
		postInvalidateDelayed(LINE_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
