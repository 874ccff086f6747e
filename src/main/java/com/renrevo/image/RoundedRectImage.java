/*
 * Image view built on MaskedImage that returns a rounded-rectangle bitmap from createMask and
 * strokes a thin rounded outline over the superclass drawing. createMask paints an opaque rounded
 * rectangle sized from the view's current width and height, and onDraw lets the superclass draw
 * first, then outlines the same rectangle using ringWidth, roundRadius and color. The setters only
 * store values; nothing here requests a redraw.
 */
package com.renrevo.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

@SuppressLint("DrawAllocation")
public class RoundedRectImage extends MaskedImage {

	/**
	 * Stroke width of the outline and the inset of its rectangle, in pixels.
	 */
	private float ringWidth = 2.0f;
	private float roundRadius = 20f;
	/**
	 * Opaque light grey: alpha 255 with red, green and blue each 213.
	 */
	private int color = Color.argb(255, 213, 213, 213);

	public RoundedRectImage(Context context) {
		super(context);
	}

	public RoundedRectImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedRectImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public float getRingWidth() {
		return ringWidth;
	}

	public void setRingWidth(float ringWidth) {
		this.ringWidth = ringWidth;
	}

	public float getRoundRadius() {
		return roundRadius;
	}

	public void setRoundRadius(float roundRadius) {
		this.roundRadius = roundRadius;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public Bitmap createMask() {
		Bitmap.Config localConfig = Bitmap.Config.ARGB_8888;
		// getWidth and getHeight are zero before layout, and createBitmap throws for a zero size,
		// so this needs a laid-out view.
		Bitmap localBitmap = Bitmap.createBitmap(getWidth(), getHeight(), localConfig);
		Canvas localCanvas = new Canvas(localBitmap);
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		localPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Left and top are inset by ringWidth, right and bottom by twice ringWidth; a 100x100 view
		// with ringWidth 2 gives the rectangle (2,2)-(96,96).
		RectF localRectF = new RectF(ringWidth, ringWidth, getWidth() - ringWidth * 2f,
				getHeight() - ringWidth * 2f);
		localCanvas.drawRoundRect(localRectF, roundRadius, roundRadius, localPaint);
		return localBitmap;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		// The outline is drawn into an offscreen layer that restoreToCount composites back onto
		// the canvas.
		int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(ringWidth);
		// Copies each channel of color, including alpha, into the stroke paint.
		paint.setARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
		canvas.drawRoundRect(new RectF(ringWidth, ringWidth, width - ringWidth * 2f, height - ringWidth * 2f),
				roundRadius, roundRadius, paint);
		canvas.restoreToCount(layer);
	}
}
