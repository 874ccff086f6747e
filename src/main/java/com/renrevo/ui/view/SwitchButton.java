/*
 * Draws a two-state switch as a pill-shaped track, green when on and gray when off, with a white
 * knob at one end; the state is kept in switchOn. A tap reaches performClick through View's click
 * handling, which flips the state, redraws and calls the listener before super notifies any
 * OnClickListener. setSwitch changes the state without telling anyone. With wrap_content it
 * measures to 50 by 30 dp.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：a round track with a knob, on at the right. A tap flips it and tells the
 * OnChangeListener; setSwitch only shows a state and tells no one.
 */
public class SwitchButton extends View {

	public interface OnChangeListener {
		public void onChange(SwitchButton sb, boolean state);
	}

	private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xe0, 0xe0, 0xe0);

	private boolean switchOn = false;
	private OnChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		super(context);
		// Only a clickable View turns a tap into performClick; without this the switch would
		// ignore taps.
		setClickable(true);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the given state without calling the listener.
	 */
	public void setSwitch(boolean on) {
		switchOn = on;
		invalidate();
	}

	public boolean getSwitch() {
		return switchOn;
	}

	/**
	 * A tap (View's own touch handling ends in performClick) flips the switch.
	 */
	@Override
	public boolean performClick() {
		switchOn = !switchOn;
		invalidate();
		if (listener != null)
			listener.onChange(this, switchOn);
		// The OnChangeListener runs before any OnClickListener that super calls, and both see the
		// new state.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content gives 50 x 30 dp.
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps an exact size and caps the request at an AT_MOST limit; at density 3,
		// 50 dp is (int) 150.5 = 150 px and 30 dp is 90 px.
		setMeasuredDimension(resolveSize((int) (50 * density + 0.5f), widthMeasureSpec),
				resolveSize((int) (30 * density + 0.5f), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0)
			return;
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// A radius of half the height turns both track ends into semicircles at any width.
		float radius = height / 2f;
		rect.set(left, top, left + width, top + height);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(switchOn ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The knob sits 2 px inside the track, at the right when on.
		float knobRadius = radius - 2;
		// Content of 150x90 gives radius 45: when on the knob center is 150 - 45 = 105, when off
		// it is 45, and the knob radius is 43.
		float cx = switchOn ? left + width - radius : left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, knobRadius, paint);
	}
}
