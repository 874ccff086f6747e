/*
 * Sets the highlight color to transparent in each constructor. The selection that a movement
 * method places over a tapped span is then invisible. The text, spans and movement method come
 * from whoever fills the view.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a reply, whose user names are clickable spans (LinkMovementMethod) while a tap
 * elsewhere reaches the view's own click listener. A tapped span is not left highlighted: the
 * selection that LinkMovementMethod puts on it is drawn transparent.
 */
public class ReplyTextView extends TextView {

	public ReplyTextView(Context context) {
		super(context);
		// Set after super, so it overrides any highlight color from XML attributes or the style.
		setHighlightColor(Color.TRANSPARENT);
	}

	public ReplyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHighlightColor(Color.TRANSPARENT);
	}

	public ReplyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHighlightColor(Color.TRANSPARENT);
	}
}
