/*
 * Adds nothing to the library FlowLayout: the three constructors are passed on unchanged, so
 * layouts can refer to a class in this package.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lays its children out in rows, starting a new row when the next child does not fit. The
 * layout itself, and FlowLayout.LayoutParams with its margins, come from com.wefika.flowlayout.
 */
public class FlowLayout extends com.wefika.flowlayout.FlowLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
