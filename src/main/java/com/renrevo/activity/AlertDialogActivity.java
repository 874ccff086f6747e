/*
 * Builds the dialog once in onCreate: it sets the layout, finds the four views, applies the extras
 * to them and only then attaches the two click listeners. The activity keeps no other state.
 */
package com.renrevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrevo.R;

/**
 * 对话框样式的确认页，由 startActivityForResult 打开。
 * Extras: "msg" the text shown; "titleIsCancel" true hides the title; "cancel" true shows the
 * cancel button. 确定 returns RESULT_OK with the starting Intent as data; 取消 or back returns
 * RESULT_CANCELED without data.
 */
public class AlertDialogActivity extends Activity {

	private TextView titleTextView;
	private TextView msgTextView;
	private Button okButton;
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_alert_dialog_activity);

		titleTextView = (TextView) findViewById(R.id.title_textView);
		msgTextView = (TextView) findViewById(R.id.msg_textView);
		okButton = (Button) findViewById(R.id.ok_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);

		// Both flags default to false, so an Intent with only "msg" shows the title and only the
		// OK button.
		if(getIntent().getBooleanExtra("titleIsCancel", false))
		{
			titleTextView.setVisibility(View.GONE);
		}
		// A missing "msg" extra leaves the text empty.
		msgTextView.setText(getIntent().getStringExtra("msg"));
		if(!getIntent().getBooleanExtra("cancel", false))
		{
			cancelButton.setVisibility(View.GONE);
		}

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returning the starting Intent lets the caller read back, in onActivityResult,
				// the extras it sent.
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
