package com.renrevo.ui.view.textviewlink;

import android.graphics.Color;

import java.util.regex.Pattern;

/**
 * Definition of a link.
 *
 */
public class Link {

	/**
	 * Used when no highlight alpha is set; setHighlightAlpha does not clamp values outside 0 to 1.
	 */
	private static final float DEFAULT_ALPHA = 0.2f;

	/**
	 * Parsed once when the class loads.
	 */
	public static final int DEFAULT_COLOR = Color.parseColor("#33B5E5");

	public interface OnClickListener {
		/**
		 * When the link is clicked, this method will be called.
		 *
		 * @param clicked the text that was clicked by the user.
		 */
		public void onClick(String clicked);
	}

	public interface OnLongClickListener {
		/**
		 * On long click listener.
		 *
		 * @param clicked the text that was clicked by the user.
		 */
		public void onLongClick(String clicked);
	}

	private String text, prependedText, appendedText;
	private Pattern pattern;
	private OnClickListener clickListener;
	private OnLongClickListener longClickListener;

	/**
	 * Zero until setTextColor is called.
	 */
	private int textColor = 0;
	private float highlightAlpha = DEFAULT_ALPHA;
	private boolean underlined = true;

	/**
	 * Creates a copy of the other provided link. 
	 *
	 * @param source the link to be copied.
	 */
	public Link(Link source) {
		this.text = source.getText();
		this.prependedText = source.getPrependedText();
		this.appendedText = source.getAppendedText();
		this.pattern = source.getPattern();
		this.clickListener = source.getClickListener();
		this.longClickListener = source.getLongClickListener();
		this.textColor = source.getTextColor();
		this.highlightAlpha = source.getHighlightAlpha();
		this.underlined = source.isUnderlined();
	}

	/**
	 * Creates a link that will map to the provided text.
	 *
	 * @param text the text to be linked to.
	 */
	public Link(String text) {
		this.text = text;
		this.pattern = null;
	}

	/**
	 * Creates a link that will map to any text matched by the provided pattern.
	 *
	 * @param pattern the pattern to use to find strings to map to.
	 */
	public Link(Pattern pattern) {
		// Clearing text keeps the two matching modes exclusive.
		this.pattern = pattern;
		this.text = null;
	}

	/**
	 * Changes the link to match against the provided text. If a pattern was previously
	 * provided it will be overwritten by this method.
	 *
	 * @param text the text to match against.
	 */
	public Link setText(String text) {
		// Clears the pattern so only the text is matched.
		this.text = text;
		this.pattern = null;

		return this;
	}

	/**
	 * Sets the prepended text that must exist right before the target text of this link.
	 *
	 * @param prependedText the prepended text to be matched.
	 */
	public Link setPrependedText(String prependedText) {
		this.prependedText = prependedText;

		return this;
	}

	/**
	 * Sets the appended text that must exist right after the target text of this link.
	 *
	 * @param appendedText the appended text to be matched.
	 */
	public Link setAppendedText(String appendedText) {
		this.appendedText = appendedText;

		return this;
	}

	/**
	 * Changes the link to match against a pattern. If text was previously provided
	 * it will be overwritten by this method.
	 *
	 * @param pattern the pattern to match against.
	 */
	public Link setPattern(Pattern pattern) {
		// Clears the text so only the pattern is matched.
		this.pattern = pattern;
		this.text = null;

		return this;
	}

	/**
	 * Set a new OnClickListener for this link.
	 *
	 * @param listener the new listener.
	 */
	public Link setOnClickListener(OnClickListener listener) {
		this.clickListener = listener;

		return this;
	}

	/**
	 * Set a new OnLongClickListener for this link.
	 *
	 * @param longListener the new listener.
	 */
	public Link setOnLongClickListener(OnLongClickListener longListener) {
		this.longClickListener = longListener;

		return this;
	}

	/**
	 * Customize the color of the link.
	 *
	 * @param color the color to use for the text.
	 */
	public Link setTextColor(int color) {
		this.textColor = color;

		return this;
	}

	/**
	 * Enable or disable underlining for the link.
	 *
	 * @param underlined true if clicked links should be underlined.
	 */
	public Link setUnderlined(boolean underlined) {
		this.underlined = underlined;

		return this;
	}

	/**
	 * Set the alpha of the highlight.
	 *
	 * @param alpha from 0 to 1, where 0 is completely transparent and 1 is completely opaque.
	 */
	public Link setHighlightAlpha(float alpha) {
		this.highlightAlpha = alpha;

		return this;
	}

	/**
	 * Get the text being linked to.
	 *
	 * @return the text being linked to.
	 */
	public String getText() { return text; }

	/**
	 * Get the prepended text that comes right before the target text.
	 *
	 * @return the prepended text.
	 */
	public String getPrependedText() { return prependedText; }

	/**
	 * Get the appended text that comes right after the target text.
	 *
	 * @return the appended text.
	 */
	public String getAppendedText() { return appendedText; }

	/**
	 * Get the pattern being linked to.
	 *
	 * @return the pattern being linked to.
	 */
	public Pattern getPattern() { return pattern; }

	/**
	 * Get the color of the link.
	 *
	 * @return get the color of the link.
	 */
	public int getTextColor() { return textColor; }

	/**
	 * Get the alpha of the highlight.
	 *
	 * @return the alpha channel, from 0 to 1, where 0 means completely transparent and 1 means completely opaque.
	 */
	public float getHighlightAlpha() { return highlightAlpha; }

	/**
	 * Whether or not this link should be underlined.
	 *
	 * @return true if the link should be underlined.
	 */
	public boolean isUnderlined() { return underlined; }

	/**
	 * Get the current on click listener attached to the link.
	 *
	 * @return the current on click listener for the link.
	 */
	public OnClickListener getClickListener() { return clickListener; }

	/**
	 * Get the current on long click listener attached to the link.
	 *
	 * @return the current on long click listener for the link.
	 */
	public OnLongClickListener getLongClickListener() { return longClickListener; }
}
