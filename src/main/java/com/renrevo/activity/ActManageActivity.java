/*
 * Hosts the management screen for one activity as two tabs, an edit view and an
 * application-management view, each built with the ActBean passed in the intent. The bean is
 * restored from saved state after recreation, and the title shown at the top follows it. Analytics
 * page tracking uses the view name matching seletedIndex, and activity results are forwarded to
 * the edit tab.
 */
package com.renrevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.utils.AppConfig;
import com.renrevo.view.ActApplyManageView;
import com.renrevo.view.ActEditView;
import com.renrevo.view.TabIncludedView;
import com.renrevo.view.TabView;

public class ActManageActivity extends Activity {

	/** 活动详情bean */
	private ActBean mActBean;
	private ImageView returnButton;
	private TextView actTitleTextView;
	private TabView tabView;
	private TabIncludedView[] tabContentViews;

	/** 当前选项卡索引 */
	public int seletedIndex = 0;
	/** 对应于当前选项卡索引的ViewName */
	public final String[] VIEW_NAME = { "ActEditView", "ActApplyManageView" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_act_manage_activity);
		super.onCreate(savedInstanceState);

		mActBean = (ActBean) getIntent().getSerializableExtra("act");

		// After recreation the saved bean replaces the intent's one, so edits made through
		// refreshActBean survive.
		if (savedInstanceState != null) {
			mActBean = (ActBean) savedInstanceState
					.getSerializable("actBean");
		}

		returnButton = (ImageView) findViewById(R.id.return_imageView);
		actTitleTextView = (TextView) findViewById(R.id.actTitle_textView);

		// The array is sized from the tab resource list but only slots 0 and 1 are filled, so that
		// list must hold at least two entries.
		tabContentViews = new TabIncludedView[AppConfig.ACT_MANAGE_TAB_RES_ID.length];
		tabContentViews[0] = new ActEditView(this, mActBean);
		tabContentViews[1] = new ActApplyManageView(this, mActBean);
		tabView = new TabView(this, AppConfig.ACT_MANAGE_TAB_RES_ID,
				AppConfig.ACT_MANAGE_TAB_SELECTED_RES_ID, tabContentViews);

		refreshViews();

		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActManageActivity.this.finish();
			}
		});

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	/**
	 * 更新 {@link ActBean}
	 */
	public void refreshActBean(ActBean actBean) {
		this.mActBean = actBean;
		refreshViews();
	}

	/**
	 * 刷新视图
	 */
	private void refreshViews() {
		actTitleTextView.setText(mActBean.getTitle());
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable("actBean", mActBean);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Start and end use the index current at each call, so the page name recorded follows
		// seletedIndex.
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
		// Every exit path reports this same fixed result code to the caller.
		setResult(37);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		((ActEditView) tabContentViews[0]).onActivityResult(requestCode,
				resultCode, data);
	}

}
