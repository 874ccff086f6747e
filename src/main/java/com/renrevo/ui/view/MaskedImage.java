/*
 * Renders the drawable, stretched over the whole view, into an offscreen layer. A mask bitmap is
 * then drawn over it with DST_IN, which keeps each image pixel only as far as the mask is opaque
 * there. Subclasses provide the mask through createMask; it is cached until a size change clears
 * it. The Paint that carries the transfer mode is made on the first draw.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image shown through a mask: the drawable is stretched over the whole view, and only the
 * opaque part of the bitmap given by createMask stays visible. Subclasses give the mask's shape.
 */
public abstract class MaskedImage extends ImageView {

	private static final Xfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	private Bitmap mask;
	/**
	 * Made on the first draw and reused; it carries only the DST_IN mode.
	 */
	private Paint paint;

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns a bitmap of the view's size whose opaque pixels mark what is shown. Called from
	 * onDraw, after layout, and again when the size changes.
	 */
	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The mask is made for one size; a new size needs a new mask.
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Nothing to show, or no size yet (createMask cannot make a bitmap of size 0).
		if (drawable == null || width <= 0 || height <= 0)
			return;
		if (paint == null) {
			paint = new Paint();
			// The mask is drawn at its own size, so filtering would change nothing.
			paint.setFilterBitmap(false);
			paint.setXfermode(MASK_XFERMODE);
		}
		// The layer keeps the blend apart: without it DST_IN would also cut into whatever the
		// parent has already drawn under this view.
		int layer = canvas.saveLayer(0, 0, width, height, null);
		// Bounds are the whole view, so padding and the scale type are not used and the aspect
		// ratio is not kept.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		// Also made again if recycled, since drawing a recycled bitmap throws.
		if (mask == null || mask.isRecycled())
			mask = createMask();
		// DST_IN keeps the image only where the mask is opaque.
		canvas.drawBitmap(mask, 0, 0, paint);
		// Restoring puts the masked layer onto the canvas in one step.
		canvas.restoreToCount(layer);
	}
}
