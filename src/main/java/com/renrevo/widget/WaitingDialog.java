/*
 * Dialog that shows a layout chosen by the caller and lets callers change the text of its
 * download_textView label.
 */
package com.renrevo.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renrevo.R;

public class WaitingDialog extends Dialog {

	private TextView textView;

	public WaitingDialog(Context context, int layoutId, int theme) {
		super(context, theme);
		this.setContentView(layoutId);
		// The layout passed in must contain download_textView, since setTextView writes through
		// this reference.
		textView = (TextView) findViewById(R.id.download_textView);
	}

	/**
	 * @param text
	 *            the text to show
	 */
	public void setTextView(String text) {
		textView.setText(text);
	}

}
