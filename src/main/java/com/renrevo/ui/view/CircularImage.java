/*
 * Supplies MaskedImage with a mask of the view's full size, padding included: an opaque,
 * anti-aliased oval filling the bounds. The image therefore shows inside the oval and stays
 * transparent in the corners.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形图片：a MaskedImage whose mask is the oval filling the view (a circle in a square view).
 */
public class CircularImage extends MaskedImage {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// A default Paint fills in opaque black; DST_IN reads only the alpha, so the color plays
		// no part.
		canvas.drawOval(new RectF(0, 0, getWidth(), getHeight()), paint);
		return bitmap;
	}
}
