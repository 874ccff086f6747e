/*
 * Hosts a two-tab screen for the user's subscriptions, with the tag subscription view at index 0
 * and the organisation subscription view at index 1, both driven by TabView. The header text
 * button switches the tag view between edit and find modes according to the label's current text.
 * The organisation list reloads each time the screen resumes. Results from child screens are
 * passed on to one or both views according to the result code.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.utils.AppConfig;
import com.renrevo.view.MyOrgSubscribeView;
import com.renrevo.view.MyTagSubscribeView;
import com.renrevo.view.TabIncludedView;
import com.renrevo.view.TabView;

@SuppressLint("HandlerLeak")
public class MySubscribeActivity extends Activity {

	private ImageView returnButton;// 返回
	public TextView editTextView;
	
	private MyTagSubscribeView myTagSubscribeView;
	private MyOrgSubscribeView myOrgSubscribeView;
	
	private TabView tabView;
	private TabIncludedView[] tabContentViews;
	
	/**
	 * Indexes VIEW_NAME for the analytics page name, where 0 is the tag view and 1 is the
	 * organisation view.
	 */
	public int seletedIndex = 0;
	public final String[] VIEW_NAME = { "MyTagSubscribeView",
		"MyOrgSubscribeView" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_my_subscribe_activity);
		super.onCreate(savedInstanceState);
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		editTextView = (TextView) findViewById(R.id.edit_textView);
		tabContentViews = new TabIncludedView[AppConfig.MY_SUBSCRIBED_TAB_RES_ID.length];
		
		myTagSubscribeView = new MyTagSubscribeView(this);
		myOrgSubscribeView = new MyOrgSubscribeView(this);
		tabContentViews[0] = myTagSubscribeView;
		tabContentViews[1] = myOrgSubscribeView;
		
		tabView = new TabView(this, AppConfig.MY_SUBSCRIBED_TAB_RES_ID,
				AppConfig.MY_SUBSCRIBED_TAB_SELECTED_RES_ID, tabContentViews);
		
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		editTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label text decides the mode: the edit label switches the tag view to edit
				// mode, and any other text switches it to find mode.
				if (editTextView.getText().equals("编辑")) {
					myTagSubscribeView.changeToEditMode();
				} else {
					myTagSubscribeView.changeToFindMode();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the organisation list
		// is reloaded whenever the screen comes back to the front.
		myOrgSubscribeView.refreshList();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(VIEW_NAME[seletedIndex]);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(VIEW_NAME[seletedIndex]);
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Every exit, the return button included, reports result code 55 to the caller.
		setResult(55);
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 12 forwards the full result to both views.
		if (resultCode == 12) {
			myOrgSubscribeView.onActivityForResult(requestCode, resultCode, data);
			myTagSubscribeView.onActivityForResult(requestCode, resultCode, data);
		}
		
		// Codes 61 and 65 give the tag view the full result, but the organisation view only gets
		// the no-argument overload.
		if (resultCode == 61
				|| resultCode == 65) {
			myTagSubscribeView.onActivityForResult(requestCode, resultCode, data);
			myOrgSubscribeView.onActivityForResult();
		}
	}

}
