/*
 * Passes construction to ViewPager and narrows setOnPageChangeListener to the nested
 * OnPageChangeListener, which adds no methods to ViewPager's own. Callers hand that type to
 * ViewPager's deprecated single-listener setter, which leaves the list of added listeners
 * untouched.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager whose pages its adapter makes as they come near: no more than one page on each
 * side of the current one is kept (ViewPager's smallest offscreen limit). Its page listener type
 * is {@link LazyViewPager.OnPageChangeListener}.
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Hears page changes; the only listener, it replaces the one before. */
	@SuppressWarnings("deprecation")
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener);
	}

	/**
	 * 页面切换监听
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
