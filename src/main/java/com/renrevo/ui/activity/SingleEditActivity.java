/*
 * Lets the user edit one text value labelled by the type extra, starting from the actType extra
 * text. The entry must have a length within lowLimit and highLimit, 5 and 50 by default. On
 * confirm, a valid entry is put into the launching intent as newAct. finish() returns that intent
 * with a fixed result code on every exit, whether or not the user confirmed.
 */
package com.renrevo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;

public class SingleEditActivity extends Activity {

    private EditText textEditText;
    private static final String TYPE = "type";
    private static final String ACTTYPE = "actType";
    /**
     * Used only to build the title, hint and toast texts.
     */
    private String type;    //要编辑修改的属性标签，非属性
    /**
     * These defaults are overwritten in onCreate from the extras, which fall back to the same
     * values.
     */
    private int lowLimit = 5;
    private int hignLimit = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_single_edit_activity);

        Intent intent = getIntent();
        type = intent.getStringExtra(TYPE);
        String actContent = intent.getStringExtra(ACTTYPE);
        lowLimit = getIntent().getIntExtra("lowLimit", 5);
        hignLimit = getIntent().getIntExtra("highLimit", 50);

        TextView titleTextView = (TextView) findViewById(R.id.title_textView);
        TextView confirmButton = (TextView) findViewById(R.id.confirm_textView);
        textEditText = (EditText) findViewById(R.id.text_editText);

        // Restored text takes precedence over the extra, so a recreated screen keeps what the user
        // had typed.
        if (savedInstanceState != null) {
            textEditText.setText(savedInstanceState.getString("content"));
        } else
            textEditText.setText(actContent);
        // Places the cursor after the existing text.
        textEditText.setSelection(textEditText.length());
        titleTextView.setText("修改" + type);
        textEditText.setHint("输入" + type);

        findViewById(R.id.return_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: empty, then below lowLimit, then above hignLimit, counting
                // characters. With limits 5 and 50, 3 characters gets the too-short toast, while 5
                // or 50 characters pass.
                if (textEditText.length() == 0) {
                    Toast.makeText(SingleEditActivity.this, "请输入" + type, Toast.LENGTH_SHORT).show();
                } else if (textEditText.length() < lowLimit) {
                    Toast.makeText(SingleEditActivity.this, type + "太短了", Toast.LENGTH_SHORT).show();
                } else if (textEditText.length() > hignLimit) {
                    Toast.makeText(SingleEditActivity.this, type + "太长了", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = getIntent();
                    // The result is carried in the launching intent itself, which finish() passes
                    // back via setResult.
                    intent.putExtra("newAct", textEditText.getText().toString());
                    finish();
                }
            }
        });
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * 保存正在编辑的内容
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the current text so onCreate can restore it when the activity is recreated.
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
        // The same intent goes back on every exit, so newAct is present only if it was put there.
        setResult(5, getIntent());
        super.finish();
    }

}
