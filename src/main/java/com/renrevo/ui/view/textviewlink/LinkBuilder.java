/*
 * Collects Link definitions and, on build, scans the view's current text once per link, either
 * with the link's regex or by a plain search for prepended+text+appended, putting a clickable span
 * over each hit. Each span keeps its Link and the exact text it covers, so color, underline and
 * listener are read from the Link whenever it draws or is tapped. The spanned copy then replaces
 * the view's text; links added after build are not applied.
 */
package com.renrevo.ui.view.textviewlink;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Turns parts of a TextView's text into links: every place a Link's text (with its prepended
 * and appended text around it) or pattern matches gets the link's color and underline, and a
 * tap on it gives the matched text to the link's OnClickListener.
 * Usage: LinkBuilder.on(textView).addLinks(links).build();
 */
public class LinkBuilder {

	private TextView textView;
	/**
	 * Applied in insertion order; a place matched by two links gets a span from each.
	 */
	private List<Link> links = new ArrayList<Link>();

	private LinkBuilder(TextView textView) {
		this.textView = textView;
	}

	/**
	 * Links are applied to the text the view holds when build is called.
	 */
	public static LinkBuilder on(TextView textView) {
		return new LinkBuilder(textView);
	}

	public LinkBuilder addLinks(List<Link> links) {
		this.links.addAll(links);
		return this;
	}

	/**
	 * Sets the linked text on the view and makes its links tappable.
	 *
	 * @return the linked text
	 */
	public CharSequence build() {
		// The plain string is searched while the spannable copy keeps any styling already on the
		// text; both have the same characters, so match indices carry over.
		String text = textView.getText().toString();
		SpannableString spannable = new SpannableString(textView.getText());
		for (Link link : links) {
			// A pattern takes precedence: when one is set, the link's text and its surrounding
			// text are ignored.
			if (link.getPattern() != null) {
				Matcher matcher = link.getPattern().matcher(text);
				while (matcher.find()) {
					setSpan(spannable, link, matcher.start(), matcher.end());
				}
			} else if (link.getText() != null && link.getText().length() > 0) {
				String prepended = link.getPrependedText() == null ? "" : link.getPrependedText();
				String appended = link.getAppendedText() == null ? "" : link.getAppendedText();
				String whole = prepended + link.getText() + appended;
				int index = text.indexOf(whole);
				while (index >= 0) {
					// Only the link's own text is spanned, not its prepended or appended parts;
					// e.g. text "a@b @b" with text "b" and prepended "@" hits at 1 and 4, giving
					// spans [2,3) and [5,6).
					int start = index + prepended.length();
					setSpan(spannable, link, start, start + link.getText().length());
					// Searching resumes after the whole hit, so hits never overlap.
					index = text.indexOf(whole, index + whole.length());
				}
			}
		}
		textView.setText(spannable);
		// Without a link movement method, ClickableSpans receive no taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		return spannable;
	}

	private static void setSpan(SpannableString spannable, Link link, int start, int end) {
		spannable.setSpan(new LinkSpan(link, spannable.subSequence(start, end).toString()), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Draws one matched place in its link's color (Link.DEFAULT_COLOR when none is set) and
	 * underline, and reports a tap on it.
	 */
	private static class LinkSpan extends ClickableSpan {
		private final Link link;
		private final String clickedText;

		LinkSpan(Link link, String clickedText) {
			this.link = link;
			this.clickedText = clickedText;
		}

		@Override
		public void onClick(View widget) {
			if (link.getClickListener() != null)
				link.getClickListener().onClick(clickedText);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(link.getTextColor() == 0 ? Link.DEFAULT_COLOR : link.getTextColor());
			ds.setUnderlineText(link.isUnderlined());
		}
	}
}
