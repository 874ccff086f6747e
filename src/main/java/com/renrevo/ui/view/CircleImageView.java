/*
 * Draws the drawable as a circle. The image is turned into a bitmap and wrapped in a clamped
 * BitmapShader whose matrix center-crops it into the padded content box. A circle is then filled
 * with that shader. The bitmap and shader are built on the first draw and then cached; every image
 * setter and every size change clears the bitmap, and that makes the next draw rebuild both.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：draws the image center-cropped into the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

	private final Matrix shaderMatrix = new Matrix();
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Source of the current shader; null means the shader in bitmapPaint is stale and must be
	 * rebuilt on the next draw.
	 */
	private Bitmap bitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = null;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		bitmap = null;
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		bitmap = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// If padding leaves no content area, or there is no drawable, nothing is drawn, and
		// toBitmap is never asked for a bitmap of size zero.
		if (drawable == null || width <= 0 || height <= 0)
			return;
		if (bitmap == null) {
			bitmap = toBitmap(drawable, width, height);
			// Center crop: scale so the shorter side fills the view, then center the rest.
			float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			shaderMatrix.setScale(scale, scale);
			// A 100x100 content box with a 200x100 bitmap gives scale max(0.5, 1) = 1 and an x
			// shift of (100 - 200) / 2 = -50, so the middle 100 px of the bitmap show.
			shaderMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
					getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
			// CLAMP repeats the edge pixels, so a rounding gap at the border shows the edge color
			// instead of a tiled copy.
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(shader);
		}
		// The radius is half the shorter side: in a 100x60 content box the circle has radius 30,
		// and the crop's sideways overflow falls outside it.
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, bitmapPaint);
	}

	/**
	 * A bitmap drawable gives its own bitmap; any other drawable (a color, a shape) is drawn into
	 * one, at its own size or at the view's size when it has none.
	 */
	private static Bitmap toBitmap(Drawable drawable, int width, int height) {
		// A bitmap drawable's own bitmap is used as it is; no copy is drawn.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return ((BitmapDrawable) drawable).getBitmap();
		// Drawables with no intrinsic size, such as a plain color, report -1 and fall back to the
		// view's content size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Bounds must be set before draw, since a drawable paints only inside its bounds.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return result;
	}
}
