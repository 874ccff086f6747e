/*
 * Edits one line of text whose label, starting value and length limits come from intent extras.
 * Confirm checks the length against the limits, then puts the text into the launching intent as
 * "dstContent". finish always returns that same intent with result code 5, so a caller gets
 * "dstContent" only after a confirm. Unsaved input survives recreation through
 * onSaveInstanceState.
 */
package com.renrevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;

/**
 * 单行文本编辑
 */
public class SingleEditActivity extends Activity {

	private ImageView returnButton;
	private TextView titleTextView;
	private TextView confirmButton;
	private EditText textEditText;

	private String text;
	private String srcContent;
	/**
	 * These initial values are overwritten in onCreate by the extras, which fall back to the same
	 * 50 and 1.
	 */
	private int upperBound = 50;
	private int lowerBound = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_single_edit_activity);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		text = intent.getStringExtra("text");
		srcContent = intent.getStringExtra("srcContent");
		lowerBound = intent.getIntExtra("lowerBound", 1);
		upperBound = intent.getIntExtra("upperBound", 50);
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		confirmButton = (TextView) findViewById(R.id.confirm_textView);
		textEditText = (EditText) findViewById(R.id.text_editText);
		// Restored text takes precedence over srcContent, so an edit in progress survives
		// recreation instead of being reset.
		if (savedInstanceState != null) {
			textEditText.setText(savedInstanceState.getString("content"));
		} else {
			textEditText.setText(srcContent);
		}
		// Puts the cursor at the end of the text.
		textEditText.setSelection(textEditText.length());
		// The "text" extra is the field label, reused in the title, the hint and every toast.
		titleTextView.setText("修改" + text);
		textEditText.setHint("输入" + text);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty, below lowerBound, above upperBound. With bounds 2
				// and 5, "a" is too short, "abcdef" (6) too long and "abc" accepted. Empty input
				// is rejected even with a lowerBound of 0.
				if (textEditText.length() == 0) {
					Toast.makeText(SingleEditActivity.this, "请输入" + text, Toast.LENGTH_SHORT).show();
				} else if (textEditText.length() < lowerBound) {
					Toast.makeText(SingleEditActivity.this, text + "太短了", Toast.LENGTH_SHORT).show();
				} else if (textEditText.length() > upperBound) {
					Toast.makeText(SingleEditActivity.this, text + "太长了", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = getIntent();
					// Writes into the launching intent itself, which finish then returns as the
					// result data.
					intent.putExtra("dstContent", textEditText.getText().toString());
					finish();
				}
			}
		});
		PushAgent.getInstance(this).onAppStart(); 
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stored under "content", the same key onCreate reads back.
		savedInstanceState.putString("content", textEditText.getText().toString());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Every exit returns code 5 with the launching intent, so after the return button
		// "dstContent" is simply absent.
		setResult(5, getIntent());
		super.finish();
	}
}
