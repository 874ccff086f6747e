/*
 * Hosts a two-tab screen that lists the activities the current user has published and those they
 * have applied for. The tab order and the initial index depend on UserInfo.userIdentity: identity
 * 1 puts the publish list first, and identity 2 puts the apply list first. Both list views are
 * cached to disk when the screen is destroyed. They are refreshed when a child screen returns one
 * of a fixed set of result codes.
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
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.utils.AppConfig;
import com.renrevo.view.MyApplyActView;
import com.renrevo.view.MyPublishActView;
import com.renrevo.view.TabIncludedView;
import com.renrevo.view.TabView;

@SuppressLint("HandlerLeak")
public class MyActActivity extends Activity {

	private ImageView returnButton;// 返回
	private TextView titleTextView;
	
	private MyPublishActView myPublishActView;
	private MyApplyActView myApplyActView;
	
	private TabView tabView;
	/**
	 * Sized from the person tab resource array for both identities, so that array must have at
	 * least two entries for slots 0 and 1 to be filled.
	 */
	private TabIncludedView[] tabContentViews;
	
	/**
	 * Indexes VIEW_NAME for the analytics page name; 1 selects "MyPublishActView" and 0 selects
	 * "MyApplyActView".
	 */
	public int selectedIndex = 0;
	public final String[] VIEW_NAME = { "MyApplyActView", "MyPublishActView" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_my_act_activity);
		super.onCreate(savedInstanceState);

		returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);

		tabContentViews = new TabIncludedView[AppConfig.MY_ACT_PERSON_TAB_RES_ID.length];
		
		myPublishActView = new MyPublishActView(this);
		myApplyActView = new MyApplyActView(this);
		
		// Identity 1 gets the organisation tab resources with publish first, and identity 2 gets
		// the person ones with apply first; any other identity builds no TabView at all.
		if (UserInfo.userIdentity == 1) {
			selectedIndex = 1;
			tabContentViews[0] = myPublishActView;
			tabContentViews[1] = myApplyActView;
			tabView = new TabView(this, AppConfig.MY_ACT_ORG_TAB_RES_ID, AppConfig.MY_ACT_ORG_TAB_SELECTED_RES_ID, tabContentViews);
		} else if (UserInfo.userIdentity == 2) {
			selectedIndex = 0;
			tabContentViews[0] = myApplyActView;
			tabContentViews[1] = myPublishActView;
			tabView = new TabView(this, AppConfig.MY_ACT_PERSON_TAB_RES_ID, AppConfig.MY_ACT_PERSON_TAB_SELECTED_RES_ID, tabContentViews);
		}
		
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
		});
		
		PushAgent.getInstance(this).onAppStart();
		
	}

	@Override
    public void onDestroy() {
		// Both lists are written under the current userId before super.onDestroy, while the views
		// still hold their data.
		DiskCache.saveMyApplyListData(myApplyActView.getDataForCache(), UserInfo.userId);
		DiskCache.saveMyPublishListData(myPublishActView.getDataForCache(), UserInfo.userId);
		
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The page name is chosen by selectedIndex, so onPause must end the same page name that
		// onResume started.
		MobclickAgent.onPageStart(VIEW_NAME[selectedIndex]);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(VIEW_NAME[selectedIndex]);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		// Every exit path, the return button included, reports result code 6 to the caller.
		setResult(6);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 27 and 37 both reload the publish list, and 58 reloads the apply list; any other
		// code is ignored.
		switch (resultCode) {
		case 27:
			myPublishActView.refreshList();
			break;
		case 37:
			myPublishActView.refreshList();
			break;
		case 58:
			myApplyActView.refreshList();
			break;
		default:
			break;
		}
	}
	
}
